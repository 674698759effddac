// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.Optional;

/** Where an entity reads its saved values back; {@link #of(JsonObject)} reads a JSON object. */
public interface ValueInput {
    JsonObject asJson();

    /**
     * Only JSON primitives count as present; a string under an int key reaches Gson's getAsInt and
     * throws, where the game's store gives the default.
     */
    private JsonElement get(String key) {
        JsonElement e = asJson().get(key);
        return e != null && e.isJsonPrimitive() ? e : null;
    }

    default boolean getBooleanOr(String key, boolean def) { JsonElement e = get(key); return e == null ? def : e.getAsBoolean(); }
    default int getIntOr(String key, int def) { JsonElement e = get(key); return e == null ? def : e.getAsInt(); }
    default float getFloatOr(String key, float def) { JsonElement e = get(key); return e == null ? def : e.getAsFloat(); }
    default double getDoubleOr(String key, double def) { JsonElement e = get(key); return e == null ? def : e.getAsDouble(); }
    default String getStringOr(String key, String def) { JsonElement e = get(key); return e == null ? def : e.getAsString(); }
    default Optional<String> getString(String key) { return Optional.ofNullable(get(key)).map(JsonElement::getAsString); }

    default Optional<ValueInput> child(String key) {
        JsonElement e = asJson().get(key);
        return e != null && e.isJsonObject() ? Optional.of(of(e.getAsJsonObject())) : Optional.empty();
    }


    static ValueInput of(JsonObject json) { return () -> json; }
}
