package com.torbefen.data;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;

public final class ModAttachments {

	/**
	 * Saved through PlayerHeartData.CODEC and carried over when the player dies and respawns, so
	 * the stored max health and last update day survive death.
	 */
	public static final AttachmentType<PlayerHeartData> HEART_DATA = AttachmentRegistry.create(
			Identifier.fromNamespaceAndPath("torbefen", "heart_data"),
			builder -> builder
					.persistent(PlayerHeartData.CODEC)
					.copyOnDeath()
	);

	/** Persistent flag, defaults to false. */
	public static final AttachmentType<Boolean> ENABLED = AttachmentRegistry.create(
			Identifier.fromNamespaceAndPath("torbefen", "enabled"),
			builder -> builder
					.persistent(Codec.BOOL)
					.initializer(() -> false)
	);

	/** Day of the last enable, for players who were offline then. */
	public static final AttachmentType<Long> ENABLED_DAY = AttachmentRegistry.create(
			Identifier.fromNamespaceAndPath("torbefen", "enabled_day"),
			builder -> builder.persistent(Codec.LONG)
	);

	/** Loading the class registers the types, before the host reads the saved world. */
	public static void initialize() {
	}

	private ModAttachments() {
	}
}
