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
                for (int i = 0; i < a.length; i++) a[i] = fields[i].codec.decode(in);
                return make.apply(a);
            }
        });
    }

    public interface Fn2<F1,F2, R> { R apply(F1 f1, F2 f2); }
    public interface Fn3<F1,F2,F3, R> { R apply(F1 f1, F2 f2, F3 f3); }
    public interface Fn4<F1,F2,F3,F4, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4); }
    public interface Fn5<F1,F2,F3,F4,F5, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5); }
    public interface Fn6<F1,F2,F3,F4,F5,F6, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6); }
    public interface Fn7<F1,F2,F3,F4,F5,F6,F7, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6, F7 f7); }
    public interface Fn8<F1,F2,F3,F4,F5,F6,F7,F8, R> { R apply(F1 f1, F2 f2, F3 f3, F4 f4, F5 f5, F6 f6, F7 f7, F8 f8); }

    public static final class Instance<O> {
        public <A, R> Function<A, R> stable(Function<A, R> f) { return f; }
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { return new P3<>(f1, f2, f3); }
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) { return new P4<>(f1, f2, f3, f4); }
        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) { return new P5<>(f1, f2, f3, f4, f5); }
        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) { return new P6<>(f1, f2, f3, f4, f5, f6); }
        public <F1, F2, F3, F4, F5, F6, F7> P7<O, F1, F2, F3, F4, F5, F6, F7> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) { return new P7<>(f1, f2, f3, f4, f5, f6, f7); }
        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) { return new P8<>(f1, f2, f3, f4, f5, f6, f7, f8); }
    }

    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P1(RecordCodecBuilder<O, F1> f1) { fields = new RecordCodecBuilder[]{f1}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function<? super F1, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0])); }
    }
    public static final class P2<O, F1, F2> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { fields = new RecordCodecBuilder[]{f1, f2}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn2<F1, F2, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1])); }
    }
    public static final class P3<O, F1, F2, F3> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P3(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { fields = new RecordCodecBuilder[]{f1, f2, f3}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn3<F1, F2, F3, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2])); }
    }
    public static final class P4<O, F1, F2, F3, F4> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P4(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) { fields = new RecordCodecBuilder[]{f1, f2, f3, f4}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn4<F1, F2, F3, F4, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3])); }
    }
    public static final class P5<O, F1, F2, F3, F4, F5> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P5(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) { fields = new RecordCodecBuilder[]{f1, f2, f3, f4, f5}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn5<F1, F2, F3, F4, F5, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4])); }
    }
    public static final class P6<O, F1, F2, F3, F4, F5, F6> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P6(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) { fields = new RecordCodecBuilder[]{f1, f2, f3, f4, f5, f6}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn6<F1, F2, F3, F4, F5, F6, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5])); }
    }
    public static final class P7<O, F1, F2, F3, F4, F5, F6, F7> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P7(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) { fields = new RecordCodecBuilder[]{f1, f2, f3, f4, f5, f6, f7}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn7<F1, F2, F3, F4, F5, F6, F7, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5], (F7) a[6])); }
    }
    public static final class P8<O, F1, F2, F3, F4, F5, F6, F7, F8> {
        private final RecordCodecBuilder<O, ?>[] fields;
        @SuppressWarnings("unchecked") P8(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) { fields = new RecordCodecBuilder[]{f1, f2, f3, f4, f5, f6, f7, f8}; }
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Fn8<F1, F2, F3, F4, F5, F6, F7, F8, ? extends O> fn) { return build(fields, a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5], (F7) a[6], (F8) a[7])); }
    }
}
