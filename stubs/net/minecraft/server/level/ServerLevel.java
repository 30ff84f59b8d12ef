// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;

public final class ServerLevel implements AttachmentTarget {
	private final MinecraftServer server;
	private final Map<AttachmentType<?>, Object> attachments;
	private long dayTime;

	public ServerLevel(MinecraftServer server, Map<AttachmentType<?>, Object> attachments) {
		this.server = server;
		this.attachments = attachments;
	}

	@Override
	public Map<AttachmentType<?>, Object> attachments() {
		return attachments;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public long getOverworldClockTime() {
		return dayTime;
	}

	/**
	 * This stub keeps the time in this object, which starts at zero, while Minecraft's setDayTime
	 * writes it to the level's saved data.
	 */
	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}
}
