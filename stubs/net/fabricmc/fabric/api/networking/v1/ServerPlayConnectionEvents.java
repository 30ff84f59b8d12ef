// Stand-in for Fabric API's ServerPlayConnectionEvents.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>();

	public interface Join {
		void onPlayReady(Handler handler, PacketSender sender, MinecraftServer server);
	}

	public record Handler(ServerPlayer getPlayer) {
	}

	/**
	 * Has no methods here, unlike Fabric's PacketSender.
	 */
	public interface PacketSender {
	}
}
