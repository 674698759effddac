// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

/** The client's view of a level: the same blocks, entities and time as the server level. */
public class ClientLevel extends Level {
    public ClientLevel(Level shared) {
        super(shared, true);
    }

    /** Counted like any particle, and made through its registered provider so it ticks on the client. */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(options, x, y, z, dx, dy, dz);
        Minecraft.getInstance().particleEngine.createParticle(options, this, x, y, z, dx, dy, dz);
    }
}
