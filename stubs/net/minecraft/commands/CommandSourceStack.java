// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(MinecraftServer getServer, ServerPlayer getPlayer, int permissionLevel) {
	/**
	 * Ignores broadcastToOps; Minecraft relays such messages to operators.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		print(message.get());
	}

	public void sendFailure(Component message) {
		print(message);
	}

	private void print(Component message) {
		if (getPlayer != null) getPlayer.sendSystemMessage(message);
		else System.out.println(message.getString());
	}
}
