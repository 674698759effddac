// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** A client-side effect that moves each tick and is removed when its lifetime runs out. */
public abstract class Particle {
    /** Ticks a particle lives unless its subclass says otherwise. */
    private static final int DEFAULT_LIFETIME = 20;
    /** Downward speed a gravity of 1 adds per tick. */
    private static final double GRAVITY_STEP = 0.05;
    /** Share of sideways motion kept per tick while lying on a block. */
    private static final double GROUND_FRICTION = 0.5;
    protected final ClientLevel level;
    protected double x, y, z;
    protected double xo, yo, zo;
    protected double xd, yd, zd;
    protected int age;
    protected int lifetime;
    protected float gravity;
    /** Share of motion kept per tick. */
    protected float friction = 0.95f;
    protected boolean hasPhysics = true;
    protected boolean onGround;
    protected final RandomSource random = RandomSource.create();
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = DEFAULT_LIFETIME;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= GRAVITY_STEP * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= GROUND_FRICTION;
            zd *= GROUND_FRICTION;
        }
    }

    /** Moves by the motion; with physics, it stops on the first non-air block below. */
    public void move(double dx, double dy, double dz) {
        if (hasPhysics && dy < 0 && !level.getBlockState(BlockPos.containing(x, y + dy, z)).isAir()) {
            dy = Math.floor(y + dy) + 1 - y;
            yd = 0;
            onGround = true;
        } else {
            onGround = false;
        }
        x += dx;
        y += dy;
        z += dz;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public abstract ParticleRenderType getGroup();
}
