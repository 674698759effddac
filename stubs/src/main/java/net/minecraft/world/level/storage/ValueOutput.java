// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

/** Where an entity writes its saved values; {@link #json()} gives a store backed by a JSON object. */
public interface ValueOutput {
    JsonObject asJson();

    default void putBoolean(String key, boolean v) { asJson().addProperty(key, v); }
    default void putInt(String key, int v) { asJson().addProperty(key, v); }
    default void putFloat(String key, float v) { asJson().addProperty(key, v); }
    default void putDouble(String key, double v) { asJson().addProperty(key, v); }
    default void putString(String key, String v) { asJson().addProperty(key, v); }

    default ValueOutput child(String key) {
        JsonObject o = new JsonObject();
        asJson().add(key, o);
        return () -> o;
    }

}
