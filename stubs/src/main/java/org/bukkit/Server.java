/* Stand-in for the Minecraft server: one world, the players online in join order, the plug-ins. */
package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final List<World> worlds = List.of(new World());
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager;

	public Server(File pluginsFolder) {
		pluginManager = new PluginManager(pluginsFolder);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** Brings the player online in the world. */
	public Player join(String name) {
		Player player = new Player(name, worlds.get(0));
		players.put(name, player);
		return player;
	}

	public String getBukkitVersion() {
		return "1.0-stand-in";
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Only prints it; Bukkit also sends it to online players.
	 */
	public void broadcastMessage(String message) {
		System.out.println(message);
	}
}
