// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(Codec.Field<F> field, Function<O, F> getter) {

	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private Object encode(O value) {
		return field.codec().encode(getter.apply(value));
	}

	private F decode(Map<?, ?> data) {
		return field.codec().decode(data.get(field.name()));
	}

	public static final class Instance<O> {
		/**
		 * Only two fields are grouped here; the real Instance.group takes one to sixteen.
		 */
		public <F1, F2> Group<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
			return new Group<>(first, second);
		}
	}

	public record Group<O, F1, F2>(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
		public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
			return new Codec<>(
					value -> Map.of(first.field.name(), first.encode(value), second.field.name(), second.encode(value)),
					data -> constructor.apply(first.decode((Map<?, ?>) data), second.decode((Map<?, ?>) data)));
		}
	}
}
