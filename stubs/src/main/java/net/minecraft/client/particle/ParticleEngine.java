// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;

/** Creates particles through the registered providers and ticks them until they expire. */
public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> added = new ArrayList<>();
    public int created;
    private final Map<Particle, ParticleType<?>> typeOf = new IdentityHashMap<>();
    /** Per type id: made, expired. */
    private final Map<String, int[]> byType = new TreeMap<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z,
            double vx, double vy, double vz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) return null;
        Particle p = provider.createParticle(options, level, x, y, z, vx, vy, vz, level.getRandom());
        if (p != null) {
            // Nothing caps how many particles live at once here, unlike the game, which evicts the
            // oldest in a render group once it is full.
            added.add(p);
            created++;
            typeOf.put(p, options.getType());
            stats(options.getType())[0]++;
        }
        return p;
    }

    public void tick() {
        // Particles queued since the last tick join first, so they are ticked this same tick; the
        // game's engine adds its queue only after ticking.
        flush();
        for (Particle p : particles) p.tick();
        particles.removeIf(p -> {
            if (p.isAlive()) return false;
            stats(typeOf.remove(p))[1]++;
            return true;
        });
        flush();
    }

    private int[] stats(ParticleType<?> type) {
        return byType.computeIfAbsent(String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(type)), k -> new int[2]);
    }

    /** One line per particle type made so far: how many were made and how many expired. */
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        byType.forEach((id, n) -> out.add("  " + id + ": " + n[0] + " made, " + n[1] + " expired"));
        return out;
    }

    private void flush() {
        particles.addAll(added);
        added.clear();
    }

    public int count() {
        return particles.size() + added.size();
    }

    public void extract(QuadParticleRenderState state, Camera camera, float partialTicks) {
        for (Particle p : particles) {
            if (p instanceof SingleQuadParticle q) q.extract(state, camera, partialTicks);
        }
    }
}
