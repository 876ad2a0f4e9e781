/*
 * Runs a Bukkit plugin that builds message-of-the-day text from config templates and sends it to
 * joining players and to server list pings. Templates are expanded by replacing config-defined
 * markers (the character.* keys) with the color sign, the line separator, the player name, an
 * in-game clock, the Bukkit version, the online players or the last joiner. onCommand edits those
 * templates and the ArrayMessages list in the config, previews them, pages through the list, and
 * sends rainbow or randomly colored chat. A sign listener turns '&' codes into colors, subject to
 * permissions. The config is the shared state: a join writes lastJoined, a ping reads it, and the
 * list field is refreshed only on enable.
 */
package me.prirafen.motd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as its own listener at the end of onEnable, so its join, ping and sign handlers fire
 * only after the config defaults have been copied.
 */
public class MOTD extends JavaPlugin implements Listener {

	/**
	 * Picks the random ArrayMessages entry for server pings; /random uses its own generator
	 * instead.
	 */
	Random gen = new Random();
	/**
	 * Snapshot of ArrayMessages read in onEnable. /addarray and /delarray change only the config,
	 * so this list, and the ping and /view output built from it, change after the next enable,
	 * such as /motd reload.
	 */
	List<String> list = new ArrayList<String>();
	public MOTD plugin;
	/**
	 * Set at the start of onEnable and used only there.
	 */
	private PluginManager pm;
	
