package me.prirafen.motd;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Chat colour parser: turns '&' codes in the chat of players who may use chat colours into real
 * colour codes; other players' chat is left as typed.
 */
public class PCCP implements Listener {
	private final MOTD plugin;

	public PCCP(MOTD plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		// Only players for whom hasPerms gives true on motd.chatcolor get '&' codes turned into
		// colours; other messages pass unchanged.
		if (plugin.hasPerms(event.getPlayer(), "motd.chatcolor")) {
			event.setMessage(ChatColor.translateAlternateColorCodes('&', event.getMessage()));
		}
	}
}
