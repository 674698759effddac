// Part of the stand-in of the game: item tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Only two item tag keys, unlike the game's many.
 */
public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> NETHERITE_TOOL_MATERIALS = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("netherite_tool_materials"));
    public static final TagKey<Item> REPAIRS_NETHERITE_ARMOR = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_netherite_armor"));
}
