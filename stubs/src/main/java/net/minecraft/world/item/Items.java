// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, registered under minecraft: ids. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1).equippable(EquipmentSlot.SADDLE)));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item WRITTEN_BOOK = register("written_book", new Item(new Item.Properties().stacksTo(16)));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item SLIME_BALL = register("slime_ball", new Item(new Item.Properties()));
    public static final Item BROWN_MUSHROOM = register("brown_mushroom", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    /**
     * The game's shears also carry durability and a tool component for mining; this stub gives
     * them only a stack size of 1.
     */
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().stacksTo(1)));

    static {
        // Block items for the vanilla blocks the mod turns into stacks.
        block("crimson_nylium", Blocks.CRIMSON_NYLIUM);
        block("moss_block", Blocks.MOSS_BLOCK);
        block("amethyst_cluster", Blocks.AMETHYST_CLUSTER);
    }

    private Items() {
    }

    private static void block(String name, Block block) {
        register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }
}
