// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/**
 * Works on plain objects, not DynamicOps, and bad data throws instead of giving an error
 * DataResult.
 */
public final class Codec<A> {
	public static final Codec<Float> FLOAT = new Codec<>(value -> value, data -> ((Number) data).floatValue());
	public static final Codec<Long> LONG = new Codec<>(value -> value, data -> ((Number) data).longValue());
	public static final Codec<Boolean> BOOL = new Codec<>(value -> value, data -> (Boolean) data);

	private final Function<A, Object> encoder;
	private final Function<Object, A> decoder;

	public Codec(Function<A, Object> encoder, Function<Object, A> decoder) {
		this.encoder = encoder;
		this.decoder = decoder;
	}

	public Object encode(A value) {
		return encoder.apply(value);
	}

	public A decode(Object data) {
		return decoder.apply(data);
	}

	public Field<A> fieldOf(String name) {
		return new Field<>(name, this);
	}

	public record Field<A>(String name, Codec<A> codec) {
		public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
			return new RecordCodecBuilder<>(this, getter);
		}
	}
}
