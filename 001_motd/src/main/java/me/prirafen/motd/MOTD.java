/*
 * Bukkit plugin main class that builds message-of-the-day text from config.yml templates and shows
 * it in three places: a chat message to each joining player, the server-list ping description, and
 * the /motd command output. Each template goes through a chain of String.replaceAll calls that
 * swap configured token strings for the color prefix §, a line separator, a player name, an
 * in-game clock, the Bukkit version and the online-player list. The /setmotd and /setpingmotd
 * commands write new templates back into the config. A sign listener turns '&' codes on signs into
 * colors. The handlers only fire once onEnable has registered this object as a listener.
 */
package me.prirafen.motd;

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

public class MOTD extends JavaPlugin implements Listener {
	private PluginManager pm;

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		String linefeed = System.getProperty("line.separator");
		// The template is read again on every join, so a change made by /setmotd or a reload
		// applies to the next player who joins.
		String motd = this.getConfig().getString("motd.ingame");

		// The joining player's own world gives the time.
		World world = player.getWorld();
		long time = world.getTime(); // get the server time

		// shift the tick clock by 8 hours
		int hour = (int) ((time / 1000 + 8) % 24); // server time in hours
		// With time 14500, hour is (14 + 8) % 24 = 22 and min is 60 * 500 / 1000 = 30, giving
		// "22:30"; minutes are not zero-padded, so time 13050 gives "21:3".
		int min = (int) (60L * (time % 1000) / 1000); // server time in minutes

		String playerList = "";

