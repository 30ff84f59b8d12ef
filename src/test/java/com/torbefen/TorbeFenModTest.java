/*
 * Drives the mod end to end through MinecraftServer: each test starts with no saved world or
 * config file, runs commands as the console or a player, moves ticks and the day clock, and checks
 * exact printed lines and max health. Max health counts half-hearts, so 2 is one heart and 20 is
 * ten.
 */
package com.torbefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torbefen.config.TorbeFenConfig;
import com.torbefen.data.ModAttachments;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TorbeFenModTest {
	private static final Path CONFIG = Path.of("config", "torbefen.json");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private MinecraftServer server;
	private ServerPlayer alex;

	@BeforeAll
	static void firstStartReadsTheSavedWorld() throws Exception {
		Files.createDirectories(Path.of("world"));
		Files.writeString(Path.of("world", "level.json"), "{\"overworld\":{\"torbefen:enabled\":true},\"players\":{}}");
		assertTrue(new MinecraftServer().overworld().getAttachedOrElse(ModAttachments.ENABLED, false));
	}

	@BeforeEach
	void start() throws Exception {
		Files.deleteIfExists(Path.of("world", "level.json"));
		Files.deleteIfExists(CONFIG);
		System.setOut(new PrintStream(out, true));
		server = new MinecraftServer();
		// Reloaded each time, after the file was deleted, so a test that edits CONFIG, as the
		// death test does, can't leak into the next.
		TorbeFenMod.CONFIG = TorbeFenConfig.load();
		alex = server.join("Alex");
	}

	private String run(ServerPlayer player, String command) {
		// Clearing first leaves only this command's output; trim drops println's trailing newline.
		out.reset();
		server.runCommand(player, command);
		return out.toString().trim();
	}

	private static double maxHealth(ServerPlayer player) {
		return player.getAttribute(Attributes.MAX_HEALTH).getValue();
	}

	@Test
	void enableAppliesStartingHealthAndStatusSaysEnabled() {
		assertEquals("Heart Progression is now ENABLED for this world.", run(null, "torbefen enable"));
		assertEquals(2, maxHealth(alex));
		assertEquals(2, alex.getHealth());
		assertEquals("Heart Progression is currently ENABLED for this world.", run(null, "torbefen status"));
	}

	@Test
	void disableRestoresDefaultMaxHealthAndKeepsProgress() {
		run(null, "torbefen enable");
		run(null, "torbefen set 3 Alex");
		assertEquals("Heart Progression is now DISABLED for this world. Progress is saved.",
				run(null, "torbefen disable"));
		assertEquals(20, maxHealth(alex));
		assertEquals("Heart Progression is currently DISABLED for this world.", run(null, "torbefen status"));
		// info still reports the stored 3 hearts while max health is back at 20, so disabling
		// keeps progress and only stops applying it.
		assertEquals("[Alex] You currently have 3 hearts max health.", run(alex, "torbefen info"));
	}

	@Test
	void reloadReadsTheEditedFileAndKeepsDefaultsForLeftOutKeys() throws Exception {
		assertTrue(Files.readString(CONFIG).contains("\"maxHeartsCap\": 10"));
		Files.writeString(CONFIG, "{\"maxHeartsCap\": 2}");
		assertEquals("Heart Progression config reloaded.", run(null, "torbefen reload"));
		run(null, "torbefen enable");
		// From one heart, five days at one heart per day would give 6, but the edited cap of 2
		// hearts holds max health at 4.
		server.overworld().setDayTime(24000 * 5);
		server.tick(20);
		assertEquals(4, maxHealth(alex));
	}

	@Test
	void setChangesTheOperatorsOwnOrTheNamedPlayersMaxHealth() {
		server.op("Alex");
		// Alex is an operator, so the form without a name sets Alex's own max health: 3.5 hearts
		// is 7.
		assertEquals("[Alex] Set Alex's max health to 3.5 hearts.", run(alex, "torbefen set 3.5"));
		assertEquals(7, maxHealth(alex));
		assertEquals("Set Alex's max health to 3.0 hearts.", run(null, "torbefen set 3 Alex"));
		assertEquals(6, maxHealth(alex));
	}

	@Test
	void commandsRefuseTheConsoleUnknownPlayersLowHeartsAndNonOperators() {
		assertEquals("This command can only be used by a player.", run(null, "torbefen info"));
		assertEquals("Specify a player when running this from console.", run(null, "torbefen set 3"));
		assertEquals("Player not found.", run(null, "torbefen set 3 Nobody"));
		assertEquals("Expected a float of at least 0.5, found '0.4'", run(null, "torbefen set 0.4 Alex"));
		assertEquals("[Alex] Unknown or incomplete command at 'enable'", run(alex, "torbefen enable"));
	}

	@Test
	void playersGainEachElapsedDayUpToTheCapOnlyWhileEnabled() {
		ServerPlayer sam = server.join("Sam");
		server.tick(24000);
		assertEquals(20, maxHealth(alex));
		run(null, "torbefen enable");
		out.reset();
		// The clock reached day 1 before enabling; this tick into day 2 raises both players from
		// one heart to two.
		server.tick(24000);
		assertTrue(out.toString().contains("[Sam] A new day has dawned. Your max health is now 2 hearts."));
		assertEquals(4, maxHealth(alex));
		// At day 5, four days after enabling, Sam has 1 + 4 = 5 hearts, 10 max health.
		server.overworld().setDayTime(24000 * 5);
		server.tick(20);
		assertEquals(10, maxHealth(sam));
		server.overworld().setDayTime(24000 * 50);
		server.tick(20);
		assertEquals(20, maxHealth(alex));
	}

	@Test
	void deathResetsHeartsAndTheRespawnedPlayerKeepsWhatIsStored() {
		run(null, "torbefen enable");
		run(null, "torbefen set 5 Alex");
		out.reset();
		ServerPlayer respawned = server.kill(alex);
		assertEquals("[Alex] Your hearts have reset to 1 heart.", out.toString().trim());
		assertEquals(2, maxHealth(respawned));
		TorbeFenMod.CONFIG.resetOnDeath = false;
		run(null, "torbefen set 5 Alex");
		assertEquals(10, maxHealth(server.kill(respawned)));
	}

	@Test
	void joiningAppliesStoredHeartsWhichSurviveARestart() throws Exception {
		run(null, "torbefen enable");
		run(null, "torbefen set 4 Alex");
		// stop writes world/level.json and the new server reads it back, so Alex rejoins with 4
		// hearts while Sam, never saved, gets the starting heart.
		server.stop();
		server = new MinecraftServer();
		assertEquals(8, maxHealth(server.join("Alex")));
		assertEquals(2, maxHealth(server.join("Sam")));
	}

	@Test
	void reEnablingGrantsNoDaysSpentDisabled() {
		ServerPlayer sam = server.join("Sam");
		run(null, "torbefen enable");
		server.leave(sam);
		server.overworld().setDayTime(24000);
		run(null, "torbefen disable");
		assertEquals(20, maxHealth(server.join("Sam")));
		server.leave(sam);
		// Five days pass while disabled; after re-enabling at day 6 and a tick, both players stay
		// at 2, and day 1, reached with no tick before disabling, added nothing.
		server.overworld().setDayTime(24000 * 6);
		run(null, "torbefen enable");
		// join reuses the entity kept for Sam, so the earlier sam reference sees the applied max
		// health.
		server.join("Sam");
		server.tick(20);
		assertEquals(2, maxHealth(alex));
		assertEquals(2, maxHealth(sam));
	}
}
