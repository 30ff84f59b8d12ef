// Stand-in for the dedicated server's console: the verbs are in the README.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Objects;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class Main {
	/**
	 * Reads one console verb per line until stop or end of input, then saves; Minecraft's Main
	 * instead starts a dedicated server.
	 */
	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
			String[] words = line.trim().split(" ", 3);
			try {
				switch (words[0]) {
					case "join" -> server.join(words[1]);
					case "leave" -> server.leave(player(server, words[1]));
					case "op" -> server.op(words[1]);
					case "kill" -> server.kill(player(server, words[1]));
					case "tick" -> server.tick(Integer.parseInt(words[1]));
					case "time" -> server.overworld().setDayTime(Long.parseLong(words[2]));
					case "list" -> server.getPlayerList().getPlayers().forEach(p -> System.out.println(
							p.getName().getString() + " health " + p.getHealth() + "/"
									+ p.getAttribute(Attributes.MAX_HEALTH).getValue()));
					case "as" -> server.runCommand(player(server, words[1]), words[2]);
					default -> server.runCommand(null, line);
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e.getMessage());
			}
		}
		server.stop();
	}

	private static ServerPlayer player(MinecraftServer server, String name) {
		return Objects.requireNonNull(server.getPlayerList().getPlayerByName(name), "no player " + name + " online");
	}
}
