/*
 * Declares every block in one deferred register under the "jalvenex" namespace. Each field is a
 * handle whose block is built later from its constructor and a properties supplier, so callers
 * read it through get(), as SkyPortalBlock does for SKY_PORTAL. The log and leaves helpers give
 * all six tree species the same settings. Each id string must be unique in the namespace, because
 * a repeated name is rejected at registration.
 */
package com.jalvenex.registry;

import com.jalvenex.block.CopyTorchBlock;
import com.jalvenex.block.SkyCoreBlock;
import com.jalvenex.block.SkyFireflyBlock;
import com.jalvenex.block.SkyPortalBlock;
import com.jalvenex.block.VelvetBerryBushBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All Jalvenex blocks. Their block items live in ModItems. */
public final class ModBlocks {
    /**
     * Only static fields, so no instance is needed.
     */
    private ModBlocks() {}

    /**
     * Namespace for the ids below. Declared first, since the fields that follow call BLOCKS while
     * the class initializes in text order.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("jalvenex");

    // Ores & terrain
    public static final DeferredBlock<Block> SKY_WRECKAGE_ORE = BLOCKS.registerBlock("sky_wreckage_ore", Block::new,
            () -> BlockBehaviour.Properties.of().strength(3.0f));
    /**
     * strength(f) sets both break time and blast resistance. The deepslate ore takes 4.5 against
     * 3.0 for the stone ore.
     */
    public static final DeferredBlock<Block> DEEPSLATE_SKY_WRECKAGE_ORE = BLOCKS.registerBlock("deepslate_sky_wreckage_ore", Block::new,
            () -> BlockBehaviour.Properties.of().strength(4.5f));
    /**
     * At 5.0, the toughest of the breakable blocks here.
     */
    public static final DeferredBlock<Block> CHAOS_BLOCK = BLOCKS.registerBlock("chaos_block", Block::new,
            () -> BlockBehaviour.Properties.of().strength(5.0f));
    public static final DeferredBlock<Block> SKY_STONE = BLOCKS.registerBlock("sky_stone", Block::new,
            () -> BlockBehaviour.Properties.of().strength(1.5f));
    /**
     * Dirt at 0.5 and grass at 0.6 break almost at once, while sky stone at 1.5 takes noticeably
     * longer.
     */
    public static final DeferredBlock<Block> SKY_DIRT = BLOCKS.registerBlock("sky_dirt", Block::new,
            () -> BlockBehaviour.Properties.of().strength(0.5f));
    public static final DeferredBlock<Block> SKY_GRASS = BLOCKS.registerBlock("sky_grass", Block::new,
            () -> BlockBehaviour.Properties.of().strength(0.6f));
    public static final DeferredBlock<Block> MICA_ORE = BLOCKS.registerBlock("mica_ore", Block::new,
            () -> BlockBehaviour.Properties.of().strength(3.0f));
    public static final DeferredBlock<Block> STAR_ORE = BLOCKS.registerBlock("star_ore", Block::new,
            () -> BlockBehaviour.Properties.of().strength(3.0f));
    public static final DeferredBlock<Block> SKY_BRICK = BLOCKS.registerBlock("sky_brick", Block::new,
            () -> BlockBehaviour.Properties.of().strength(2.0f));
    public static final DeferredBlock<Block> RUIN_BRICK = BLOCKS.registerBlock("ruin_brick", Block::new,
            () -> BlockBehaviour.Properties.of().strength(2.0f));
    /**
     * Same 2.0 strength as the two brick blocks.
     */
    public static final DeferredBlock<Block> ALTAR_SLOT = BLOCKS.registerBlock("altar_slot", Block::new,
            () -> BlockBehaviour.Properties.of().strength(2.0f));

