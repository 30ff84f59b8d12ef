// Stand-in for Minecraft's server and Fabric's host: loads the mod, fires its events, saves world/.
package net.minecraft.server;

import com.google.gson.*;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.fabricmc.api.*;
import net.fabricmc.fabric.api.attachment.v1.*;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.*;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private static final Path WORLD = Path.of("world", "level.json");
	private static final Gson GSON = new Gson();
	private static boolean modLoaded; // Fabric's events are static: the mod loads once per JVM.

	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final PlayerList playerList = new PlayerList();
	// Each known player's attachments, shared with their entity.
	private final Map<String, Map<AttachmentType<?>, Object>> playerData = new TreeMap<>();
	private final Map<String, ServerPlayer> entities = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final ServerLevel overworld;
	private int tickCount;

	private record Save(long dayTime, Map<String, Object> overworld, Map<String, Map<String, Object>> players) {
	}

	/**
	 * Unlike Minecraft, this runs the mod's main entrypoints from fabric.mod.json on the first
	 * construction only, fires command registration each time, and loads attachments and day time
	 * from world/level.json.
	 */
	public MinecraftServer() throws Exception {
		if (!modLoaded) {
			modLoaded = true;
			for (JsonElement main : GSON.fromJson(new InputStreamReader(MinecraftServer.class.getResourceAsStream(
					"/fabric.mod.json")), JsonObject.class).getAsJsonObject("entrypoints").getAsJsonArray("main")) {
				((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
			}
		}
		CommandRegistrationCallback.EVENT.fire(callback -> callback.register(
				dispatcher, new CommandBuildContext() {}, Commands.CommandSelection.DEDICATED));
		Save save = Files.exists(WORLD) ? GSON.fromJson(Files.readString(WORLD), Save.class)
				: new Save(0, Map.of(), Map.of());
		overworld = new ServerLevel(this, decode(save.overworld()));
		overworld.setDayTime(save.dayTime());
		save.players().forEach((name, saved) -> playerData.put(name, decode(saved)));
	}

	public int getTickCount() {
		return tickCount;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tickCount++;
			// Day time advances by one every tick; Minecraft skips this when the daylight cycle
			// game rule is off.
			overworld.setDayTime(overworld.getOverworldClockTime() + 1);
			ServerTickEvents.END_SERVER_TICK.fire(listener -> listener.onEndTick(this));
		}
	}

	public ServerPlayer join(String name) {
		ServerPlayer player = entities.computeIfAbsent(name, n -> new ServerPlayer(overworld, n, playerData.computeIfAbsent(n, k -> new HashMap<>())));
		playerList.getPlayers().add(player);
		ServerPlayConnectionEvents.JOIN.fire(listener -> listener.onPlayReady(
				new ServerPlayConnectionEvents.Handler(player), new ServerPlayConnectionEvents.PacketSender() {}, this));
		return player;
	}

	public void leave(ServerPlayer player) {
		playerList.getPlayers().remove(player);
	}

	public void op(String name) {
		ops.add(name);
	}

	/**
	 * Death and respawn happen in this one call, with alive false; in Minecraft the player
	 * respawns only when the client asks.
	 */
	public ServerPlayer kill(ServerPlayer player) {
		ServerLivingEntityEvents.AFTER_DEATH.fire(listener -> listener.afterDeath(
				player, new ServerLivingEntityEvents.DamageSource()));
		String name = player.getName().getString();
		Map<AttachmentType<?>, Object> kept = new HashMap<>(player.attachments());
		kept.keySet().removeIf(type -> !type.copyOnDeath());
		playerData.put(name, kept);
		ServerPlayer respawned = new ServerPlayer(overworld, name, kept);
		entities.put(name, respawned);
		playerList.getPlayers().set(playerList.getPlayers().indexOf(player), respawned);
		ServerPlayerEvents.AFTER_RESPAWN.fire(listener -> listener.afterRespawn(player, respawned, false));
		return respawned;
	}

	/** A null player is the console. */
	public void runCommand(ServerPlayer player, String line) {
		// Operators and the console get level 4, others 0; Minecraft takes each operator's level
		// from its op list.
		CommandSourceStack source = new CommandSourceStack(this, player,
				player == null || ops.contains(player.getName().getString()) ? 4 : 0);
		try {
			dispatcher.execute(line, source);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		}
	}

	public void stop() throws IOException {
		Map<String, Map<String, Object>> players = new TreeMap<>();
		playerData.forEach((name, attachments) -> players.put(name, encode(attachments)));
		Files.createDirectories(WORLD.getParent());
		Files.writeString(WORLD, GSON.toJson(new Save(overworld.getOverworldClockTime(), encode(overworld.attachments()), players)));
	}

	private static Map<String, Object> encode(Map<AttachmentType<?>, Object> attachments) {
		Map<String, Object> saved = new TreeMap<>();
		attachments.forEach((type, value) -> {
			if (type.codec() != null) saved.put(type.identifier().toString(), ((Codec<Object>) type.codec()).encode(value));
		});
		return saved;
	}

	// Only ids registered by now load, as in the real host.
	private static Map<AttachmentType<?>, Object> decode(Map<String, Object> saved) {
		Map<AttachmentType<?>, Object> attachments = new HashMap<>();
		saved.forEach((id, data) -> {
			AttachmentType<?> type = AttachmentRegistry.get(id);
			if (type != null) attachments.put(type, type.codec().decode(data));
		});
		return attachments;
	}
}