	public void onEnable() {
		pm = getServer().getPluginManager();
		// parser already exists here because field initializers run when the plugin object is
		// constructed, before Bukkit calls onEnable.
		pm.registerEvents(parser, this);
		list = getConfig().getStringList("ArrayMessages");
		try {
            // Pauses the enabling thread for 100 ms before the banner; an interrupt only prints
            // the stack trace, and enabling continues.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		System.out.println("_______________________________________________________________");
        System.out.println("|                                                             |");
        System.out.println("| ####   ###  #   # ##### ####        #   #  ###  ##### ####  |");
        System.out.println("| #   # #   # #   # #     #   #       ## ## #   #   #   #   # |");
        System.out.println("| ####  #   # # # # ####  ####        # # # #   #   #   #   # |");
        System.out.println("| #     #   # # # # #     #  #        #   # #   #   #   #   # |");
        System.out.println("| #      ###   ###  ##### #   #       #   #  ###    #   ####  |");
        System.out.println("|_____________________________________________________________|");
        System.out.println(" ");
		// version is read before the overwrite below, so the enable message prints the value the
		// file held before this enable, while the config is moved to 6.1.
		String version = getConfig().getString("version.version");
		// Any value other than 6.1, including a missing one, is overwritten; the saveConfig call
		// below persists it.
		if (!"6.1".equals(version)) {
			getConfig().set("version.version", "6.1");
		}
		System.out.println("[Power MOTD] Power MOTD "+ version + " Enabled!");
		// copyDefaults makes saveConfig write missing default keys into the file, so later lookups
		// of keys like character.* find values.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}

	/**
	 * ignoreCancelled skips events that are already cancelled, and HIGHEST runs this after
	 * listeners of lower priority.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onPlayerJoin(PlayerJoinEvent event) { 
		Player player = event.getPlayer();
		// line.separator is the host's separator, \n on Unix-like systems and \r\n on Windows, and
		// it replaces the newline marker.
		String linefeed = System.getProperty("line.separator");
		String motd = getConfig().getString("motd.ingame");


		// When enabled.ingame is false, the joining player gets nothing and lastJoined is not
		// updated.
		if (getConfig().getBoolean("enabled.ingame")) {

			World world = player.getWorld();
			long Time = world.getTime();
			// getTime counts ticks; here 1000 ticks make an hour, offset by 8 hours. Example: time
			// 13500 gives hour (13+8)%24 = 21 and min 60*500/1000 = 30, shown as 21:30. Time 1050
			// gives 9:3, because minutes are not zero-padded.
			int hour = (int)((Time / 1000 + 8) % 24);
			int min = (int)(60 * (Time % 1000) / 1000);
			String players = "";
			// The loop appends each online player's display name, joined by ", ". With nobody
			// online it stays "".
			for (Player player1 : getServer().getOnlinePlayers()) {
			    players += (players.isEmpty() ? "" : ", ") + player1.getDisplayName();
			}
			// Each character.* value is a regular expression passed to replaceAll, so a marker
			// containing regex metacharacters must be written escaped in the config.
			motd = motd.replaceAll(getConfig().getString("character.color"), "§");
			motd = motd.replaceAll(getConfig().getString("character.newline"), linefeed);
			// The player marker gets the account name, while the online list uses display names.
			motd = motd.replaceAll(getConfig().getString("character.player"), player.getName());
			motd = motd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
			motd = motd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
			// Replaced last, so text inside display names is never scanned by the markers above.
			motd = motd.replaceAll(getConfig().getString("character.online"), players);
			player.sendMessage(motd);
			// Saving before reloadConfig keeps lastJoined, because reloadConfig rereads the file
			// and would drop an unsaved set. onServerPing and /motd read this key.
			getConfig().set("lastJoined", player.getName());
			saveConfig();
			reloadConfig();
			return;
		}
	}
	
	/**
	 * Sets the server-list MOTD. It uses either the single "motd.system" template or a random
	 * entry of list, chosen by enabled.systemArrayList; an empty list falls back to the template.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onServerPing(ServerListPingEvent e) {
		
		String motd = getConfig().getString("motd.system");
		
		if (getConfig().getBoolean("enabled.system")) {
			// The single template is used when list mode is off, or when it is on but list is
			// empty, which also keeps nextInt below from receiving 0.
			if (!getConfig().getBoolean("enabled.systemArrayList") || list.isEmpty()) {
				// A ping has no player, so the clock comes from index 0, the first world in the
				// server's world list.
				World world = getServer().getWorlds().get(0);
				long Time = world.getTime();
				int hour = (int)((Time / 1000 + 8) % 24);
				int min = (int)(60 * (Time % 1000) / 1000);
				String linefeed = System.getProperty("line.separator");
				// This is empty until someone has joined, because only onPlayerJoin writes it.
				String lastJoined = getConfig().getString("lastJoined");

				// No player or online markers are replaced here, so those markers stay literal in
				// the ping text.
				motd = motd.replaceAll(getConfig().getString("character.color"), "§");
				motd = motd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
				motd = motd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
				motd = motd.replaceAll(getConfig().getString("character.newline"), linefeed);
				motd = motd.replaceAll(getConfig().getString("character.lastJoin"), lastJoined);
				e.setMotd(motd);
			} else if (getConfig().getBoolean("enabled.systemArrayList")) {
				 // list holds the ArrayMessages entries as loaded at the last enable. '&' codes are
				 // translated here instead of through character.color.
				 e.setMotd(ChatColor.translateAlternateColorCodes('&', list.get(gen.nextInt(list.size()))));
			}
		}
	}

	/**
	 * Both helpers receive this plugin during construction. printcolors serves /motd colors, and
	 * parser is the listener registered first in onEnable.
	 */
	private final PrintColors printcolors = new PrintColors(this);
	private final PCCP parser = new PCCP(this);

	public void onDisable() {
		System.out.println("[Power MOTD] Power MOTD Disabled!");
		
	}

	/**
	 * Dispatches on cmd.getName() through a chain of separate if blocks. The only false returns
	 * are a denied /motd colors and a denied /view, and either makes Bukkit show the command's
	 * usage. Branches without their own return, and unknown names, end at the final return true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		if (cmd.getName().equalsIgnoreCase("motd")) {
			// Without motd.see, a bare /motd is refused; with arguments, the request goes on to
			// the subcommand checks below.
			if (!sender.hasPermission("motd.see") && args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
				return true;
			}
			if (sender.hasPermission("motd.see") && args.length == 0) {		
				String linefeed = System.getProperty("line.separator");
				String motd = getConfig().getString("motd.ingame");		
				String system = getConfig().getString("motd.system");		
				String lastJoined = getConfig().getString("lastJoined");
				
				Player p = null;
				World world;
				// A console sender has no world, so the clock falls back to the first loaded
				// world.
				if (sender instanceof Player) {
					p = (Player) sender;
				    world = p.getWorld();
				} else {
				    world = getServer().getWorlds().get(0);
				}
				long Time = world.getTime();
				int hour = (int)((Time / 1000 + 8) % 24);
				int min = (int)(60 * (Time % 1000) / 1000);
				String players = "";
				for (Player player1 : getServer().getOnlinePlayers()) {
				    players += (players.isEmpty() ? "" : ", ") + player1.getDisplayName();
				}
				motd = motd.replaceAll(getConfig().getString("character.color"), "§");
				motd = motd.replaceAll(getConfig().getString("character.newline"), linefeed);
				// sender.getName() fills the player marker, so from the console it shows the
				// console's name.
				motd = motd.replaceAll(getConfig().getString("character.player"), sender.getName());
				motd = motd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
				motd = motd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
				motd = motd.replaceAll(getConfig().getString("character.online"), players);
				// The system template gets the same markers as onServerPing, so this previews the
				// ping text built from motd.system, not a random ArrayMessages entry.
				system = system.replaceAll(getConfig().getString("character.color"), "§");
				system = system.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
				system = system.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
				system = system.replaceAll(getConfig().getString("character.newline"), linefeed);
				system = system.replaceAll(getConfig().getString("character.lastJoin"), lastJoined);
				sender.sendMessage(ChatColor.GOLD + "-------------------- " + ChatColor.AQUA + ChatColor.BOLD + "Power " + 
						ChatColor.RESET + ChatColor.AQUA + " MOTD" + ChatColor.GOLD + " --------------------");
				sender.sendMessage(ChatColor.DARK_AQUA + getConfig().getString("message.motd.inGame") + ":" + "\n" + ChatColor.RESET + motd);
				sender.sendMessage(ChatColor.GOLD + "-----------------------------------------------------");
				sender.sendMessage(ChatColor.DARK_AQUA + getConfig().getString("message.motd.system") + ":" + "\n" + ChatColor.RESET + system);
				sender.sendMessage(ChatColor.GOLD + "-----------------------------------------------------");
				return true;
		}		
			// Both bare-/motd branches above return, so from here args has at least one element
			// and args[0] can be read.
			if (!sender.hasPermission("motd.help")) {
				// The denial is sent only for exactly 'help' with nothing after it; other inputs
				// pass on silently.
				if (args[0].equalsIgnoreCase("help") && args.length == 1) {
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
							("message.noPermission"));
				}
			}
			// With permission, /motd help shows the menu whatever follows it.
			if (sender.hasPermission("motd.help") && args[0].equalsIgnoreCase("help")) {
				String version = getConfig().getString("version.version");
				sender.sendMessage(ChatColor.GOLD + "---------------- " + ChatColor.AQUA + ChatColor.BOLD + "Power" + ChatColor.RESET +
						ChatColor.AQUA + " MOTD " + version + ChatColor.GOLD + " ----------------");
				sender.sendMessage(ChatColor.GREEN + "/motd " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.motd"));
				sender.sendMessage(ChatColor.GREEN + "/motd help " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.motdHelp"));
				sender.sendMessage(ChatColor.GREEN + "/motd reload " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.motdReload"));
				sender.sendMessage(ChatColor.GREEN + "/motd colors " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.motdColors"));
				sender.sendMessage(ChatColor.GREEN + "/setmotd " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.setmotd"));
				sender.sendMessage(ChatColor.GREEN + "/setpingmotd " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.setpingmotd"));
				sender.sendMessage(ChatColor.GREEN + "/rainbow " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.rainbow"));
				sender.sendMessage(ChatColor.GREEN + "/random " + ChatColor.DARK_GREEN + "-" + getConfig().getString
						("message.helpMenu.random"));
				sender.sendMessage(ChatColor.GOLD + "---------------------------------------------");
			}
			if (!sender.hasPermission("motd.reload") && args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
							("message.noPermission"));
				}
			}
			if (sender.hasPermission("motd.reload") && args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					String version = getConfig().getString("version.version");
					sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN + " Reloading Power MOTD " + version);
					sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN + " Reloading Config.yml");
					// reloadConfig rereads the file before saveConfig writes it back, so edits
					// made to the file by hand survive the save.
					reloadConfig();
					saveConfig();
					sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN + " Config.yml reloaded!");
					// The plugin is looked up by the name PowerMOTD. Disabling and enabling it
					// runs onEnable again, which reloads list from ArrayMessages.
					PluginManager plg = Bukkit.getPluginManager();
					Plugin plgname = plg.getPlugin("PowerMOTD");
					plg.disablePlugin(plgname);
					plg.enablePlugin(plgname);
					sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN + " Power MOTD Reloaded!");
				}
			}
			Player player = null;
			if (sender instanceof Player) {
				player = (Player) sender;
			}
			// Only 'colors' is handled here; other words leave the /motd block and end at the
			// final return true.
			if (args[0].equalsIgnoreCase("colors")) {
				// Only players are checked, so the console always gets the color list.
				if ((sender instanceof Player)) {
					if (!hasPerms(player, "motd.colors")) {
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
								("message.noPermission"));
						return false;
					}
				}
				printcolors.printcolors(sender);
				return true;
			}
		}
		if (cmd.getName().equalsIgnoreCase("rainbow")) {
			// player is non-null wherever it is used, because the console is turned away before
			// the chat call.
			Player player = sender instanceof Player ? (Player) sender : null;

			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.enterMessage"));
				return true;
			}
			if (!sender.hasPermission("rainbowtext.run")) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
				return true;
			}
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPlayer"));
				return true;
			}
			// i counts characters across all words, so the colors keep cycling over spaces.
			// Integer.toString(i % 15 + 1, 16) yields 1 to 9, then a to f, so code 0 is never
			// produced. For 'hi there' the result is '&1h&2i &3t&4h&5e&6r&7e ' with a trailing
			// space.
			int i = 0;							
			String completeMessage = "";
			for (String part : args) {
				for (char c : part.toCharArray()) {
					completeMessage += "&" + Integer.toString(i % 15 + 1, 16) + Character.toString(c);					
					i++;
				}				
				completeMessage = completeMessage + " ";
			}
			// chat sends the text as if the player had typed it, so it passes through chat events;
			// this method does not turn '&' into '§' itself.
			player.chat(completeMessage);						 
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("random")) {
			Player player = sender instanceof Player ? (Player) sender : null;

			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.enterMessage"));
				return true;
			}
			if (!sender.hasPermission("motd.random")) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
				return true;
			}
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPlayer"));
				return true;
			}						
			// i starts at 1 to 10 and grows by 1 to 10 per character. No step is a multiple of 15,
			// so i % 15 changes every time and neighbouring characters never share a color.
			// Example: a start of 3 gives &4, then a step of 7 gives i = 10 and &b.
			Random generator = new Random();
			int i = generator.nextInt(10) + 1;				
			String completeMessage = "";
			for (String part : args) { 
				for (char c : part.toCharArray()) {
					completeMessage += "&" + Integer.toString(i % 15 + 1, 16) + Character.toString(c);					
					i = (i + generator.nextInt(10) + 1);
				}				
				completeMessage = completeMessage + " ";
			}
			player.chat(completeMessage);					
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("view")) {
            if(!sender.hasPermission("pingmotd.view")) {                
                    return false;
            }           
            // The page number comes from args[1], the second argument; with fewer than two
            // arguments, or a non-number, it stays 1.
            int i = 1;
            try {
                    if (args.length > 1) {
                            i = Integer.parseInt(args[1]);
                    }       
            } catch (NumberFormatException e) {
                    //Not a number!
            }
            sender.sendMessage(ChatColor.GRAY + "---MOTDs List ---"); 
            // Page i covers indices (i-1)*10 to 10*i-1, so page 2 shows 10 to 19. The bounds check
            // skips indices past the end, and the negative indices that a page of 0 or less
            // produces.
            for (int ii = (i-1)*10; ii < (10*i); ii++) {
                    if (ii >= 0 && ii < list.size()) {
                            // The IDs shown are zero-based indices into list, the snapshot taken
                            // at enable.
                            sender.sendMessage(ChatColor.GREEN + "Message ID#" + ChatColor.AQUA + String.valueOf(ii) + " [" + list.get(ii) + "]");
                    }       
            } 
            // The total page count is (size-1)/10 rounded down, plus 1. For example, 20 entries
            // give "of 2", and 7 entries or none give "of 1".
            sender.sendMessage(ChatColor.GRAY+"Page [" + String.valueOf(i) + " of " + String.valueOf(((int) Math.abs(((list.size() - 1)/10.0)) + 1) ) + "]");
	}
		if (cmd.getName().equalsIgnoreCase("viewarray")) {
            // Pages the same way as /view, but a denial sends the noPermission message instead of
            // returning false.
            if (sender.hasPermission("motd.viewArray")) {           
            int i = 1;
            try {
                    if (args.length > 1) {
                            i = Integer.parseInt(args[1]);
                    }       
            } catch (NumberFormatException e) {
            }
            sender.sendMessage(ChatColor.GRAY + "---MOTDs List ---"); 
            for (int ii = (i-1)*10; ii < (10*i); ii++) {
                    if (ii >= 0 && ii < list.size()) {
                            sender.sendMessage(ChatColor.GREEN + "Message #" + ChatColor.AQUA + String.valueOf(ii) + " [" + list.get(ii) + "]");
                    }       
            } 
            sender.sendMessage(ChatColor.GRAY+"Page [" + String.valueOf(i) + " of " + String.valueOf(((int) Math.abs(((list.size() - 1)/10.0)) + 1) ) + "]");
	}	
            else {
    		sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
            }
		}
		if (cmd.getName().equalsIgnoreCase("addarray")) {
			if (!sender.hasPermission("motd.addArray")) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
				return true;
			}								
			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.enterMessage"));
				return true;
			}		
			// Each argument is followed by one space, so '/addarray Hello world' stores 'Hello
			// world ' with a trailing space.
			StringBuilder str = new StringBuilder();
	        for (int i = 0; i < args.length; i++) {
		        str.append(args[i] + " ");
		}
	        String array = str.toString();	  
	        // The list is read from the config, extended, written back and saved; the list field
	        // stays unchanged until the next enable.
	        List<String> arrayList = getConfig().getStringList("ArrayMessages");
	        arrayList.add(array);
	        getConfig().set("ArrayMessages", arrayList);
	        saveConfig();     
	        String newmotd = getConfig().getString("motd.ingame");	   
			String linefeed = System.getProperty("line.separator");  
			Player p = null;
            World world;
            if (sender instanceof Player) {
            	p = (Player) sender;
                world = p.getWorld();
            } else {
                world = getServer().getWorlds().get(0);
            }
            long Time = world.getTime();
            int hour = (int)((Time / 1000 + 8) % 24);
            int min = (int)(60 * (Time % 1000) / 1000);
            String players = "";
            for (Player player1 : getServer().getOnlinePlayers()) {
                players += (players.isEmpty() ? "" : ", ") + player1.getDisplayName();
            }
            newmotd = newmotd.replaceAll(getConfig().getString("character.online"), players);
            newmotd = newmotd.replaceAll(getConfig().getString("character.player"), sender.getName());
            newmotd = newmotd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
            newmotd = newmotd.replaceAll(getConfig().getString("character.color"), "§");
            newmotd = newmotd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
            newmotd = newmotd.replaceAll(getConfig().getString("character.newline"), linefeed);
            sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "Array added: " + ChatColor.RESET + array);					
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("delarray")) {
			if (!sender.hasPermission("motd.delArray")) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
				return true;
			}									
			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.enterMessage"));
				return true;
			}					
			StringBuilder str = new StringBuilder();
	        for (int i = 0; i < args.length; i++) {
		        str.append(args[i] + " ");
		}
	        String array = str.toString();
	        List<String> arrayList = getConfig().getStringList("ArrayMessages");
	        // remove drops the first entry equal to the joined text, trailing space included, so
	        // it matches entries stored by /addarray. With no match the list stays the same, and
	        // the confirmation is still sent.
	        arrayList.remove(array);       
	        getConfig().set("ArrayMessages", arrayList);
	        saveConfig();
	        String newmotd = getConfig().getString("motd.ingame");	   
			String linefeed = System.getProperty("line.separator"); 					
			Player p = null;
            World world;
            if (sender instanceof Player) {
            	p = (Player) sender;
                world = p.getWorld();
            } else {
                world = getServer().getWorlds().get(0);
            }
            long Time = world.getTime();
            int hour = (int)((Time / 1000 + 8) % 24);
            int min = (int)(60 * (Time % 1000) / 1000);
            String players = "";
            for (Player player1 : getServer().getOnlinePlayers()) {
                players += (players.isEmpty() ? "" : ", ") + player1.getDisplayName();
            }
            newmotd = newmotd.replaceAll(getConfig().getString("character.online"), players);
            newmotd = newmotd.replaceAll(getConfig().getString("character.player"), sender.getName());
            newmotd = newmotd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
            newmotd = newmotd.replaceAll(getConfig().getString("character.color"), "§");
            newmotd = newmotd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
            newmotd = newmotd.replaceAll(getConfig().getString("character.newline"), linefeed);
            sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "Array removed: " + ChatColor.RESET + array);					
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("setmotd")) {
			if (!sender.hasPermission("motd.set")) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
				return true;
			}									
			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.enterMessage"));
				return true;
			}					
			StringBuilder str = new StringBuilder();
	        for (int i = 0; i < args.length; i++) {
		        str.append(args[i] + " ");
		}
	        String motd = str.toString();				
			// The new in-game template is saved, then read back and expanded as a preview for the
			// sender; the next join uses it too.
			getConfig().set("motd.ingame", motd);
			saveConfig();
	        String newmotd = getConfig().getString("motd.ingame");	   
			String linefeed = System.getProperty("line.separator");  
			Player p = null;
            World world;
            if (sender instanceof Player) {
            	p = (Player) sender;
                world = p.getWorld();
            } else {
                world = getServer().getWorlds().get(0);
            }
            long Time = world.getTime();
            int hour = (int)((Time / 1000 + 8) % 24);
            int min = (int)(60 * (Time % 1000) / 1000);
            String players = "";
            for (Player player1 : getServer().getOnlinePlayers()) {
                players += (players.isEmpty() ? "" : ", ") + player1.getDisplayName();
            }
            newmotd = newmotd.replaceAll(getConfig().getString("character.online"), players);
            newmotd = newmotd.replaceAll(getConfig().getString("character.player"), sender.getName());
            newmotd = newmotd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
            newmotd = newmotd.replaceAll(getConfig().getString("character.color"), "§");
            newmotd = newmotd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion()); 
            newmotd = newmotd.replaceAll(getConfig().getString("character.newline"), linefeed);
            sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "MOTD set to:\n" + ChatColor.RESET + newmotd);				
			return true;
		}
		if (cmd.getName().equalsIgnoreCase("setpingmotd")) {
			if (!sender.hasPermission("motd.set")) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.noPermission"));
				return true;
			}									
			if (args.length == 0) {
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString
						("message.enterMessage"));
				return true;
			}					
			StringBuilder str = new StringBuilder();
	        for (int i = 0; i < args.length; i++) {
		        str.append(args[i] + " ");
		}
	        String motd = str.toString();				
			// The joined arguments replace motd.system, and the preview below applies the same
			// markers as onServerPing.
			getConfig().set("motd.system", motd);
			saveConfig();
	        String linefeed = System.getProperty("line.separator");
			String system = getConfig().getString("motd.system");		
			String lastJoined = getConfig().getString("lastJoined");
			Player p = null;
			World world;
			if (sender instanceof Player) {
				p = (Player) sender;
			    world = p.getWorld();
			} else {
			    world = getServer().getWorlds().get(0);
			}
			long Time = world.getTime();
			int hour = (int)((Time / 1000 + 8) % 24);
			int min = (int)(60 * (Time % 1000) / 1000);
			system = system.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
			system = system.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
			system = system.replaceAll(getConfig().getString("character.color"), "§");
			system = system.replaceAll(getConfig().getString("character.newline"), linefeed);
			system = system.replaceAll(getConfig().getString("character.lastJoin"), lastJoined);
            sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "MOTD set to:\n" + ChatColor.RESET + system);				
			return true;
		}
		return true;
	}
	/**
	 * Passes if the player has the given permission, the general motd.chatcolors permission, or is
	 * op; any one of the three is enough.
	 */
	public boolean hasPerms(Player player, String permission) {
		if (!player.hasPermission(permission) && !player.hasPermission("motd.chatcolors") && !player.isOp()) {
			return false;
		}
		return true;
	}
	private final String colorChar = "&";
	/**
	 * A character's position in this string is the index passed to checkPermissions, so '0' is
	 * index 0.
	 */
	private final String PossColors = "0123456789abcdefklmnor";	
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onSignChange(SignChangeEvent event) {
		Player player = event.getPlayer();
		for (int forInt = 0; forInt < 4; forInt++) { 
			// Only the four sign lines are scanned, and empty lines are left as they are.
			if (!event.getLine(forInt).isEmpty()) {
				// Limit -1 keeps trailing empty pieces, so a line ending in '&' still yields a
				// final empty piece that restores the '&'. Example: 'a&cHi&' splits into 'a',
				// 'cHi' and '', and becomes 'a§cHi&' when the player may use c.
				String[] splitLine = event.getLine(forInt).split(colorChar, -1);
				String newLine = splitLine[0];			
				for (int i = 1; i < splitLine.length; i++) {									
					int col;
					// A piece becomes a code only if its first character is in PossColors, the
					// player may use that color, and text follows it; '&c' alone at the end of a
					// line stays literal.
					if (splitLine[i].length() == 0 || (col = PossColors.indexOf(splitLine[i].toLowerCase().charAt(0))) == -1 || !checkPermissions(player, col) || splitLine[i].length() <= 1)  // not a color, OR shouldn't be a color. leave.
						newLine += colorChar;
					else
						newLine += "§";
					newLine += splitLine[i];
				}			
				event.setLine(forInt, newLine);
			}
		}
	}	
    /**
     * Index 0, the '0' code, is allowed for everyone; every other code, format codes included,
     * needs motd.signcolors.
     */
    private boolean checkPermissions(Player player, int colour) {
        if (colour == 0 || player.hasPermission("motd.signcolors"))
            return true;
        return false;
    }
}
