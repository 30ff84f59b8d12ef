// Stand-in for Brigadier's FloatArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record FloatArgumentType(float minimum) implements ArgumentType<Float> {
	public static FloatArgumentType floatArg(float minimum) {
		return new FloatArgumentType(minimum);
	}

	public static float getFloat(CommandContext<?> context, String name) {
		return context.getArgument(name, Float.class);
	}

	@Override
	public Float parse(String token) throws CommandSyntaxException {
		if (!token.matches("-?\\d*\\.?\\d+") || Float.parseFloat(token) < minimum) {
			// This message differs from Brigadier's own text for a float below the minimum.
			throw new CommandSyntaxException("Expected a float of at least " + minimum + ", found '" + token + "'");
		}
		return Float.parseFloat(token);
	}
}
