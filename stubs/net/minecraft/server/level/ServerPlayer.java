// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {
	private final ServerLevel level;
	private final String name;

	public ServerPlayer(ServerLevel level, String name, Map<AttachmentType<?>, Object> attachments) {
		super(attachments);
		this.level = level;
		this.name = name;
	}

	public ServerLevel level() {
		return level;
	}

	public Component getName() {
		return Component.literal(name);
	}

	/**
	 * Prints '[name] text' to standard output instead of messaging the client.
	 */
	public void sendSystemMessage(Component message) {
		System.out.println("[" + name + "] " + message.getString());
	}
}
