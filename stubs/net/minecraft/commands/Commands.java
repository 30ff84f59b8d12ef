// Stand-in for Minecraft's Commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher.Node;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.function.Predicate;

public final class Commands {
	public static final int LEVEL_GAMEMASTERS = 2;

	public static Node<CommandSourceStack> literal(String name) {
		return new Node<>(name, null);
	}

	public static Node<CommandSourceStack> argument(String name, ArgumentType<?> type) {
		return new Node<>(name, type);
	}

	public static Predicate<CommandSourceStack> hasPermission(int level) {
		return source -> source.permissionLevel() >= level;
	}

	/**
	 * Only DEDICATED exists here; Minecraft also has ALL and INTEGRATED.
	 */
	public enum CommandSelection {
		DEDICATED
	}
}
