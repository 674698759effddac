// Part of the stand-in of the game: JSON codecs (gson JsonElement).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/** Encodes a value to JSON and back; errors are thrown as RuntimeException (wrapped in DataResult by encodeStart/parse). */
public interface Codec<A> {
    JsonElement encodeJson(A value);
    A decodeJson(JsonElement json);

    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<Long> LONG = of(JsonPrimitive::new, JsonElement::getAsLong);
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<String> STRING = of(JsonPrimitive::new, j -> {
        if (!j.isJsonPrimitive() || !j.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("Not a string: " + j);
        return j.getAsString();
    });

    static <A> Codec<A> of(Function<A, JsonElement> enc, Function<JsonElement, A> dec) {
        return new Codec<>() {
            public JsonElement encodeJson(A value) { return enc.apply(value); }
            public A decodeJson(JsonElement json) { return dec.apply(json); }
        };
    }

    /**
     * ops is ignored here, and the result is always the gson tree cast unchecked to T. In
     * DataFixerUpper, ops chooses the output format.
     */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            @SuppressWarnings("unchecked") T t = (T) encodeJson(value);
            return DataResult.success(t);
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }
    /**
     * Likewise, input must be a gson JsonElement whatever ops is passed, unlike DataFixerUpper,
     * which reads any format through ops.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decodeJson((JsonElement) input));
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray a = new JsonArray();
            for (A v : list) a.add(encodeJson(v));
            return a;
        }, j -> {
            if (!j.isJsonArray()) throw new IllegalArgumentException("Not a list: " + j);
            List<A> out = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) out.add(decodeJson(e));
            return out;
        });
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encodeJson(from.apply(s)), j -> to.apply(decodeJson(j)));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public void encode(A value, JsonObject out) { out.add(name, self.encodeJson(value)); }
            public A decode(JsonObject in) {
                if (!in.has(name)) throw new IllegalArgumentException("No key " + name + " in " + in);
                return self.decodeJson(in.get(name));
            }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public void encode(Optional<A> value, JsonObject out) { value.ifPresent(v -> out.add(name, self.encodeJson(v))); }
            public Optional<A> decode(JsonObject in) { return in.has(name) ? Optional.of(self.decodeJson(in.get(name))) : Optional.empty(); }
        };
    }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), v -> Optional.ofNullable(v));
    }

    /** Objects of the form {"type": <this codec's value>, ...fields of the type's map codec}. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return of(e -> {
            A t = type.apply(e);
            @SuppressWarnings("unchecked") MapCodec<E> mc = (MapCodec<E>) codec.apply(t);
            JsonObject o = new JsonObject();
            o.add(typeKey, encodeJson(t));
            mc.encode(e, o);
            return o;
        }, j -> {
            if (!j.isJsonObject() || !j.getAsJsonObject().has(typeKey)) throw new IllegalArgumentException("Missing " + typeKey + " in " + j);
            JsonObject o = j.getAsJsonObject();
            return codec.apply(decodeJson(o.get(typeKey))).decode(o);
        });
    }
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }
}