		// After this loop playerList holds the display names of all online players, joined by
		// ", ", or stays empty when nobody is online.
		for (Player player1 : getServer().getOnlinePlayers()) {
			playerList += (playerList.isEmpty() ? "" : ", ") + player1.getDisplayName();
		}
		// Replace the color characters with a specific color character.
		motd = motd.replaceAll(this.getConfig().getString("character.color"),
				"§");
		// Color codes were swapped in on the step before, so a color token inside a value inserted
		// from here on, such as a display name, stays as typed. replaceAll treats each configured
		// token as a regular expression.
		motd = motd.replaceAll(
				this.getConfig().getString("character.newline"), linefeed);
		motd = motd.replaceAll(this.getConfig().getString("character.player"),
				player.getName());
		motd = motd.replaceAll(this.getConfig().getString("character.time"),
				hour + ":" + min);
		motd = motd.replaceAll(
				this.getConfig().getString("character.version"), getServer()
						.getBukkitVersion());
		motd = motd.replaceAll(this.getConfig().getString("character.online"),
				playerList);
		player.sendMessage(motd);

	}

	@EventHandler
	public void onServerPing(ServerListPingEvent e) {
		// Only the color, time and version tokens are replaced here, so newline, player and
		// online-list tokens in this template stay as written.
		String motd = this.getConfig().getString("motd.system");
		// The time comes from the first world in the list.
		World world = getServer().getWorlds().get(0);

		long time = world.getTime(); // get the server time
		// shift the tick clock by 8 hours
		int hour = (int) ((time / 1000 + 8) % 24); // server time in hours
		int min = (int) (60L * (time % 1000) / 1000); // server time in minutes
		// Replace the color characters with a specific color character.
		motd = motd.replaceAll(this.getConfig().getString("character.color"),
				"§");
		motd = motd.replaceAll(this.getConfig().getString("character.time"),
				hour + ":" + min);
		motd = motd.replaceAll(
				this.getConfig().getString("character.version"), getServer()
						.getBukkitVersion());
		// setMotd changes the description of this one ping response; nothing is stored.
		e.setMotd(motd);
	}

	@Override
	public void onDisable() {
		System.out.println("[Power MOTD] Power MOTD Disabled!");
	}

	@Override
	public void onEnable() {
		this.pm = getServer().getPluginManager();
		// Registers the parser field as a listener; field initializers run during construction, so
		// the object already exists here.
		pm.registerEvents(parser, this);
		try {
			// Blocks the enabling thread for 100 ms before the banner is printed; an interrupt is
			// only logged and startup carries on.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out
				.println("_______________________________________________________________");
		System.out
				.println("|                                                             |");
		System.out
				.println("| ####   ###  #   # ##### ####        #   #  ###  ##### ####  |");
		System.out
				.println("| #   # #   # #   # #     #   #       ## ## #   #   #   #   # |");
		System.out
				.println("| ####  #   # # # # ####  ####        # # # #   #   #   #   # |");
		System.out
				.println("| #     #   # # # # #     #  #        #   # #   #   #   #   # |");
		System.out
				.println("| #      ###   ###  ##### #   #       #   #  ###    #   ####  |");
		System.out
				.println("|_____________________________________________________________|");

		System.out.println(" ");
		// The version is read before copyDefaults and saveConfig, but getConfig falls back to the
		// defaults bundled with the plugin, so a first start still shows the bundled value.
		String version = this.getConfig().getString("version.version");
		System.out.println("[Power MOTD] Power MOTD " + version + " Enabled!");
		// make config.yml..
		this.getConfig().options().copyDefaults(true);
		// With copyDefaults on, saveConfig writes every default key that is missing from the
		// data-folder config.yml, and creates the file on first start.
		this.saveConfig();
		// Register new event Listeners
		Bukkit.getServer().getPluginManager().registerEvents(this, this);

	}

	/**
	 * For /motd, both zero-argument cases return early, so the later args[0] checks for help,
	 * reload and colors always have an argument to read. Those checks run one after another
	 * without returning, so after help or reload, control reaches the colors check and then the
	 * final return true. Only a player refused for colors gets false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// motd
		if (cmd.getName().equalsIgnoreCase("motd")) {
			if (!sender.hasPermission("motd.see") && args.length == 0) {
				sender.sendMessage(ChatColor.RED
						+ "[Power MOTD]"
						+ ChatColor.DARK_RED
						+ this.getConfig().getString("message.noPermission"));
				return true;
			} else if (sender.hasPermission("motd.see") && args.length == 0) {
				String linefeed = System.getProperty("line.separator");
				String motd = this.getConfig().getString("motd.ingame");
				String system = this.getConfig().getString("motd.system");

				// Console senders have no world, so the first loaded world supplies the clock.
				World world = sender instanceof Player ? ((Player) sender)
						.getWorld() : getServer().getWorlds().get(0);
				long time = world.getTime(); // get the server time

				// shift the tick clock by 8 hours
				int hour = (int) ((time / 1000 + 8) % 24); // server time in
															// hours
				int min = (int) (60L * (time % 1000) / 1000); // server time in
																// minutes

				String playerList = "";

				for (Player player : getServer().getOnlinePlayers()) {
					playerList += (playerList.isEmpty() ? "" : ", ") + player.getDisplayName();
				}
				// Replace the color characters with a specific color character.
				motd = motd.replaceAll(
						this.getConfig().getString("character.color"), "§");
				motd = motd.replaceAll(
						this.getConfig().getString("character.newline"),
						linefeed);
				motd = motd.replaceAll(
						this.getConfig().getString("character.player"),
						sender.getName());
				motd = motd.replaceAll(
						this.getConfig().getString("character.time"), hour
								+ ":" + min);// Insert the server time
				motd = motd.replaceAll(
						this.getConfig().getString("character.version"),
						getServer().getBukkitVersion());
				motd = motd.replaceAll(
						this.getConfig().getString("character.online"),
						playerList);

				// The system template gets only the color, time and version tokens, the same ones
				// onServerPing replaces.
				system = system.replaceAll(this.getConfig().getString(
						"character.color"), "§");
				system = system.replaceAll(
						this.getConfig().getString("character.time"), hour
								+ ":" + min);// Insert the server time
				system = system.replaceAll(
						this.getConfig().getString("character.version"),
						getServer().getBukkitVersion());

				sender.sendMessage(ChatColor.GOLD
						+ "-------------------- "
						+ ChatColor.AQUA
						+ ChatColor.BOLD
						+ "Power "
						+ ChatColor.RESET
						+ ChatColor.AQUA
						+ " MOTD"
						+ ChatColor.GOLD
						+ " --------------------");
				sender.sendMessage(ChatColor.DARK_AQUA
						+ this.getConfig().getString("message.motd.inGame")
						+ "\n" + motd);
				sender.sendMessage(ChatColor.GOLD
						+ "-----------------------------------------------------");
				// RESET after the newline keeps the DARK_AQUA label color from running on into the
				// ping template.
				sender.sendMessage(ChatColor.DARK_AQUA
						+ this.getConfig().getString("message.motd.system")
						+ "\n" + ChatColor.RESET + system);
				sender.sendMessage(ChatColor.GOLD
						+ "-----------------------------------------------------");

				return true;
			}
			if (!sender.hasPermission("motd.help")) {
				// Without motd.help, the refusal appears only for exactly one argument "help"; any
				// other input falls through to the checks below.
				if (args[0].equalsIgnoreCase("help") && args.length == 1) {

					sender.sendMessage(ChatColor.RED
									+ "[Power MOTD] "
									+ ChatColor.DARK_RED
									+ this.getConfig().getString(
											"message.noPermission"));
				}
			} else if (sender.hasPermission("motd.help")) {
				// Here any argument count is accepted as long as the first argument is "help".
				if (args[0].equalsIgnoreCase("help")) {
					String version = this.getConfig().getString(
							"version.version");
					sender.sendMessage(ChatColor.GOLD + "---------------- "
							+ ChatColor.AQUA + ChatColor.BOLD + "Power"
							+ ChatColor.RESET + ChatColor.AQUA + " MOTD "
							+ version + ChatColor.GOLD + " ----------------");
					sender.sendMessage(ChatColor.GREEN + "/motd "
							+ ChatColor.DARK_GREEN
							+ this.getConfig().getString("message.helpMenu.motd"));
					sender.sendMessage(ChatColor.GREEN + "/motd help "
							+ ChatColor.DARK_GREEN
							+ this.getConfig().getString("message.helpMenu.motdHelp"));
					sender.sendMessage(ChatColor.GREEN + "/motd reload "
							+ ChatColor.DARK_GREEN
							+ this.getConfig().getString("message.helpMenu.motdReload"));
					sender.sendMessage(ChatColor.GREEN + "/motd colors "
							+ ChatColor.DARK_GREEN
							+ this.getConfig().getString("message.helpMenu.motdColors"));
					sender.sendMessage(ChatColor.GREEN + "/setmotd "
							+ ChatColor.DARK_GREEN
							+ this.getConfig().getString("message.helpMenu.setmotd"));
					sender.sendMessage(ChatColor.GREEN + "/setpingmotd "
							+ ChatColor.DARK_GREEN
							+ this.getConfig().getString("message.helpMenu.setpingmotd"));
					sender.sendMessage(ChatColor.GOLD
							+ "---------------------------------------------");
				}
			}
			if (!sender.hasPermission("motd.reload") && args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					sender.sendMessage(ChatColor.RED
									+ "[Power MOTD] "
									+ ChatColor.DARK_RED
									+ this.getConfig().getString(
											"message.noPermission"));
				}
			}
			if (sender.hasPermission("motd.reload") && args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					String version = this.getConfig().getString(
							"version.version");
					sender.sendMessage(ChatColor.RED + "[Power MOTD]"
							+ ChatColor.DARK_GREEN + " Reloading Power MOTD "
							+ version);
					System.out
							.println("[Power MOTD] Reloading Config.yml");
					// reloadConfig reads config.yml from disk again, and saveConfig then writes
					// that same content back.
					this.reloadConfig();
					this.saveConfig();
					System.out
					.println("[Power MOTD] Config.yml reloaded!");
					PluginManager plg = Bukkit.getPluginManager();
					
					// The plugin is looked up by its registered name. Disabling it unregisters its
					// listeners, and enabling it runs onEnable again, which registers them anew
					// and prints the banner again.
					Plugin plgname = plg.getPlugin("Power MOTD");
					
					plg.disablePlugin(plgname);
					plg.enablePlugin(plgname);

					sender.sendMessage(ChatColor.RED + "[Power MOTD]"
							+ ChatColor.DARK_GREEN + " Power MOTD Reloaded!");
				}

			}
			/* Start Colortext command */
			Player player = null;

			if (sender instanceof Player) {
				player = (Player) sender;
			}
			if (args[0].equalsIgnoreCase("colors")) {
				// Console senders skip this check. For players, hasPerms also accepts
				// motd.chatcolors or operator status, but PrintColors.printcolors still requires
				// motd.colors on its own.
				if (sender instanceof Player && !hasPerms(player, "motd.colors")) {
					sender.sendMessage(ChatColor.RED
									+ "[Power MOTD] "
									+ ChatColor.DARK_RED
									+ this.getConfig().getString(
											"message.noPermission"));
					// Returning false makes Bukkit show the command's usage text after the
					// refusal.
					return false;
				}
				printcolors.printcolors(sender);
				return true;

			}
		}
		// /rainbow
		if (cmd.getName().equalsIgnoreCase("rainbow")) {
			// An empty /rainbow gets the no-permission message if the sender lacks motd.chatcolor
			// and the enter-message prompt otherwise; a sender with arguments but without the
			// permission gets no reply at all.
			if (!sender.hasPermission("motd.chatcolor") && args.length == 0) {
				sender.sendMessage(ChatColor.RED
						+ "[Power MOTD]"
						+ ChatColor.DARK_RED
						+ this.getConfig().getString("message.noPermission"));
				return true;
			} else if (args.length == 0) {
				sender.sendMessage(ChatColor.RED
						+ "[Power MOTD] "
						+ ChatColor.DARK_RED
						+ this.getConfig().getString("message.enterMessage"));
				return true;
			}
			if (sender.hasPermission("motd.chatcolor")) {
				printcolors.rainbowize(sender, args);
			}

		}
		// Set motd
		if (cmd.getName().equalsIgnoreCase("setmotd")) {
			if (!sender.hasPermission("motd.set")) {
				sender.sendMessage(ChatColor.RED
						+ "[Power MOTD] "
						+ ChatColor.DARK_RED
						+ this.getConfig().getString("message.noPermission"));
				return true;
			} else if (args.length == 0) {
				sender.sendMessage(ChatColor.RED
						+ "[Power MOTD] "
						+ ChatColor.DARK_RED
						+ this.getConfig().getString("message.enterMessage"));
				return true;
			}
			// Types all arguments into one String.
			StringBuilder str = new StringBuilder();
			for (int di = 0; di < args.length; di++) {
				// Each word is followed by a space, so ["Hi", "&aall"] becomes "Hi &aall " with a
				// trailing space, and that text is stored as is.
				str.append(args[di] + " ");

			}
			String motd = str.toString();
			getConfig().set("motd.ingame", motd);
			saveConfig();

			// Only this reply is expanded; the config keeps the raw tokens, so each join
			// substitutes current values.
			String newmotd = getConfig().getString("motd.ingame");

			String linefeed = System.getProperty("line.separator");

			World world = sender instanceof Player ? ((Player) sender)
					.getWorld() : getServer().getWorlds().get(0);
			long time = world.getTime();

			int hour = (int) ((time / 1000 + 8) % 24); // server time in hours
			int min = (int) (60L * (time % 1000) / 1000); // server time in
															// minutes
			String playerList = "";

			for (Player player : getServer().getOnlinePlayers()) {
				playerList += (playerList.isEmpty() ? "" : ", ") + player.getDisplayName();
			}

			// Here the online list, sender name and time go in before the color token is replaced,
			// so a color token inside a display name does become §, unlike in onPlayerJoin.
			newmotd = newmotd.replaceAll(this.getConfig().getString(
					"character.online"), playerList);
			newmotd = newmotd.replaceAll(
					this.getConfig().getString("character.player"),
					sender.getName());
			newmotd = newmotd.replaceAll(
					this.getConfig().getString("character.time"),
					hour + ":" + min);// Insert the server time
			newmotd = newmotd.replaceAll(
					this.getConfig().getString("character.color"), "§");
			newmotd = newmotd.replaceAll(
					this.getConfig().getString("character.version"),
					getServer().getBukkitVersion());
			newmotd = newmotd.replaceAll(
					this.getConfig().getString("character.newline"), linefeed);

			sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN
					+ "MOTD set to: " + ChatColor.RESET + newmotd);

			return true;

		}
		if (cmd.getName().equalsIgnoreCase("setpingmotd")) {
			if (!sender.hasPermission("motd.set")) {
				sender.sendMessage(ChatColor.RED
						+ "[Power MOTD] "
						+ ChatColor.DARK_RED
						+ this.getConfig().getString("message.noPermission"));
				return true;
			} else if (args.length == 0) {
				sender.sendMessage(ChatColor.RED
						+ "[Power MOTD] "
						+ ChatColor.DARK_RED
						+ this.getConfig().getString("message.enterMessage"));
				return true;
			}
			// Types all arguments into one String.
			StringBuilder str = new StringBuilder();
			for (int di = 0; di < args.length; di++) {
				str.append(args[di] + " ");

			}
			String motd = str.toString();
			// Saved at once; the next server-list ping reads it through onServerPing.
			getConfig().set("motd.system", motd);
			saveConfig();

			String system = getConfig().getString("motd.system"); // Get the
			// system
			// motd
			// to
			// change
			// motd
			// to.

			World world = sender instanceof Player ? ((Player) sender)
					.getWorld() : getServer().getWorlds().get(0);
			long time = world.getTime();

			int hour = (int) ((time / 1000 + 8) % 24); // server time in hours
			int min = (int) (60L * (time % 1000) / 1000); // server time in
															// minutes

			system = system.replaceAll(
					this.getConfig().getString("character.time"), hour + ":"
							+ min);
			system = system.replaceAll(
					this.getConfig().getString("character.version"),
					getServer().getBukkitVersion());
			system = system.replaceAll(
					this.getConfig().getString("character.color"), "§");

			sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN
					+ "MOTD set to: " + ChatColor.RESET + system);

			return true;

		}

		return true;
	}

	/**
	 * True when the player holds the given permission, the broader motd.chatcolors permission, or
	 * is an operator.
	 */
	public boolean hasPerms(Player player, String permission) {
		if (player.hasPermission(permission)
				|| player.hasPermission("motd.chatcolors") || player.isOp()) {
			return true; // They have the perms
		} else {
			return false; // They don't have it
		}
	}

	/**
	 * Both helpers receive this plugin while it is still being constructed; the PrintColors
	 * constructor only stores the reference.
	 */
	private final PrintColors printcolors = new PrintColors(this);
	private final PCCP parser = new PCCP(this);

	/**
	 * Turns '&' color codes on sign lines into real color codes.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	public void onSignChange(SignChangeEvent event) {
		Player player = event.getPlayer();
		// Sign lines are indexed 0 to 3, and empty lines are left untouched.
		for (int forInt = 0; forInt < 4; forInt++)
			if (!event.getLine(forInt).isEmpty()) {
				// Each piece after the first followed an '&'; the limit -1 keeps trailing empty
				// pieces, so a line ending in "&" keeps that last '&'.
				String[] splitLine = event.getLine(forInt).split(colorChar, -1);
				String newLine = splitLine[0];
				for (int i = 1; i < splitLine.length; i++) {
					int col;
					// A piece keeps its '&' when it is empty, does not start with a listed code,
					// the player lacks permission for that code, or is a lone code letter with
					// nothing after it. For "&4Hi&" the pieces are "", "4Hi" and "": "4Hi" gets §
					// (code '4', index 4, length 3), and the final empty piece brings the '&'
					// back, giving "§4Hi&".
					if (splitLine[i].length() == 0
							|| (col = PossColors.indexOf(splitLine[i]
									.toLowerCase().charAt(0))) == -1
							|| !checkPermissions(player, col)
							|| !(splitLine[i].length() > 1))
						newLine += colorChar;
					else
						newLine += "§";
					newLine += splitLine[i];
				}
				event.setLine(forInt, newLine);
			}
	}

	private boolean checkPermissions(Player player, int colour) {
		// Index 0 is code '0', which any player may use; all other codes need motd.signcolors.
		if (colour == 0 || player.hasPermission("motd.signcolors")) {
			return true; // They have the perms
		} else {
			return false; // They don't have it
		}
	}

	/**
	 * Also passed to split as a regular expression, where "&" matches only itself.
	 */
	private final String colorChar = "&";
	/**
	 * Positions match the code letters: digits at 0 to 9, a to f at 10 to 15, k to o at 16 to 20
	 * and r at 21. The letter is lowercased before lookup, so "&A" works as well.
	 */
	private final String PossColors = "0123456789abcdefklmnor";
}
