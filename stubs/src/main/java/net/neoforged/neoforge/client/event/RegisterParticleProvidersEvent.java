// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final ParticleEngine engine;

    public RegisterParticleProvidersEvent(ParticleEngine engine) {
        this.engine = engine;
    }

    /**
     * The provider gets a sprite set holding the textures listed in the type's particle file,
     * assets/<ns>/particles/<path>.json; it hands out one of them at random.
     */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
            ParticleEngine.SpriteParticleRegistration<T> registration) {
        List<TextureAtlasSprite> sprites = sprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type));
        engine.register(type, registration.create(random -> sprites.get(random.nextInt(sprites.size()))));
    }

    private static List<TextureAtlasSprite> sprites(Identifier type) {
        JsonObject json = Minecraft.readAsset("particles", type);
        if (json == null) throw new IllegalStateException("No particle file for " + type);
        List<TextureAtlasSprite> out = new ArrayList<>();
        for (JsonElement t : json.getAsJsonArray("textures")) out.add(new TextureAtlasSprite(Identifier.parse(t.getAsString())));
        return out;
    }
}
