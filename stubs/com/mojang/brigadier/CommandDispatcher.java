// Stand-in for Brigadier's CommandDispatcher and its node builders: parses and runs space-separated input.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class CommandDispatcher<S> {
	private final Node<S> root = new Node<>("", null);

	public void register(Node<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		Node<S> node = root;
		Map<String, Object> arguments = new HashMap<>();
		for (String token : input.trim().split(" +")) {
			node = node.child(token, source, arguments);
		}
		if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return node.command.run(new CommandContext<>(source, arguments));
	}

	public static final class Node<S> {
		private final String name;
		private final ArgumentType<?> type;
		private final List<Node<S>> children = new ArrayList<>();
		private Predicate<S> requirement = source -> true;
		private Command<S> command;

		public Node(String name, ArgumentType<?> type) {
			this.name = name;
			this.type = type;
		}

		public Node<S> then(Node<S> child) {
			children.add(child);
			return this;
		}

		public Node<S> requires(Predicate<S> requirement) {
			this.requirement = requirement;
			return this;
		}

		public Node<S> executes(Command<S> command) {
			this.command = command;
			return this;
		}

		/**
		 * Children are tried in registration order, the first argument child passing its
		 * requirement takes any token, and a failed parse throws at once; Brigadier instead
		 * prefers a literal matching the token.
		 */
		private Node<S> child(String token, S source, Map<String, Object> arguments) throws CommandSyntaxException {
			for (Node<S> child : children) {
				if (!child.requirement.test(source)) continue;
				if (child.type != null) {
					arguments.put(child.name, child.type.parse(token));
					return child;
				}
				if (child.name.equals(token)) return child;
			}
			throw new CommandSyntaxException("Unknown or incomplete command at '" + token + "'");
		}
	}
}
