// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
        String file = "assets/" + type.getNamespace() + "/particles/" + type.getPath() + ".json";
        try (InputStream in = RegisterParticleProvidersEvent.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("No particle file " + file);
            List<TextureAtlasSprite> out = new ArrayList<>();
            for (JsonElement t : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures"))
                out.add(new TextureAtlasSprite(Identifier.parse(t.getAsString())));
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
