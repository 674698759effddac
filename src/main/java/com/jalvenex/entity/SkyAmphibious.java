package com.jalvenex.entity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 天上两栖 — tracks whether a mob is in its ground form or its air form.
 *
 * Usage: own one instance per mob and call {@link #tick()} each server tick.
 * The swapper is told about every form change ({@code true} = air).
 */
public final class SkyAmphibious {

    /** Default flight duration in ticks. */
    private final int flightTicks;
    private final Mob mob;
    /** Cruising height above the ground. */
    private final int cruiseAboveGround;
    /** Called with the new form whenever it changes. */
    private final Consumer<Boolean> swapper;

    /**
     * Remaining flight ticks; only meaningful while airborne.
     */
    private int timer;
    /**
     * Starts at 0, so the first grounded tick probes immediately.
     */
    private int groundProbeCooldown;
    private boolean airborne;

    public SkyAmphibious(Mob mob, int cruiseAboveGround, int flightTicks, Consumer<Boolean> swapper) {
        this.mob = mob;
        this.cruiseAboveGround = cruiseAboveGround;
        this.flightTicks = flightTicks;
        this.swapper = swapper;
        this.airborne = false;
    }

    // --- Public API ------------------------------------------------------

    public boolean isAirborne() {
        return this.airborne;
    }

    public int remainingFlightTicks() {
        // Reports 0 on the ground even if timer holds a leftover value.
        return this.airborne ? this.timer : 0;
    }

    public int cruiseAboveGround() {
        return this.cruiseAboveGround;
    }

    /** Take off for the configured flight duration. */
    public void takeOff() {
        takeOff(this.flightTicks);
    }

    /** Take off for a caller-supplied duration; if already airborne, the timer is only extended. */
    public void takeOff(int durationTicks) {
        if (this.airborne) {
            // Never shortens a flight: with 100 ticks left, takeOff(40) keeps 100.
            this.timer = Math.max(this.timer, durationTicks);
            return;
        }
        this.airborne = true;
        this.timer = durationTicks;
        // State is updated before the swapper runs, so it sees isAirborne() true. It is called
        // only on a real change.
        this.swapper.accept(true);
    }

    /** Land immediately. */
    public void land() {
        // Landing while already grounded does nothing and never calls the swapper.
        if (!this.airborne) {
            return;
        }
        this.airborne = false;
        this.timer = 0;
        this.swapper.accept(false);
    }

    /**
     * Call once per server tick. Takes off when off the ground with no floor
     * within reach, and lands once the timer expires AND ground is reachable.
     */
    public void tick() {
        // The client never changes form.
        if (this.mob.level().isClientSide()) {
            return;
        }

        if (this.airborne) {
            this.timer--;
            if (this.timer <= 0) {
                // Try to settle. If still over the void, extend briefly.
                if (hasGroundBelow(14)) {
                    land();
                } else {
                    this.timer = 60;
                }
            }
            // While airborne, the ground probe is skipped.
            return;
        }

        // On the ground: probe for void under the feet so we can pre-empt
        // falls. Only run every 10 ticks to stay cheap.
        this.groundProbeCooldown--;
        if (this.groundProbeCooldown <= 0) {
            this.groundProbeCooldown = 10;
            // Needs both not on ground and nothing solid within 10 blocks, using the default
            // flight duration. With the 10-tick probe, a fall may run up to 10 ticks before
            // takeoff.
            if (!this.mob.onGround() && !hasGroundBelow(10)) {
                // Already falling with no floor — take off immediately.
                takeOff();
            }
        }
    }

    /**
     * Returns true if there is a solid block within {@code maxDown} blocks
     * below the mob's feet.  Used to decide whether the mob is over land
     * or void — purely block-based, no height rules.
     */
    public boolean hasGroundBelow(int maxDown) {
        Level level = this.mob.level();
        BlockPos base = this.mob.blockPosition();
        // Starts one block below the feet; the block at the feet is never checked.
        for (int d = 1; d <= maxDown; d++) {
            BlockPos p = base.below(d);
            // Stops at the world bottom instead of reading below it.
            if (p.getY() < level.getMinY()) {
                return false;
            }
            BlockState state = level.getBlockState(p);
            if (!state.isAir() && state.isSolid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the Y of the first solid surface below the mob, or
     * {@link Integer#MIN_VALUE} if none within {@code maxDown}.  The
     * returned Y is the top of the floor block (i.e. where the mob's
     * feet would rest).
     */
    public int groundY(int maxDown) {
        Level level = this.mob.level();
        BlockPos base = this.mob.blockPosition();
        for (int d = 1; d <= maxDown; d++) {
            BlockPos p = base.below(d);
            if (p.getY() < level.getMinY()) break;
            BlockState state = level.getBlockState(p);
            if (!state.isAir() && state.isSolid()) {
                // One above the floor block: with the floor at y 65, this returns 66.
                return p.above().getY();
            }
        }
        return Integer.MIN_VALUE;
    }

    /** Form flags, as passed to the swapper. */
    public static final boolean GROUND = false;
    /**
     * Matches the swapper argument: true means air form.
     */
    public static final boolean AIR = true;
}
