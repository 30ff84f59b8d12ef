/*
 * Holds the mod's settings as public fields loaded from torbefen.json in the loader's config
 * directory; with no file present, a default instance is written there as pretty-printed JSON and
 * returned. Gson builds the object through its no-argument constructor, so keys left out of the
 * file keep the initial values below.
 */
package com.torbefen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class TorbeFenConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public HeartUnit startingHealth = HeartUnit.ONE_HEART;
	public HeartUnit healthGainPerDay = HeartUnit.ONE_HEART;
	public int maxHeartsCap = 10;
	public boolean resetOnDeath = true;
	public boolean announceHeartGain = true;
	public boolean announceReset = true;
	public int ticksPerDay = 24000;

	public static TorbeFenConfig load() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("torbefen.json");
		try {
			if (Files.exists(file)) {
				return GSON.fromJson(Files.readString(file), TorbeFenConfig.class);
			}
			TorbeFenConfig defaults = new TorbeFenConfig();
			Files.createDirectories(file.getParent());
			Files.writeString(file, GSON.toJson(defaults));
			return defaults;
		} catch (IOException e) {
			// Read and write failures are rethrown unchecked.
			throw new UncheckedIOException(e);
		}
	}
}
