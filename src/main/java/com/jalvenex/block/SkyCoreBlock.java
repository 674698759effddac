/*
 * Runs a timed ritual. When the block is placed on a solid, dry base inside a full ring of chaos
 * blocks, the server schedules a tick. Each tick then moves the STAGE property forward by one,
 * with particles and sounds, until the last stage calls SkyPortalBlock.openPortal. The stage in
 * the block state is the only value kept between ticks. Each branch of tick schedules the next
 * tick before it writes the next stage. The ring and shakeNearby helpers make the server-side
 * effects, while animateTick draws client-side ambient particles that change once the stage is
 * above zero.
 */
package com.jalvenex.block;

import com.mojang.serialization.MapCodec;
import com.jalvenex.registry.ModBlocks;
import com.jalvenex.registry.ModParticles;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Sky core. Placed inside a ring of chaos blocks, it charges through its stages
 * on scheduled ticks and finally opens a sky portal.
 */
public class SkyCoreBlock extends Block {

    /**
     * Values 0 to 2 light the ring in thirds, 3 and 4 play the beam and the storm, and 5 opens the
     * portal; each scheduled tick reads the value and writes the next one.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 5);

    /** 3x3 ring offsets matching the chaos-block ring (encircling the core). */
    private static final int[][] RING = new int[][]{
            {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0},
    };

