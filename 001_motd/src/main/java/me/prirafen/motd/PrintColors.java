/*
 * Chat color helpers for the plugin: a listing of the '&' color and format codes, a rainbow text
 * sender, and a random colorizer that works one character at a time. rainbowize resets a position
 * counter, and appendColors advances it over every character of every word, so the cycle of colors
 * carries on from one word to the next.
 */
package me.prirafen.motd;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PrintColors {
	public MOTD plugin;
	private Random rand = new Random();

	public void printcolors(CommandSender sender) {
		
		if (!sender.hasPermission("motd.colors")) {
			sender.sendMessage(ChatColor.RED + "[Power MOTD] "
					+ ChatColor.DARK_RED
					+ "You don't have permission to perform this command");
		} else {
			sender.sendMessage("     ------------ 0-9 ------------");
			sender.sendMessage(ChatColor.DARK_BLUE + "&1 Dark Blue "
					+ ChatColor.DARK_GREEN + " &2 Dark Green "
					+ ChatColor.DARK_AQUA + " &3 Dark Aqua "
					+ ChatColor.DARK_RED + " &4 Dark Red "
					+ ChatColor.DARK_PURPLE + " &5 Dark Purple "
					+ ChatColor.GOLD + " &6 Gold " + ChatColor.GRAY
					+ " &7 Gray " + ChatColor.DARK_GRAY + " &8 Dark Gray "
					+ ChatColor.BLUE + " &9 Blue " + ChatColor.BLACK
					+ "\n&0 Black");
			sender.sendMessage("");
			sender.sendMessage("     ------------ a-f ------------");
			sender.sendMessage(ChatColor.GREEN + "&a Green " + ChatColor.AQUA
					+ " &b Aqua " + ChatColor.RED + " &c Red "
					+ ChatColor.LIGHT_PURPLE + " &d Pink " + ChatColor.YELLOW
					+ " &e Yellow " + ChatColor.WHITE + " &f White");
			sender.sendMessage("");
			sender.sendMessage("     --------- k-l-m-n-o ---------");
			sender.sendMessage("&k" + ChatColor.MAGIC + " Magic"
					+ ChatColor.RESET + " &l" + ChatColor.BOLD + " Bold"
					+ ChatColor.RESET + " &m " + ChatColor.STRIKETHROUGH
					+ "Striketrough" + ChatColor.RESET + " &n "
					+ ChatColor.UNDERLINE + "Underline" + ChatColor.RESET
					+ " &o" + ChatColor.ITALIC + " Italic" + ChatColor.WHITE
					+ "\n&r Reset");
		}
	}

	// Color codes cycled through by rainbowize.
	private String[] rainbowCodes = new String[] { "&4", "&c", "&6", "&e", "&a", "&2", "&b", "&3", "&9", "&5", "&d" };
	/**
	 * Index into rainbowCodes; reset by rainbowize and advanced by appendColors.
	 */
	private int position;

	public PrintColors(MOTD plugin) {
		this.plugin = plugin;
	}

	public void rainbowize(CommandSender sender, String[] args) {

		this.position = 0;
		String fullMessage = "";

		for (String word : args) {
			String colorMessage = appendColors(word);
			fullMessage = fullMessage + colorMessage + " ";
		}

		send(sender, fullMessage);

	}

	private String appendColors(String word) {
		StringBuilder sb = new StringBuilder(word);
		// Each insertion adds a two-character code, so the insertion point moves by 3 to land
		// before the next original character; starting fresh, "ab" becomes "&4a&cb".
		for (int x = 0; x < word.length() * 3; x = x + 3) {
			sb.insert(x, getColor(this.position));
			// After index 10 the counter goes back to 1, not 0, so "&4" colors only the first
			// character of a call, and after that the cycle runs through indexes 1 to 10.
			if (this.position == 10) {
				this.position = 0;
			}
			this.position += 1;
		}
		return sb.toString();
	}

	private String getColor(int position) {
		return this.rainbowCodes[position];
	}

	private void send(CommandSender sender, String message) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// A player's text goes out as that player's own chat with the '&' codes untranslated.
			// Console text is translated to § and broadcast with a [Server] prefix.
			player.chat(message);
		} else {
			this.plugin.getServer().broadcastMessage(
					ChatColor.LIGHT_PURPLE + "[Server] "
							+ ChatColor.translateAlternateColorCodes('&', message));
		}
	}

	public String randomColor(String name) {

		StringBuffer buf = new StringBuffer();
		for (char ch : name.toCharArray()) {
			// Chooses uniformly among all ChatColor constants, format codes such as MAGIC and
			// RESET included.
			int x = this.rand.nextInt(ChatColor.values().length);
			buf.append(ChatColor.values()[x] + Character.toString(ch));
		}
		return buf.toString();
	}
}
