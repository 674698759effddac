// Part of the stand-in of the game: the vanilla blocks the mod and the world use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** Each block is registered under minecraft:<name> when this class loads. */
public class Blocks {
    /**
     * Air, water and lava are plain Block objects here, known only by their properties, unlike the
     * game, where the three air blocks are AirBlock and water and lava are LiquidBlock.
     */
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollision()));
    public static final Block CAVE_AIR = register("cave_air", new Block(Properties.of().air().noCollision()));
    public static final Block VOID_AIR = register("void_air", new Block(Properties.of().air().noCollision()));
    public static final Block WATER = register("water", new Block(Properties.of().noCollision().liquid(Fluids.WATER)));
    public static final Block LAVA = register("lava", new Block(Properties.of().noCollision().liquid(Fluids.LAVA)));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    /**
     * Sand is a plain block here and never falls, unlike the game's sand.
     */
    public static final Block SAND = register("sand", new Block(Properties.of()));
    public static final Block ANDESITE = register("andesite", new Block(Properties.of()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of()));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Properties.of()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Properties.of()));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", new Block(Properties.of()));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Block(Properties.of()));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", new Block(Properties.of()));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of()));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", new Block(Properties.of()));
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.of()));
    public static final Block BARREL = register("barrel", new Block(Properties.of()));
    public static final Block GLASS = register("glass", new Block(Properties.of().noOcclusion()));
    /**
     * Glowstone gives no light here, while in the game it gives light level 15.
     */
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Properties.of()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Properties.of()));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Properties.of()));
    /**
     * Magma here is a plain block that does not hurt entities standing on it, unlike the game's.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of()));
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of()));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(Properties.of()));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new Block(Properties.of().noOcclusion()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of()));
    public static final Block YELLOW_WOOL = register("yellow_wool", new Block(Properties.of()));
    public static final Block RED_WOOL = register("red_wool", new Block(Properties.of()));
    public static final Block BLUE_WOOL = register("blue_wool", new Block(Properties.of()));
    public static final Block PURPLE_WOOL = register("purple_wool", new Block(Properties.of()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().noOcclusion()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
