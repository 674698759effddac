// Part of the stand-in of the game: builds a codec from named fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** One field of a record codec: its map codec and how to read it from the object being encoded. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance<>()).codec; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <O> RecordCodecBuilder<O, O> build(RecordCodecBuilder<O, ?>[] fields, Function<Object[], O> make) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<O>() {
            public void encode(O value, JsonObject out) {
                for (RecordCodecBuilder f : fields) f.codec.encode(f.getter.apply(value), out);
            }
            public O decode(JsonObject in) {
                Object[] a = new Object[fields.length];
                // Fields decode one by one and the first exception stops the decode, unlike DFU,
                // which gathers each field's errors into a DataResult.
                for (int i = 0; i < a.length; i++) a[i] = fields[i].codec.decode(in);
                return make.apply(a);
            }
        });
    }

    public interface Fn8<F1,F2,F3,F4,F5,F6,F7,F8, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6, F7 f7, F8 f8); }

    public static final class Instance<O> {
        public <A, R> Function<A, R> stable(Function<A, R> f) { return f; }
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }
        /**
         * Only one-field and eight-field groups exist in this stub, while DFU's Instance offers
         * group for one to sixteen fields.
         */
        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) { return new P8<>(f1, f2, f3, f4, f5, f6, f7, f8); }
    }

    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P1(RecordCodecBuilder<O, F1> f1) { fields = new RecordCodecBuilder[]{f1}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function<? super F1, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0])); }
    }
    public static final class P8<O, F1, F2, F3, F4, F5, F6, F7, F8> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P8(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) { fields = new RecordCodecBuilder[]{f1, f2, f3, f4, f5, f6, f7, f8}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn8<F1, F2, F3, F4, F5, F6, F7, F8, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5], (F7) a[6], (F8) a[7])); }
    }
}
