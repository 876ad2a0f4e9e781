/*
 * Shows a command sender a legend of the ampersand color and format codes, each label drawn in the
 * style it names, or a configured refusal when the sender lacks the motd.colors permission.
 */
package me.prirafen.motd;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class PrintColors {

    /**
     * Must be set before printcolors runs, since the refusal branch reads the message from its
     * config.
     */
    public MOTD plugin;
    
    public void printcolors(CommandSender sender) {
        if (!sender.hasPermission("motd.colors")) {
            sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + plugin.getConfig().getString("message.noPermission"));
        } else {
                    sender.sendMessage("     ------------ 0-9 ------------");
		    sender.sendMessage(ChatColor.DARK_BLUE + "&1 Dark Blue " + ChatColor.DARK_GREEN + " &2 Dark Green " + ChatColor.DARK_AQUA + " &3 Dark Aqua " + ChatColor.DARK_RED + " &4 Dark Red "
                    + ChatColor.DARK_PURPLE + " &5 Dark Purple " + ChatColor.GOLD + " &6 Gold " + ChatColor.GRAY + " &7 Gray " + ChatColor.DARK_GRAY + " &8 Dark Gray " + ChatColor.BLUE + " &9 Blue " + ChatColor.BLACK + "\n&0 Black");
		    sender.sendMessage("");
		    sender.sendMessage("     ------------ a-f ------------");
		    sender.sendMessage(ChatColor.GREEN + "&a Green " + ChatColor.AQUA + " &b Aqua " + ChatColor.RED + " &c Red " + ChatColor.LIGHT_PURPLE + " &d Pink " + ChatColor.YELLOW + " &e Yellow " + ChatColor.WHITE + " &f White");
		    sender.sendMessage("");
		    sender.sendMessage("     --------- k-l-m-n-o ---------");
		    // Each style is followed by RESET so magic, bold and the others do not carry into the
		    // next label; the ampersand codes are sent as literal text, not translated.
		    sender.sendMessage("&k" + ChatColor.MAGIC + " Magic" + ChatColor.RESET + " &l" + ChatColor.BOLD + " Bold" + ChatColor.RESET + " &m " + ChatColor.STRIKETHROUGH + "Striketrough" + ChatColor.RESET + " &n " + ChatColor.UNDERLINE + "Underline" + ChatColor.RESET + " &o" + ChatColor.ITALIC + " Italic" + ChatColor.WHITE + "\n&r Reset");
}
    }

    public PrintColors(MOTD plugin) {
        this.plugin = plugin;
    }
}
