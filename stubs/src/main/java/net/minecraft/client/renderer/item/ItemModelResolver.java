// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.renderer.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Finds how an item is drawn from its file assets/<ns>/items/<path>.json on the class path. A
 * "minecraft:special" model names a type registered by RegisterSpecialModelRendererEvent; its
 * object is decoded through that type's codec and baked, once per item. Any other item is drawn as
 * its plain stack.
 */
public class ItemModelResolver {
    private final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> specialTypes;
    private final SpecialModelRenderer.BakingContext baking;
    private final Map<Item, Optional<SpecialModelRenderer>> special = new HashMap<>();

    public ItemModelResolver(Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> specialTypes,
            EntityModelSet models) {
        this.specialTypes = specialTypes;
        this.baking = new SpecialModelRenderer.BakingContext(models);
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack) {
        state.item = String.valueOf(stack);
        state.special = special.computeIfAbsent(stack.getItem(), this::load).orElse(null);
    }

    private Optional<SpecialModelRenderer> load(Item item) {
        JsonObject file = Minecraft.readAsset("items", BuiltInRegistries.ITEM.getKey(item));
        if (file == null) return Optional.empty();
        JsonObject model = file.getAsJsonObject("model");
        if (!model.get("type").getAsString().equals("minecraft:special")) return Optional.empty();
        JsonObject unbaked = model.getAsJsonObject("model");
        MapCodec<? extends SpecialModelRenderer.Unbaked> codec =
                specialTypes.get(Identifier.parse(unbaked.get("type").getAsString()));
        return codec == null ? Optional.empty() : Optional.of(codec.decode(unbaked).bake(baking));
    }
}
