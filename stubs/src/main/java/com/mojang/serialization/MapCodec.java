// Part of the stand-in of the game: codec for the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /**
     * Encoding and decoding work only on a Gson JsonObject and return or throw directly, unlike
     * DFU, which works over any DynamicOps and reports results in a DataResult.
     */
    public abstract void encode(A value, JsonObject out);
    public abstract A decode(JsonObject in);

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public void encode(A v, JsonObject out) {}
            public A decode(JsonObject in) { return value.get(); }
        };
    }

    public Codec<A> codec() {
        return Codec.of(v -> {
            JsonObject o = new JsonObject();
            encode(v, o);
            return o;
        }, j -> {
            // A non-object input throws here, where DFU's codec returns an error result.
            if (!j.isJsonObject()) throw new IllegalArgumentException("Not an object: " + j);
            return decode(j.getAsJsonObject());
        });
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public void encode(S v, JsonObject out) { self.encode(from.apply(v), out); }
            public S decode(JsonObject in) { return to.apply(self.decode(in)); }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(getter, this); }

}
