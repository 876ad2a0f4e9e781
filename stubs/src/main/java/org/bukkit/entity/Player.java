/* Stand-in for the Bukkit API: a player online in the stand-in server. */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final Set<String> permissions = new HashSet<>();
	private boolean op;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	@Override
	public boolean hasPermission(String node) {
		// Ops get every node, others none unless added; Bukkit applies each permission's default.
		return op || permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	/** Does what typed chat does: runs a /command, or sends the text as chat through the listeners. */
	public void chat(String text) {
		if (text.startsWith("/")) {
			Bukkit.getPluginManager().dispatchCommand(this, text.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, text);
		Bukkit.getPluginManager().callEvent(event);
		Bukkit.getServer().broadcastMessage(name + " " + event.getMessage());
	}
}