    // Trees: each log is a pillar (SkyVoxelStructure sets its AXIS), leaves let light through
    public static final DeferredBlock<RotatedPillarBlock> SKY_OAK_LOG = log("sky_oak_log");
    /**
     * Log and leaves are registered in pairs, one pair per species, sharing an id prefix.
     */
    public static final DeferredBlock<Block> SKY_OAK_LEAVES = leaves("sky_oak_leaves");
    public static final DeferredBlock<RotatedPillarBlock> STORM_PINE_LOG = log("storm_pine_log");
    public static final DeferredBlock<Block> STORM_PINE_LEAVES = leaves("storm_pine_leaves");
    public static final DeferredBlock<RotatedPillarBlock> RUIN_BIRCH_LOG = log("ruin_birch_log");
    public static final DeferredBlock<Block> RUIN_BIRCH_LEAVES = leaves("ruin_birch_leaves");
    public static final DeferredBlock<RotatedPillarBlock> ECHO_WILLOW_LOG = log("echo_willow_log");
    public static final DeferredBlock<Block> ECHO_WILLOW_LEAVES = leaves("echo_willow_leaves");
    /**
     * The helpers give every species the same strengths, so the crystal fir is no harder than the
     * sky oak.
     */
    public static final DeferredBlock<RotatedPillarBlock> CRYSTAL_FIR_LOG = log("crystal_fir_log");
    public static final DeferredBlock<Block> CRYSTAL_FIR_LEAVES = leaves("crystal_fir_leaves");
    public static final DeferredBlock<RotatedPillarBlock> WITHER_SHRUB_LOG = log("wither_shrub_log");
    public static final DeferredBlock<Block> WITHER_SHRUB_LEAVES = leaves("wither_shrub_leaves");

    // Vegetation
    public static final DeferredBlock<Block> SKY_TALL_GRASS = BLOCKS.registerBlock("sky_tall_grass", Block::new,
            () -> BlockBehaviour.Properties.of().noCollision().noOcclusion());
    /** 天界唯一能长出绒莓的灌木：随机刻生长。 */
    public static final DeferredBlock<VelvetBerryBushBlock> VELVET_BERRY_BUSH = BLOCKS.registerBlock("velvet_berry_bush",
            VelvetBerryBushBlock::new, () -> BlockBehaviour.Properties.of().noCollision().noOcclusion().randomTicks());

    // Special blocks
    public static final DeferredBlock<Block> STAR_LAMP = BLOCKS.registerBlock("star_lamp", Block::new,
            () -> BlockBehaviour.Properties.of().strength(0.3f).lightLevel(state -> 15));
    /**
     * The id "sky_firefly" matches its block item and its block entity type, not the field name.
     */
    public static final DeferredBlock<SkyFireflyBlock> SKY_FIREFLY_BLOCK = BLOCKS.registerBlock("sky_firefly",
            SkyFireflyBlock::new, () -> BlockBehaviour.Properties.of().strength(0.3f).noOcclusion().lightLevel(state -> 10));
    /** 天空核心：id 为 "sky_core"，与其物品一致。 */
    public static final DeferredBlock<SkyCoreBlock> SKY_CORE_BLOCK = BLOCKS.registerBlock("sky_core",
            SkyCoreBlock::new, () -> BlockBehaviour.Properties.of().strength(3.0f).noOcclusion().lightLevel(state -> 12));
    /**
     * No collision so a player can walk or fall into it; strength -1 makes it unbreakable like the
     * vanilla portals.
     */
    public static final DeferredBlock<SkyPortalBlock> SKY_PORTAL = BLOCKS.registerBlock("sky_portal",
            SkyPortalBlock::new, () -> BlockBehaviour.Properties.of().noCollision().noOcclusion().strength(-1.0f).lightLevel(state -> 11));
    /** 复制火把：放下即导出周围建筑（见 CopyTorchBlock）。 */
    public static final DeferredBlock<CopyTorchBlock> COPY_TORCH = BLOCKS.registerBlock("copy_torch",
            CopyTorchBlock::new, () -> BlockBehaviour.Properties.of().noCollision().lightLevel(state -> 14));

    /**
     * RotatedPillarBlock gives the block an axis property, so a log can lie along x, y or z. All
     * six logs share strength 2.0.
     */
    private static DeferredBlock<RotatedPillarBlock> log(String id) {
        return BLOCKS.registerBlock(id, RotatedPillarBlock::new, () -> BlockBehaviour.Properties.of().strength(2.0f));
    }

    /**
     * A plain Block with noOcclusion, so faces behind the leaves still render. Strength 0.2 breaks
     * it almost instantly.
     */
    private static DeferredBlock<Block> leaves(String id) {
        return BLOCKS.registerBlock(id, Block::new, () -> BlockBehaviour.Properties.of().strength(0.2f).noOcclusion());
    }
}
