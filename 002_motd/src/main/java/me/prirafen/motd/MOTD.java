/*
 * Bukkit plugin main class that greets joining players, sets the server-list MOTD on each ping,
 * colours sign text and handles the motd, rainbow, random, setmotd and setpingmotd commands.
 * Message text comes from the config keys motd.ingame and motd.system and the ArrayMessages list,
 * and each output path swaps configured placeholder tokens for a colour sign, the line separator,
 * a player name, world time, server version, the online list or the lastJoined name. onPlayerJoin
 * writes lastJoined to the config, and onServerPing and the command previews read it back. The
 * list field is filled only in onEnable, so commands that edit ArrayMessages disable and re-enable
 * the plugin to refresh it.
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
	 * Acts both as the plugin and as its own listener; onEnable registers it for the join, ping
	 * and sign events below.
	 */
	public class MOTD extends JavaPlugin implements Listener{
		/**
		 * Picks a random ArrayMessages entry in onServerPing; nothing else here uses it.
		 */
		Random gen = new Random();
		/**
		 * In-memory copy of ArrayMessages, read by onServerPing and viewarray; onEnable is the
		 * only place that refills it, so config edits show up here only after a re-enable.
		 */
		List<String> list = new ArrayList<String>();		
		public MOTD plugin;
		/**
		 * Set in onEnable and used only there to register parser.
		 */
		private PluginManager pm;
		
		@Override
		public void onEnable() {
			this.pm = this.getServer().getPluginManager();
			// parser is a field initializer, so it was built during construction and already
			// exists when onEnable runs.
			pm.registerEvents(parser, this);
			// Loaded before copyDefaults and saveConfig below, so the list is whatever
			// getStringList returns from the config as currently loaded.
			this.list = this.getConfig().getStringList("ArrayMessages");
				// Blocks the enabling thread for 100 ms; an interrupt only prints the stack trace
				// and enabling carries on.
				try {
				    Thread.sleep(100);		    
				} 
				catch(InterruptedException e) {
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
	
				// version holds the value read before the set below, so the startup line prints
				// that old value, or null if the key is missing; the set only changes the
				// in-memory config, which saveConfig then writes.
				String version = this.getConfig().getString("version.version");
				if(!"6.2".equals(version)){
					this.getConfig().set("version.version","6.2");
				}
				
				System.out.println("[Power MOTD] " + "Power MOTD " + version + " Enabled!");
				// copyDefaults(true) fills missing keys from the default config, and saveConfig
				// writes the merged result to disk.
				this.getConfig().options().copyDefaults(true);
				this.saveConfig();
				// Registers this class's @EventHandler methods; until this line only parser is
				// listening.
				Bukkit.getServer().getPluginManager().registerEvents(this, this);
			
		}
				
		@EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled = true)
		public void onPlayerJoin (PlayerJoinEvent event){
			Player player = event.getPlayer();
			// The platform separator, "\n" on Unix-like systems or "\r\n" on Windows, is what
			// replaces the newline token.
			String linefeed = System.getProperty("line.separator");
			String motd = this.getConfig().getString("motd.ingame");
			
			// When enabled.ingame is false, nothing is sent and lastJoined is not updated.
			if(this.getConfig().getBoolean("enabled.ingame")){
		        // The joining player's own world gives the time.
		        World w = player.getWorld();
		        long time = w.getTime();
		        // Hour is (time/1000 + 8) mod 24 using integer division; for time 6000 that is (6
		        // + 8) mod 24 = 14.
		        int hour = (int) ((time/1000+8)%24);
		        // Minutes come from the remainder: time 1500 gives 60*500/1000 = 30, so "9:30".
		        // The minute is not zero-padded, so time 1050 gives 60*50/1000 = 3 and "9:3".
		        int min = (int) (60*(time%1000)/1000);
		        String playerList = "";
		        
		        // Each pass appends a display name, so playerList ends up holding every online
		        // player, joined by ", ".
		        for (Player player1 : getServer().getOnlinePlayers())
					playerList += (playerList.isEmpty() ? "" : ", ") + player1.getDisplayName();
		        			        
				// replaceAll reads each config token as a regular expression and the replacement
				// as a pattern in which "$" and "\" are special. The order matters: the player
				// name is inserted third, so a token inside a name is still replaced by the later
				// steps, while the online list, inserted last, is left as is.
				motd = motd.replaceAll(this.getConfig().getString("character.color"), "§");
				motd = motd.replaceAll(this.getConfig().getString("character.newline"), linefeed);
				motd = motd.replaceAll(this.getConfig().getString("character.player"), player.getName());
				motd = motd.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min);
				motd = motd.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion());
				motd = motd.replaceAll(this.getConfig().getString("character.online"), playerList);
				player.sendMessage(motd);
				// Stores the name for the ping MOTD and the command previews; saveConfig writes it
				// to disk and reloadConfig then re-reads the file into memory.
				this.getConfig().set("lastJoined", player.getName());
				
				this.saveConfig();
				this.reloadConfig();
				
			}
		}

	
		@EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled = true)
		public void onServerPing (ServerListPingEvent e){
			String motd = this.getConfig().getString("motd.system");
			
			if(this.getConfig().getBoolean("enabled.system")){
				// If enabled.systemArrayList is false, or list is empty, the single motd.system is
				// used. Otherwise a random entry from list is used instead.
				if(!this.getConfig().getBoolean("enabled.systemArrayList") || list.isEmpty()){
			        // A ping has no player, so the first loaded world supplies the time, with the
			        // same hour and minute maths as onPlayerJoin.
			        World w = this.getServer().getWorlds().get(0);
					long time = w.getTime();
					int hour = (int) ((time/1000+8)%24);
					int min = (int) (60*(time%1000)/1000);
					String linefeed = System.getProperty("line.separator");
					String lastJoined = this.getConfig().getString("lastJoined");
	
					// The ping text supports the colour, time, version, newline and lastJoin
					// tokens only; player and online tokens are left untouched.
					motd = motd.replaceAll(this.getConfig().getString("character.color"), "§")
							.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min)
							.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion())
							.replaceAll(this.getConfig().getString("character.newline"), linefeed)
							.replaceAll(this.getConfig().getString("character.lastJoin"), lastJoined);

					// Not reached when enabled.system is false, so the server's own MOTD stays.
					e.setMotd(motd);
					
				}else if(this.getConfig().getBoolean("enabled.systemArrayList")){
					String linefeed = System.getProperty("line.separator");
			        World w = this.getServer().getWorlds().get(0);
					long time = w.getTime();
					int hour = (int) ((time/1000+8)%24);
					int min = (int) (60*(time%1000)/1000);
					String lastJoined = this.getConfig().getString("lastJoined");
					// list is loaded once in onEnable.
					String motd1 = list.get(gen.nextInt(list.size()));
					
					motd1 = motd1.replaceAll(this.getConfig().getString("character.color"), "§")
							.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min)
							.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion())
							.replaceAll(this.getConfig().getString("character.newline"), linefeed)
							.replaceAll(this.getConfig().getString("character.lastJoin"), lastJoined);
					
					
					e.setMotd(motd1);
				}											
			}	
		}
		
		private final PrintColors printcolors = new PrintColors(this);
		private final PCCP parser = new PCCP(this);

		@Override
		public void onDisable() {
			System.out.println("[Power MOTD] Power MOTD Disabled!");
		}
		
		/**
		 * Dispatches on the command name; every path that falls through ends at the final return
		 * true, so Bukkit's usage message appears only where a branch returns false.
		 */
		public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
			
			if(cmd.getName().equalsIgnoreCase("motd")){
				// With no arguments one of these two branches always returns, so all the
				// subcommand checks below run with at least one argument and args[0] exists.
				if(!sender.hasPermission("motd.see") && args.length == 0){	
					sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
					return true;
				}else if(sender.hasPermission("motd.see") && args.length == 0){
					String linefeed = System.getProperty("line.separator");
					String motd = this.getConfig().getString("motd.ingame");
					String system = this.getConfig().getString("motd.system");
					String lastJoined = this.getConfig().getString("lastJoined");
					// Players see their own world's time; the console uses the first loaded world.
					World w = (sender instanceof Player) ? ((Player) sender).getWorld() : this.getServer().getWorlds().get(0);
					long time = w.getTime();
					int hour = (int) ((time/1000+8)%24);
					int min = (int) (60*(time%1000)/1000);
			        String playerList = "";
			        
			        for (Player player1 : getServer().getOnlinePlayers())
						playerList += (playerList.isEmpty() ? "" : ", ") + player1.getDisplayName();
			        
					motd = motd.replaceAll(this.getConfig().getString("character.color"), "§")
							.replaceAll(this.getConfig().getString("character.newline"), linefeed)	
							.replaceAll(this.getConfig().getString("character.player"), sender.getName())
							.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min)
							.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion())
							.replaceAll(this.getConfig().getString("character.online"), playerList);
					
					system = system.replaceAll(this.getConfig().getString("character.color"), "§")
							.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min)
							.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion())
							.replaceAll(this.getConfig().getString("character.newline"), linefeed)
							.replaceAll(this.getConfig().getString("character.lastJoin"), lastJoined);

					// Prints both MOTDs rendered with the same tokens as the join and ping
					// handlers, but the in-game one uses the sender's name for the player token.
					sender.sendMessage(ChatColor.GOLD + "-------------------- " + ChatColor.AQUA + ChatColor.BOLD +"Power " + ChatColor.RESET + ChatColor.AQUA + " MOTD" + ChatColor.GOLD + " --------------------");
					sender.sendMessage(ChatColor.DARK_AQUA + this.getConfig().getString("message.motd.inGame") + ":" + "\n"  + ChatColor.RESET + motd);						
					sender.sendMessage(ChatColor.GOLD + "-----------------------------------------------------");
					sender.sendMessage(ChatColor.DARK_AQUA + this.getConfig().getString("message.motd.system") + ":" + "\n"  + ChatColor.RESET + system);
					sender.sendMessage(ChatColor.GOLD + "-----------------------------------------------------");
					return true;
										
				}else if(!sender.hasPermission("motd.help")){
					// Reached only with arguments; without motd.help the denial is sent only for
					// exactly "help", and other subcommands carry on to the checks below.
					if(args[0].equalsIgnoreCase("help") && args.length == 1){
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
					}
					
				}else if(sender.hasPermission("motd.help") && args[0].equalsIgnoreCase("help")){
					// With motd.help, "help" shows the menu whatever extra arguments follow, since
					// args.length is not checked here.
					String version = this.getConfig().getString("version.version");
										
						sender.sendMessage(ChatColor.GOLD + "---------------- " + ChatColor.AQUA + ChatColor.BOLD +"Power" + ChatColor.RESET + ChatColor.AQUA + " MOTD " + version + ChatColor.GOLD + " ----------------");
						sender.sendMessage(ChatColor.GREEN + "/motd " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.motd"));
						sender.sendMessage(ChatColor.GREEN + "/motd help " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.motdHelp"));
						sender.sendMessage(ChatColor.GREEN + "/motd reload " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.motdReload"));
						sender.sendMessage(ChatColor.GREEN + "/motd colors " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.motdColors"));
						sender.sendMessage(ChatColor.GREEN + "/motd array " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.toggleArray"));
						sender.sendMessage(ChatColor.GREEN + "/motd viewarray " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.viewArray"));
						sender.sendMessage(ChatColor.GREEN + "/motd addarray " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.addArray"));
						sender.sendMessage(ChatColor.GREEN + "/motd delarray " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.delArray"));
						sender.sendMessage(ChatColor.GREEN + "/setmotd " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.setmotd"));
						sender.sendMessage(ChatColor.GREEN + "/setpingmotd " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.setpingmotd"));
						sender.sendMessage(ChatColor.GREEN + "/rainbow " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.rainbow"));
						sender.sendMessage(ChatColor.GREEN + "/random " + ChatColor.DARK_GREEN + "-" + this.getConfig().getString("message.helpMenu.random"));
						sender.sendMessage(ChatColor.GOLD + "---------------------------------------------");
					}
					
				// A separate if, not part of the help chain, so it is still tested after the help
				// branches; "reload" requires exactly one argument.
				if(!sender.hasPermission("motd.reload") && args.length == 1 && args[0].equalsIgnoreCase("reload")){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
				}else if(sender.hasPermission("motd.reload") && args.length == 1 && args[0].equalsIgnoreCase("reload")){
					String version = this.getConfig().getString("version.version");
				    sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN +" Reloading Power MOTD "+version);
				    sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN+" Reloading Config.yml");
				
					// reloadConfig re-reads the file and saveConfig writes it back, then disabling
					// and enabling the plugin found under the name "PowerMOTD" runs onDisable and
					// onEnable again, which refills list.
					this.reloadConfig();
					this.saveConfig();
					sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN + " Config.yml reloaded!");
					PluginManager plg = Bukkit.getPluginManager();
				    Plugin plgname = plg.getPlugin("PowerMOTD");
				    plg.disablePlugin(plgname);
				    plg.enablePlugin(plgname);
				    sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_GREEN + " Power MOTD Reloaded!");
				}

				// player stays null for the console; the check below uses instanceof before
				// hasPerms, so hasPerms never receives null.
				Player player = null;
				if(sender instanceof Player){
					player = (Player)sender;
				}
				if(args[0].equalsIgnoreCase("colors")) {
					if(sender instanceof Player && !hasPerms(player, "motd.colors")) {
						sender.sendMessage(ChatColor.RED + "[Power MOTD] "+ ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
						// Returning false here makes Bukkit also send the command's usage text
						// after the denial.
						return(false);
					}
					printcolors.printcolors(sender);
					return(true);
				}
				if(args[0].equalsIgnoreCase("array")){
					if(!sender.hasPermission("motd.togglearray")){
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
					}else{
						// Flips enabled.systemArrayList and saves; the on and off messages are
						// sent as stored, without token or colour replacement.
						boolean array = this.getConfig().getBoolean("enabled.systemArrayList");
							if(array == false){
								this.getConfig().set("enabled.systemArrayList",true);
								sender.sendMessage(this.getConfig().getString("message.arrayOn"));
							}else if(array == true){
								this.getConfig().set("enabled.systemArrayList",false);
								sender.sendMessage(this.getConfig().getString("message.arrayOff"));
							}
							this.saveConfig();
					}										
				}
					
				if(args[0].equalsIgnoreCase("viewarray")){
					if(sender.hasPermission("motd.viewarray")){
						// Page defaults to 1; a non-numeric second argument is ignored and keeps
						// page 1.
						int i = 1;
						try{
							if(args.length > 1)
								i = Integer.parseInt(args[1]);
						}
						catch(NumberFormatException e){
							//do nothing
						}
						
						sender.sendMessage(ChatColor.GOLD + "---MOTDs List ---");
						// Page i covers indexes (i-1)*10 to 10*i-1, so page 2 shows entries 11 to
						// 20. The bounds test skips any index outside the list, so page 0 or a
						// page past the end prints only the header and footer.
						for(int ii = (i - 1) * 10; ii < (10 * i); ii++){
							if(ii >= 0 && ii < this.list.size())
								sender.sendMessage(ChatColor.DARK_AQUA + "Message #" + ChatColor.DARK_GREEN + String.valueOf(ii + 1) + ": " + ChatColor.RESET + list.get(ii).replaceAll(this.getConfig().getString("character.color"), "§").replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion()).replaceAll(this.getConfig().getString("character.newline"), System.getProperty("line.separator")).replaceAll(this.getConfig().getString("character.lastJoin"), this.getConfig().getString("lastJoined")));
						}
						// The total is (size-1)/10 rounded down, plus 1. Example: 25 entries gives 2
						// + 1 = 3 pages, exactly 20 entries give 2, and an empty list gives 1.
						sender.sendMessage(ChatColor.GRAY + "Page [" + String.valueOf(i) + " of " + String.valueOf((int)(Math.abs((this.list.size() - 1) / 10.0)) + 1) + "]");
					}else
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
				}
					
				if(args[0].equalsIgnoreCase("addarray")){
					if(!sender.hasPermission("motd.addarray")){
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
						return true;
					}
					
					// With only "addarray" there is no text to add, so it asks for a message and
					// stops.
					if(args.length == 1){
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.enterMessage"));
						return true;
					}
					
					StringBuilder builder = new StringBuilder();     	
					
				    // Each word gets a trailing space, so "/motd addarray Hello world" stores
				    // "Hello world " with the space at the end.
				    for(int i = 1; i < args.length; i++){
				    	builder.append(args[i] + " ");
				    }
					String array = builder.toString();
					List<String> arrayList = this.getConfig().getStringList("ArrayMessages");
					// The config list is edited and saved directly, while the in-memory list field
					// stays stale until the re-enable below.
					arrayList.add(array);
					this.getConfig().set("ArrayMessages", arrayList);
					this.saveConfig();
					String linefeed = System.getProperty("line.separator");
					String lastJoined = this.getConfig().getString("lastJoined");
					World w = (sender instanceof Player) ? ((Player) sender).getWorld() : this.getServer().getWorlds().get(0);
					long time = w.getTime();
					int hour = (int) ((time/1000+8)%24);
					int min = (int) (60*(time%1000)/1000);
		        	String playerList = "";

		        	for (Player player1 : getServer().getOnlinePlayers())
		                playerList += (playerList.isEmpty() ? "" : ", ") + player1.getDisplayName();
		        
		        	// The stored entry keeps its raw tokens; only this confirmation copy is
		        	// rendered, and unlike the ping it also replaces the online and player tokens.
		        	array = array.replaceAll(this.getConfig().getString("character.online"), playerList)
		        			.replaceAll(this.getConfig().getString("character.player"), sender.getName())
		        			.replaceAll(this.getConfig().getString("character.lastJoin"), lastJoined)
		        			.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min)
		        			.replaceAll(this.getConfig().getString("character.color"), "§")
		        			.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion())
		        			.replaceAll(this.getConfig().getString("character.newline"), linefeed);
		        	
		        	sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "Array added: " + ChatColor.RESET + array);
		        	// Disabling and enabling the plugin reruns onEnable, so the new entry reaches
		        	// list and the ping rotation.
		        	this.reloadConfig();
		        	this.saveConfig();
		        	PluginManager plg = Bukkit.getPluginManager();
		        	Plugin plgname = plg.getPlugin("PowerMOTD");
		        	plg.disablePlugin(plgname);
		        	plg.enablePlugin(plgname);
		        	return true;
		        		        	
				}
				if(args[0].equalsIgnoreCase("delarray")){
					if(!sender.hasPermission("motd.delarray")){
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
						return true;
					}
					
					if(args.length == 1){
						sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.enterMessage"));
						return true;
					}
					
					StringBuilder builder = new StringBuilder();     	
					
				    for(int i = 1; i < args.length; i++){
				    	builder.append(args[i] + " ");
				    }
					String array = builder.toString();
					// The text is rebuilt with the same trailing-space rule as addarray, so typing
					// the same words finds an entry that addarray stored.
					List<String> arrayList = this.getConfig().getStringList("ArrayMessages");
					// List.remove removes only the first exact match; with no match the list is
					// unchanged but the "Array removed" message is still sent.
					arrayList.remove(array);
					this.getConfig().set("ArrayMessages", arrayList);
					this.saveConfig();
					String linefeed = System.getProperty("line.separator");
					String lastJoined = this.getConfig().getString("lastJoined");
					World w = (sender instanceof Player) ? ((Player) sender).getWorld() : this.getServer().getWorlds().get(0);
					long time = w.getTime();
					int hour = (int) ((time/1000+8)%24);
					int min = (int) (60*(time%1000)/1000);
		        	String playerList = "";

		        	for (Player player1 : getServer().getOnlinePlayers())
		                playerList += (playerList.isEmpty() ? "" : ", ") + player1.getDisplayName();
		        
		        	array = array.replaceAll(this.getConfig().getString("character.online"), playerList)
		        			.replaceAll(this.getConfig().getString("character.player"), sender.getName())
		        			.replaceAll(this.getConfig().getString("character.lastJoin"), lastJoined)
		        			.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min)
		        			.replaceAll(this.getConfig().getString("character.color"), "§")
		        			.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion())
		        			.replaceAll(this.getConfig().getString("character.newline"), linefeed);
		        	
		        	sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "Array removed: " + ChatColor.RESET + array);
		        	this.reloadConfig();
		        	this.saveConfig();
		        	PluginManager plg = Bukkit.getPluginManager();
		        	Plugin plgname = plg.getPlugin("PowerMOTD");
		        	plg.disablePlugin(plgname);
		        	plg.enablePlugin(plgname);
		        	return true;
		        		        	
				}
			}
			
			
			if(cmd.getName().equalsIgnoreCase("rainbow")){
				
				// The null case cannot reach player.chat, because the console is turned away by
				// the third check below.
				Player player = (sender instanceof Player) ? (Player) sender : null;
				
				// The checks run in this order: empty text first, then permission, then whether
				// the sender is a player.
				if(args.length == 0){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.enterMessage"));
					return true;
				}else if(!sender.hasPermission("rainbowtext.run")){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
					return true;
				}else if(!(sender instanceof Player)){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPlayer"));
					return true;
				}
				
				int i = 0;
				String completeMessage = "";
				
				for(String var : args) {  
					char[] charar = var.toCharArray();
					for(char let : charar) {
						// Each letter gets "&" plus a lowercase hex digit (i mod 15) + 1, cycling
						// 1 to f and never 0: i = 0 gives "&1", i = 9 gives "&a", i = 15 wraps
						// back to "&1". The space added between words does not advance i.
						completeMessage += "&" + Integer.toString((i % 15) + 1,16) + Character.toString(let);
						i++;
					}
					completeMessage += " ";
				}
				
				// The coloured text is sent as chat from the player, so any "&" handling is left
				// to whatever processes that chat.
				player.chat(completeMessage);
				
				return true;
				
			}else if(cmd.getName().equalsIgnoreCase("random")){
				
				Player player = (sender instanceof Player) ? (Player) sender : null;
				
				if(args.length == 0){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.enterMessage"));
					return true;
				}else if(!sender.hasPermission("motd.random")){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
					return true;
				}else if(!(sender instanceof Player)){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPlayer"));
					return true;
				}
				
				Random generator = new Random();
				// Start and step are both 1 to 10, so every step is below 15 and never a multiple
				// of 15; two adjacent letters therefore never share a code. Example: i = 3 gives
				// "&4", and a step of 5 makes i = 8 and "&9".
				int i = generator.nextInt(10) + 1;
				String completeMessage = "";

				for(String var : args) {  
					char[] charar = var.toCharArray();
					for(char let : charar) {
						completeMessage += "&" + Integer.toString((i % 15) + 1,16) + Character.toString(let);
						i = i + generator.nextInt(10) + 1;
					}
					completeMessage += " ";
				}
				
				player.chat(completeMessage);
				
				return true;
			}
			
			
			if(cmd.getName().equalsIgnoreCase("setmotd")){
				if(!sender.hasPermission("motd.set")){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
					return true;
				}
				
				if(args.length == 0){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.enterMessage"));
					return true;
				}				
				StringBuilder builder = new StringBuilder();     			
			    // Joins all arguments with a trailing space each, so "/setmotd Hi there" stores
			    // "Hi there " in motd.ingame.
			    for(int i = 0; i < args.length; i++){
			    	builder.append(args[i] + " ");
			    }
				
				String motd = builder.toString();												
				this.getConfig().set("motd.ingame", motd);
				this.saveConfig();		    	    
		    	// Read back after saving; the config keeps the raw tokens and only this preview is
		    	// rendered.
		    	String newmotd = this.getConfig().getString("motd.ingame");
		    	String linefeed = System.getProperty("line.separator");
		    	World w = (sender instanceof Player) ? ((Player) sender).getWorld() : this.getServer().getWorlds().get(0);
				long time = w.getTime();
				int hour = (int) ((time/1000+8)%24);
				int min = (int) (60*(time%1000)/1000);
		    	String playerList = "";
		    	
		    	for (Player player1 : getServer().getOnlinePlayers())
	                playerList += (playerList.isEmpty() ? "" : ", ") + player1.getDisplayName();
	        
		    	// The order differs from onPlayerJoin: here the online list goes in first, so
		    	// tokens inside display names are still replaced by the later steps.
		    	newmotd = newmotd.replaceAll(this.getConfig().getString("character.online"), playerList);
		    	newmotd = newmotd.replaceAll(this.getConfig().getString("character.player"), sender.getName());
				newmotd = newmotd.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min);
				newmotd = newmotd.replaceAll(this.getConfig().getString("character.color"), "§");
				newmotd = newmotd.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion());
				newmotd = newmotd.replaceAll(this.getConfig().getString("character.newline"), linefeed);
				
				sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "MOTD set to:" + "\n" + ChatColor.RESET + newmotd);
				return true;
			}
			if(cmd.getName().equalsIgnoreCase("setpingmotd")){
				if(!sender.hasPermission("motd.set")){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.noPermission"));
					return true;
				}
				
				if(args.length == 0){
					sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + this.getConfig().getString("message.enterMessage"));
					return true;
				}				
				StringBuilder builder = new StringBuilder();     			
			    for(int i = 0; i < args.length; i++){
			    	builder.append(args[i] + " ");
			    }
				
				String motd = builder.toString();												
				// Stored raw like setmotd; onServerPing renders it on each ping when
				// enabled.system is true and the array mode is off or empty.
				this.getConfig().set("motd.system", motd);
				this.saveConfig();		    	    
		    	String linefeed = System.getProperty("line.separator");
		    	String system = this.getConfig().getString("motd.system");
		    	String lastJoined = this.getConfig().getString("lastJoined");
		    	World w = (sender instanceof Player) ? ((Player) sender).getWorld() : this.getServer().getWorlds().get(0);
				long time = w.getTime();
				int hour = (int) ((time/1000+8)%24);
				int min = (int) (60*(time%1000)/1000);
		    	
		    	// Uses the same token set as onServerPing, so the preview shows what a ping would
		    	// show, apart from the time coming from the sender's world.
		    	system = system.replaceAll(this.getConfig().getString("character.time"), hour + ":" + min);
		    	system = system.replaceAll(this.getConfig().getString("character.version"), this.getServer().getBukkitVersion());
		    	system = system.replaceAll(this.getConfig().getString("character.color"), "§");
		    	system = system.replaceAll(this.getConfig().getString("character.newline"), linefeed);
		    	system = system.replaceAll(this.getConfig().getString("character.lastJoin"), lastJoined);
		    	
		    	sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "MOTD set to:" + "\n" + ChatColor.RESET + system);
		    	return true;
			}
			
			// Reached by unmatched /motd subcommands and other command names; true keeps Bukkit
			// from sending usage text.
			return true;
		}
		
		/**
		 * Passes if the player has the named permission, the general motd.chatcolors permission,
		 * or is an operator; only one of the three is needed.
		 */
		public boolean hasPerms(Player player, String permission) {
			if(!player.hasPermission(permission) && !player.hasPermission("motd.chatcolors") && !player.isOp()) {
				return(false);
			}
			return(true);
		}
		
		/**
		 * Signs use "&" as the colour marker; split reads it as a regular expression, where "&" is
		 * an ordinary character.
		 */
		private final String colorChar = "&";
		/**
		 * A code letter's index in this string is what checkPermissions gets, so index 0 is "0"
		 * and every other code is a higher index.
		 */
		private final String PossColors = "0123456789abcdefklmnor";
		@EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled = true)
		public void onSignChange(SignChangeEvent event) {
			Player player = event.getPlayer();
			
			// Signs have four lines, indexes 0 to 3; empty lines are left unchanged.
			for(int forInt = 0; forInt < 4; forInt++)  {
				if(event.getLine(forInt).isEmpty())
					continue;
				
				// A limit of -1 keeps empty pieces, so "&aHi&&b" splits into "", "aHi", "", "b".
				// The first piece is copied as is because no marker comes before it.
				String[] splitLine = event.getLine(forInt).split(colorChar, -1);
				String newLine = splitLine[0];
				
				for(int i = 1; i < splitLine.length; i++)  {
					int col;
					// A piece turns its marker into "§" only if it starts with a known code, the
					// player may use that code and text follows the code. Tracing "&aHi&&b" with
					// motd.signcolors: "aHi" becomes "§aHi", the empty piece adds a plain "&", and
					// "b" has no text after its code, so it stays "&b", giving "§aHi&&b".
					if(splitLine[i].length() != 0 && (col = PossColors.indexOf(splitLine[i].toLowerCase().charAt(0))) != -1 && checkPermissions(player, col) && splitLine[i].length() > 1)  {
						newLine += "§";
					}
						
					
					else{
						// This doesn't matter, because it just prints another "&"
						// Also it skips over "&&" which gets recognized
						// as ColorChar
						
						newLine += colorChar;
					}
					
					newLine += splitLine[i];
				}
				
				event.setLine(forInt, newLine);
			}
		}
		
	
		/**
		 * Code index 0 ("0") is allowed for everyone; any other code needs motd.signcolors.
		 */
		private boolean checkPermissions(Player player, int colour)  {
			if(!(colour == 0) && !player.hasPermission("motd.signcolors")) {
				return(false);
			}
			
			return(true);
		}
	
}