    public SkyCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Stage 0 is the default, so new states start the ritual from the beginning.
        this.registerDefaultState(this.stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
    /**
     * A half-block cube in the middle of the cell, crossed by three 2-pixel bars that span the
     * whole block along x, y and z; Shapes.box takes 0–1 units while Block.box takes 0–16 pixel
     * units.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Shapes.box(0.25, 0.25, 0.25, 0.75, 0.75, 0.75),
            Block.box(0, 7, 7, 16, 9, 9),
            Block.box(7, 0, 7, 9, 16, 9),
            Block.box(7, 7, 0, 9, 9, 16)
    );

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(SkyCoreBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A placed core always starts at stage 0, whatever state the item carried.
        return this.defaultBlockState().setValue(STAGE, 0);
    }

    /** Returns true if a complete chaos-block ring stands around the given core pos. */
    public static boolean isFrameComplete(LevelAccessor level, BlockPos center) {
        // Only the block type is compared, so any state of the chaos block counts.
        BlockState chaos = ModBlocks.CHAOS_BLOCK.get().defaultBlockState();
        // All eight ring positions sit at the core's own height, and the first one that is missing
        // returns false.
        for (int[] o : RING) {
            if (!level.getBlockState(center.offset(o[0], 0, o[1])).is(chaos.getBlock())) {
                return false;
            }
        }
        // The block below the core must be neither air nor holding a fluid.
        BlockState below = level.getBlockState(center.below());
        // A waterlogged block below is not air but holds a fluid, so the frame counts as
        // incomplete.
        return !below.isAir() && below.getFluidState().getType() == Fluids.EMPTY;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Scheduling is server work, so the client copy of the level stops here.
        if (level.isClientSide()) {
            return;
        }
        // The frame is checked only when the core is placed; a ring finished later is not picked
        // up by this method, and tick does not check the frame again.
        if (isFrameComplete(level, pos)) {
            level.scheduleTick(pos, this, 12);
        }
    }

    /* ---------------- Ritual charging ---------------- */

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int stage = state.getValue(STAGE);
        switch (stage) {
            case 0, 1, 2 -> {
                // Staged ignition: light up to three ring positions per stage.
                int from = stage * 3;
                // Stage 0 lights ring indices 0–2 and stage 1 lights 3–5. Stage 2 gets from=6 and
                // to=min(8, 9)=8, so only 6 and 7; the min keeps the index inside the eight-entry
                // RING.
                int to = Math.min(RING.length, from + 3);
                for (int i = from; i < to; i++) {
                    BlockPos p = pos.offset(RING[i][0], 0, RING[i][1]);
                    double cx = p.getX() + 0.5;
                    double cy = p.getY() + 0.55;
                    double cz = p.getZ() + 0.5;
                    level.sendParticles(ModParticles.SKY_SPARK.get(), cx, cy, cz, 14, 0.22, 0.22, 0.22, 0.10);
                    level.sendParticles(ModParticles.RUNE_GLYPH.get(), cx, cy + 0.5, cz, 4, 0.18, 0.05, 0.18, 0.012);
                    level.sendParticles(ModParticles.CHAOS_SWIRL.get(), cx, cy, cz, 6, 0.15, 0.15, 0.15, 0.03);
                }
                // Swirl ring and star dust over the core; the chime rises in pitch each stage.
                ring(level, pos, 0.9, 10, ModParticles.CHAOS_SWIRL.get(), 0.02);
                level.sendParticles(ModParticles.STAR_DUST.get(), pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, 8, 0.35, 0.15, 0.35, 0.01);
                // Stages 0, 1 and 2 give pitches 0.6, 0.82 and 1.04.
                float pitch = 0.6F + stage * 0.22F;
                level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.55F, pitch);
                // The next tick comes 14 game ticks later and reads the stage written on the next
                // line; UPDATE_CLIENTS alone sends the new state to clients without telling
                // neighbours.
                level.scheduleTick(pos, this, 14);
                level.setBlock(pos, state.setValue(STAGE, stage + 1), Block.UPDATE_CLIENTS);
            }
            case 3 -> {
                // The sky answers: a column of light and a chorus of sparks spring up.
                level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.85F, 0.9F);
                double bx = pos.getX() + 0.5;
                double bz = pos.getZ() + 0.5;
                // 65 beam points 1.5 blocks apart, the top one 96.6 blocks above the base; star
                // dust joins every third point, 22 times in all.
                for (int i = 0; i <= 64; i++) {
                    double by = pos.getY() + 0.6 + i * 1.5;
                    level.sendParticles(ModParticles.SKY_BEAM.get(), bx, by, bz, 2, 0.1, 0.25, 0.1, 0.02);
                    if (i % 3 == 0) {
                        level.sendParticles(ModParticles.STAR_DUST.get(), bx, by, bz, 3, 0.3, 0.1, 0.3, 0.01);
                    }
                }
                // Sparks radiating outward along each ring direction.
                for (int[] o : RING) {
                    double dx = o[0] * 0.35;
                    double dz = o[1] * 0.35;
                    // Eight steps of 0.35 put the last spark 2.8 blocks out on each axis the
                    // offset uses, so diagonal sparks end 2.8 blocks out in both x and z.
                    for (int i = 1; i <= 8; i++) {
                        level.sendParticles(ModParticles.SKY_SPARK.get(), bx + dx * i, pos.getY() + 0.9, bz + dz * i, 1, 0, 0.02, 0, 0);
                    }
                }
                level.sendParticles(ModParticles.RUNE_GLYPH.get(), bx, pos.getY() + 0.8, bz, 10, 0.3, 0.1, 0.3, 0.02);
                // A 40-tick pause before the storm stage.
                level.scheduleTick(pos, this, 40);
                level.setBlock(pos, state.setValue(STAGE, 4), Block.UPDATE_CLIENTS);
            }
            case 4 -> {
                // The storm breaks: layered thunder, shockwave, and a collapsing vortex.
                level.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.BLOCKS, 1.0F, 0.45F);
                level.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.BLOCKS, 0.9F, 1.15F);
                // The low and the high thunder play together, then nearby players are jolted.
                shakeNearby(level, pos);
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.5;
                double cz = pos.getZ() + 0.5;
                level.sendParticles(ModParticles.VOID_WISP.get(), cx, cy + 0.55, cz, 26, 0.7, 0.35, 0.7, 0.06);
                // All three rings have a radius above 1.0, so ring draws them 1.15 above the base.
                ring(level, pos, 1.2, 16, ModParticles.CHAOS_SWIRL.get(), 0.05);
                ring(level, pos, 2.0, 22, ModParticles.CHAOS_SWIRL.get(), 0.03);
                level.sendParticles(ModParticles.SKY_SPARK.get(), cx, cy + 0.4, cz, 40, 0.9, 0.5, 0.9, 0.35);
                ring(level, pos, 2.4, 24, ModParticles.SKY_BEAM.get(), 0.18);
                // After this the stage is 5, and the next tick falls to the default branch.
                level.scheduleTick(pos, this, 45);
                level.setBlock(pos, state.setValue(STAGE, 5), Block.UPDATE_CLIENTS);
            }
            // Reached only with stage 5, the one value left. Nothing is scheduled and no stage is
            // written here, so the chain of ticks ends with openPortal.
            default -> {
                // Final activation: anchor sparks, stars, and the portal itself blooming open.
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.5;
                double cz = pos.getZ() + 0.5;
                level.sendParticles(ModParticles.VOID_WISP.get(), cx, cy + 0.5, cz, 40, 0.8, 0.5, 0.8, 0.10);
                level.sendParticles(ModParticles.SKY_SPARK.get(), cx, cy + 0.3, cz, 60, 1.0, 0.6, 1.0, 0.30);
                level.sendParticles(ModParticles.RUNE_GLYPH.get(), cx, cy + 0.5, cz, 24, 1.1, 0.4, 1.1, 0.05);
                ring(level, pos, 1.4, 20, ModParticles.CHAOS_SWIRL.get(), 0.06);
                ring(level, pos, 2.6, 28, ModParticles.SKY_BEAM.get(), 0.10);
                // Stars rising to meet the opening sky.
                level.sendParticles(ModParticles.STAR_DUST.get(), cx, cy + 1.2, cz, 30, 1.4, 0.6, 1.4, 0.02);
                level.playSound(null, pos, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.0F, 1.0F);
                SkyPortalBlock.openPortal(level, pos);
            }
        }
    }

    /**
     * Spawns particles evenly around a ring centred on the block.
     * Rings with a radius above 1.0 sit 1.15 above the block's base, smaller ones at 0.55.
     */
    private static void ring(ServerLevel level, BlockPos center, double radius, int count,
                            ParticleOptions type, double vy) {
        // Radius 0.9 from stages 0–2 gives the block's y plus 0.55, and radius 2.4 gives y plus
        // 1.15.
        double y = center.getY() + (radius > 1.0 ? 1.15 : 0.55);
        for (int i = 0; i < count; i++) {
            // A count of 10 places particles 36 degrees apart, starting on the +x side; i never
            // reaches count, so no angle repeats.
            double a = (double) i / count * Math.PI * 2;
            // With a count of 1, vy goes in as the vertical spread argument and 0.02 as the speed.
            level.sendParticles(type,
                    center.getX() + 0.5 + Math.cos(a) * radius,
                    y,
                    center.getZ() + 0.5 + Math.sin(a) * radius,
                    1, 0, vy, 0, 0.02);
        }
    }

    /** Tiny shockwave feel: a weak random jolt for players within 24 blocks. */
    private static void shakeNearby(ServerLevel level, BlockPos pos) {
        // The unit box at the core grows by 24 on every side into a 49-block cube, so its corners
        // reach further than 24 blocks in straight-line distance.
        AABB box = new AABB(pos).inflate(24);
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, box);
        for (ServerPlayer p : players) {
            RandomSource r = p.getRandom();
            // Each horizontal push lies in [-0.03, 0.03), with a small 0.012 lift.
            double dx = (r.nextDouble() - 0.5) * 0.06;
            double dz = (r.nextDouble() - 0.5) * 0.06;
            p.push(dx, 0.012, dz);
            // Marks the player so the server sends the changed velocity to that player's client.
            p.hurtMarked = true;
        }
    }

    /* ---------------- Ambient ---------------- */

    @Override
    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Fire cannot burn or spread onto the core.
        return false;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        int stage = state.getValue(STAGE);

        // A steady ring of spiraling sparks around the core.
        double t = (level.getGameTime() % 120L) / 120.0 * Math.PI * 2;
        for (int i = 0; i < 3; i++) {
            // Three sparks 120 degrees apart at radius 0.82 bob ±0.18 around height 0.62 at twice
            // the orbit rate, each shifted in phase by i.
            double a = t + i * (Math.PI * 2 / 3);
            double r = 0.82;
            level.addParticle(ModParticles.SKY_SPARK.get(),
                    pos.getX() + 0.5 + Math.cos(a) * r,
                    pos.getY() + 0.62 + Math.sin(t * 2.0 + i) * 0.18,
                    pos.getZ() + 0.5 + Math.sin(a) * r,
                    0, 0, 0);
        }

        // About one call in six adds a swirl within ±0.9 of the centre horizontally.
        if (random.nextInt(6) == 0) {
            level.addParticle(ModParticles.CHAOS_SWIRL.get(),
                    pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 1.8,
                    pos.getY() + 0.75 + random.nextDouble() * 0.5,
                    pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 1.8,
                    0, 0.01, 0);
        }

        // Rune glyphs appear only after charging has begun, on about half the calls.
        if (stage > 0 && random.nextInt(2) == 0) {
            level.addParticle(ModParticles.RUNE_GLYPH.get(),
                    pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 1.2,
                    pos.getY() + 1.1 + random.nextDouble() * 0.35,
                    pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 1.2,
                    0, 0.02, 0);
        }
    }
}
