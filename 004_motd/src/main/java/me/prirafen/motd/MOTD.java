/*
 * Formats configurable message-of-the-day text and shows it to joining players, in the server list
 * ping, and in a command preview. Each "character.*" config value is a pattern that is swapped for
 * the colour sign, a line separator, a player name, world time, server version, the online list or
 * the last joiner. The plugin config is the shared state. /setmotd and /setpingmotd write
 * "motd.ingame" and "motd.system", joins write "lastJoined", and pings read it. The class also
 * handles /rainbow, /random and /motd colors, and turns "&" codes into "§" on signs.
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
 * The class is its own event listener, so its join, ping and sign handlers run only after onEnable
 * registers it.
 */
public class MOTD extends JavaPlugin
  implements Listener
{
 
  Random gen = new Random();


  /**
   * Replaced with the "MOTDArray" strings on each onEnable, including the re-enable that /motd
   * reload triggers.
   */
  List<String> list = new ArrayList<String>();
  private PluginManager pm;
  
  public void onEnable(){

	  pm = getServer().getPluginManager();
		pm.registerEvents(parser, this);

		
		list = this.getConfig().getStringList("MOTDArray");
	
		 
	    // Pauses the enabling thread for 100 ms before the banner. An interrupt is only printed,
	    // so enabling carries on.
	    try {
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
	    System.out.println (" ");
	    
	    String version = this.getConfig().getString("version.version");
	    
	    System.out.println("[Power MOTD] Power MOTD " + version + " Enabled!");
		// copyDefaults(true) merges the bundled default values into the loaded config, and
		// saveConfig writes the merged result. Keys missing from the file are added there.
		this.getConfig().options().copyDefaults(true);
		saveConfig();
		// Registers the join, ping and sign handlers on this object. Disabling a plugin
		// unregisters its listeners, so the reload path reaches this line again to restore them.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
    
  }

	  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent event) {
	  Player player = event.getPlayer();
	  String linefeed = System.getProperty("line.separator");
	  String motd = getConfig().getString("motd.ingame");
	  
	// When "enabled.ingame" is false, nothing is sent and "lastJoined" is not updated, so the ping
	// placeholder keeps the older name.
	if(getConfig().getBoolean("enabled.ingame")){
      World world = player.getWorld();
      long time = world.getTime();
      // Integer division gives whole thousands of ticks as hours, offset by 8 and wrapped at 24.
      // Minutes scale the remainder. For time 6050: 6+8=14, and 60*50/1000=3, giving "14:3", since
      // minutes are not zero-padded.
      int hour = (int)((time / 1000L + 8L) % 24L);
      int min = (int)(60L * (time % 1000L) / 1000L);
      
   // Formatting message
      
      motd = motd.replaceAll(getConfig().getString("character.color"), "§");
      // Each "character.*" value is used as a regular expression by replaceAll. Replacements run
      // in order, so text inserted early, such as the player name on the next line, is scanned by
      // the later patterns.
      motd = motd.replaceAll(getConfig().getString("character.newline"), linefeed);
      motd = motd.replaceAll(getConfig().getString("character.player"), player.getName());
      motd = motd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
      motd = motd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
      
   // Get all online players
      
      String playerList = "";
	  // Joins display names with ", ". Players "A" and "B" give "A, B", and the text stays "" when
	  // nobody is listed.
	  for (Player player1 : getServer().getOnlinePlayers()) {
      playerList += (playerList.isEmpty() ? "" : ", ") + player1.getDisplayName();
      }
	  
	  motd = motd.replaceAll(getConfig().getString("character.online"), playerList);
	  
	  player.sendMessage(motd);
	  
	  // Stores the joiner for the ping's "character.lastJoin" placeholder. Saving then reloading
	  // keeps the file and the in-memory config the same.
	  getConfig().set("lastJoined", player.getName());
	  saveConfig();
	  reloadConfig();
      
	}
  }
  
  @EventHandler
  public void onServerPing(ServerListPingEvent e)
  {
    
    // When "enabled.system" is false, setMotd is never called and the event keeps its own MOTD.
    String motd = getConfig().getString("motd.system");
    
    if(getConfig().getBoolean("enabled.system")){
    // Get time
    
    World world = getServer().getWorlds().get(0);
    // A ping has no player, so the clock comes from the first world in the server's list.
    long time = world.getTime();
    int hour = (int)((time / 1000L + 8L) % 24L);
    int min = (int)(60L * (time % 1000L) / 1000L);
    
    // Get newline
   
    String linefeed = System.getProperty("line.separator");
    
    // Get lastJoined
   
    String lastJoined = getConfig().getString("lastJoined");
   
   // Formatting
    
    motd = motd.replaceAll(getConfig().getString("character.color"), "§");
    motd = motd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
    motd = motd.replaceAll(getConfig().getString("character.version"), this.getServer().getBukkitVersion());
    motd = motd.replaceAll(getConfig().getString("character.newline"), linefeed);
    // Only the ping fills the last-joiner placeholder. It has no player-name or online-list
    // substitution.
    motd = motd.replaceAll(getConfig().getString("character.lastJoin"), lastJoined);

    // Set motd
    
    e.setMotd(motd);
    
    }
  }

  private final PrintColors printcolors;
  private final PCCP parser;
  
  /**
   * Both helpers are final and built here, before onEnable runs. onEnable registers the parser as a
   * listener, so it must exist first.
   */
  public MOTD(){
	  printcolors = new PrintColors(this);
	  parser = new PCCP(this);
  }
  
	public void onDisable(){
		
		System.out.println("[Power MOTD] Power MOTD Disabled!");
	}	
	
	  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	  {
		  
		  // Both branches below return when args is empty, so every later args[0] read in this
		  // block has at least one argument.
		  if(cmd.getName().equalsIgnoreCase("motd")) {

	    // With no arguments, permission "motd.see" decides between a refusal and the preview of
	    // both MOTDs.
	    if (!sender.hasPermission("motd.see") && args.length == 0)
	    {
	      sender.sendMessage(ChatColor.RED + "[Power MOTD]" + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));
	      return true;
	    }

	    if((sender.hasPermission("motd.see")) && (args.length == 0))
	    {
	     
	      // Both stored messages are rendered for the preview. The system text gets the same
	      // substitutions as a ping except the last joiner.
	      String linefeed = System.getProperty("line.separator");
	      String motd = getConfig().getString("motd.ingame");
	      String system = getConfig().getString("motd.system");
          
	    // Get time
	      
          World world = sender instanceof Player ? ((Player)sender).getWorld() : getServer().getWorlds().get(0);
	      // A player sender uses their own world's time. The console uses the first world.
	      long time = world.getTime();
	      int hour = (int)((time / 1000L + 8L) % 24L);
	      int min = (int)(60L * (time % 1000L) / 1000L);
	      
	   // Get all online players
	      
	      String playerList = "";
		  for (Player player : getServer().getOnlinePlayers()) {
	      playerList += (playerList.isEmpty() ? "" : ", ") + player.getDisplayName();
	      }
	    
	   // Formatting message

	      motd = motd.replaceAll(getConfig().getString("character.color"), "§");
	      motd = motd.replaceAll(getConfig().getString("character.newline"), linefeed);
	      motd = motd.replaceAll(getConfig().getString("character.player"), sender.getName());
	      motd = motd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
	      motd = motd.replaceAll(getConfig().getString("character.version"), getServer().getBukkitVersion());
	      motd = motd.replaceAll(getConfig().getString("character.online"), playerList);
	      system = system.replaceAll(getConfig().getString("character.color"), "§");
	      system = system.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
	      system = system.replaceAll(getConfig().getString("character.version"), this.getServer().getBukkitVersion());
	      system = system.replaceAll(getConfig().getString("character.newline"), linefeed);
	      

	      sender.sendMessage(ChatColor.GOLD + "-------------------- " + ChatColor.AQUA 
	    		  + ChatColor.BOLD + "Power " + ChatColor.RESET + ChatColor.AQUA + " MOTD" + ChatColor.GOLD + " --------------------");
		  // The label and the message are split by a literal "\n" inside one sendMessage call.
		  sender.sendMessage(ChatColor.DARK_AQUA + getConfig().getString("message.motd.inGame") + "\n" + ChatColor.RESET + motd);
	      sender.sendMessage(ChatColor.GOLD + "-----------------------------------------------------");
		  sender.sendMessage(ChatColor.DARK_AQUA + getConfig().getString("message.motd.system") + "\n" + ChatColor.RESET + system);
		  sender.sendMessage(ChatColor.GOLD + "-----------------------------------------------------");
	      
	      return true;
	    }
	    
	    // Without "motd.help", a refusal is sent only for exactly one "help" argument. Execution
	    // still goes on to the checks below.
	    if ((!sender.hasPermission("motd.help")))
	      {
	        if ((args[0].equalsIgnoreCase("help")) && (args.length == 1))
	        {
	          sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));
	        }
	      }
	    
	    // There is no return after the help menu. The colors and reload checks do not match
	    // "help", so control reaches the final return true.
	    if ((sender.hasPermission("motd.help")) && (args[0].equalsIgnoreCase("help")))
	      
	      {
		    	String version = this.getConfig().getString("version.version");
	        sender.sendMessage(ChatColor.GOLD + "---------------- " 
	        		+ ChatColor.AQUA + ChatColor.BOLD + "Power" + ChatColor.RESET + ChatColor.AQUA + " MOTD " + version + ChatColor.GOLD + " ----------------");
	        sender.sendMessage(ChatColor.GREEN + "/motd " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.motd"));
	        sender.sendMessage(ChatColor.GREEN + "/motd help " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.motdHelp"));
	        sender.sendMessage(ChatColor.GREEN + "/motd reload " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.motdReload"));
	        sender.sendMessage(ChatColor.GREEN + "/motd colors " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.motdColors"));
	        sender.sendMessage(ChatColor.GREEN + "/setmotd " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.setmotd"));
	        sender.sendMessage(ChatColor.GREEN + "/setpingmotd " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.setpingmotd"));
	        sender.sendMessage(ChatColor.GREEN + "/rainbow " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.rainbow"));
	        sender.sendMessage(ChatColor.GREEN + "/random " + ChatColor.DARK_GREEN + getConfig().getString("message.helpMenu.random"));
	        sender.sendMessage(ChatColor.GOLD + "---------------------------------------------");
	      }
	    
	    // player stays null for console senders. Every use below is guarded by an instanceof
	    // check.
	    Player player = null;
        
        if (sender instanceof Player) {

         player = (Player) sender;

        }
        
	      
	      if (args[0].equalsIgnoreCase("colors")) {

	         // Only players are checked, and the console goes straight to the colour list. This
	         // denial is the only path in onCommand that returns false.
	         if((sender instanceof Player) && (!hasPerms(player, "motd.colors"))) {

	          sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));

	          return false;

	         }

	         printcolors.printcolors(sender);

	         return true;

	    }
	      
	      // The reload refusal and the reload itself both require exactly one argument equal to
	      // "reload".
	      if (!(sender.hasPermission("motd.reload")) && args.length == 1 && args[0].equalsIgnoreCase("reload")) {

	          sender.sendMessage(ChatColor.RED + "[Power MOTD] " 
	        		  + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));

	      }
	        if ((sender.hasPermission("motd.reload")) && (args.length == 1) && (args[0].equalsIgnoreCase("reload"))) {
	        	
	        	
	        	String version = this.getConfig().getString("version.version");
	          sender.sendMessage(ChatColor.RED + "[Power MOTD]" 
	        		  + ChatColor.DARK_GREEN + " Reloading Power MOTD " + version);
	          System.out.println("[Power MOTD] Reloading Config.yml");
		      // The file is read back into memory first. saveConfig then writes that loaded copy
		      // out again.
		      reloadConfig();
		      saveConfig();
		      System.out.println("[Power MOTD] Config.yml reloaded!");
		      
		     	  PluginManager plg = Bukkit.getPluginManager();
		     	  // The plugin is looked up by the name "Power MOTD". Disabling and enabling it
		     	  // runs onDisable and then onEnable, which re-reads the config list and registers
		     	  // the listeners again.
		     	  Plugin plgname = plg.getPlugin("Power MOTD");
		     	  
		     	  plg.disablePlugin(plgname);
		     	  plg.enablePlugin(plgname);
  	        
	          sender.sendMessage(ChatColor.RED + "[Power MOTD]" 
	        		  + ChatColor.DARK_GREEN + " Power MOTD Reloaded!");

	      }
		  
	      }
	    
	    // The checks run in this order: a message is required, then "rainbowtext.run", then a
	    // player sender. Each failure sends its message and returns true.
	    if(cmd.getName().equalsIgnoreCase("rainbow")) { 
	    	
	    	  Player player = sender instanceof Player ? (Player)sender : null; 
	    	  
	          if (args.length == 0){
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.enterMessage"));
	        	  	return true;
	          }
	          
	          if(!sender.hasPermission("rainbowtext.run")){ 
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));

	            return true; 
	          }

	          if (!(sender instanceof Player)) 
	          {           
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " 

	                        + ChatColor.DARK_RED + getConfig().getString("message.noPlayer"));
	            return true;
	          }
	      
	      // i counts characters across all words, so the colour sequence carries on past spaces.
	      // The spaces themselves get no code.
	      int i = 0;
	      String completeMessage = "";
	      for (String part : args)           
	      {
	        for (char c : part.toCharArray())
	        {
	          // i % 15 + 1 cycles through 1..15 and is written in hex, giving codes "&1" to "&f".
	          // For "hi": "&1h&2i ".
	          completeMessage = completeMessage + "&" + Integer.toString(i % 15 + 1, 16) + Character.toString(c);                
	          i++;
	        }
	        completeMessage = completeMessage + " ";             
	      }         
	      player.chat(completeMessage);
	      return true;

	    }

	    if(cmd.getName().equalsIgnoreCase("random")) { 
	    	
	    	  Player player = sender instanceof Player ? (Player)sender : null; 
	    	  
	          if (args.length == 0){
	        	  
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.enterMessage"));
	        	  return true;
	          }
	          
	          if(!sender.hasPermission("motd.random")){ 
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));

	            return true; 
	          }

	          if (!(sender instanceof Player)) 
	          {           
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " 

	                        + ChatColor.DARK_RED + getConfig().getString("message.noPlayer"));
	            return true;
	          }
	      
	      // This uses a fresh generator per command rather than the gen field.
	      Random generator = new Random();
	      // The start value is 1..10, and each step in the loop below adds 1..10. A step is never 0
	      // or 15, so two characters in a row always get different colour codes.
	      int i = generator.nextInt(10) + 1;
	      String completeMessage = "";
	      for (String part : args)           
	      {
	        for (char c : part.toCharArray())
	        {
	          // The code is read from the running total. For example i=7 gives 7%15+1=8, so "&8",
	          // and i=12 gives 13, so "&d".
	          completeMessage = completeMessage + "&" + Integer.toString(i % 15 + 1, 16) + Character.toString(c);                
	          i = (i + generator.nextInt(10) + 1);
	        }
	        completeMessage = completeMessage + " ";             
	      }         
	      player.chat(completeMessage);
	      return true;

	    }
	    
	    // Needs "motd.set" before any argument check, unlike /rainbow and /random, which check
	    // arguments first.
	    if(cmd.getName().equalsIgnoreCase("setmotd")) { 
	    	
	    	  if (!(sender.hasPermission("motd.set"))){ 
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));

	            return true; 
	          }
	    	  
	          if (args.length == 0){
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.enterMessage"));
	        	  	return true;
	          }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++)
            {
                // Each argument is followed by one space, so "/setmotd Hello world" stores "Hello
                // world " with a trailing space.
                builder.append(args[i] + " ");
            }
            
            String motd = builder.toString();

            // The raw text with its placeholders is stored and saved at once. onPlayerJoin renders
            // it on the next join.
            getConfig().set("motd.ingame", motd);
            saveConfig();
            
            String newmotd = getConfig().getString("motd.ingame");
            String linefeed = System.getProperty("line.separator");

            World world = sender instanceof Player ? ((Player)sender).getWorld() : getServer().getWorlds().get(0);
            long time = world.getTime();
            int hour = (int)((time / 1000L + 8L) % 24L);
            int min = (int)(60L * (time % 1000L) / 1000L);
            
            String playerList = "";
     	  for (Player players : getServer().getOnlinePlayers()) {
     	  playerList += (playerList.isEmpty() ? "" : ", ") + players.getDisplayName();
     	  }
            
            // This preview applies the online list and sender name first and the colour sign
            // later, an order different from onPlayerJoin. The sender's name stands in for the
            // player placeholder.
            newmotd = newmotd.replaceAll(getConfig().getString("character.online"), playerList);
            newmotd = newmotd.replaceAll(getConfig().getString("character.player"), sender.getName());
            newmotd = newmotd.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
            newmotd = newmotd.replaceAll(getConfig().getString("character.color"), "§");
            newmotd = newmotd.replaceAll(getConfig().getString("character.version"), this.getServer().getBukkitVersion());
            newmotd = newmotd.replaceAll(getConfig().getString("character.newline"), linefeed);
            
            sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "MOTD set to: " + ChatColor.RESET + newmotd); 

	          return true; 
	          
	    }
	    
	    // Stores the ping text under "motd.system". The preview below has no last-joiner or
	    // online-list substitution.
	    if(cmd.getName().equalsIgnoreCase("setpingmotd")) { 
	    	
	    	  if (!(sender.hasPermission("motd.set"))){ 
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.noPermission"));

	            return true; 
	          }
	    	  
	          if (args.length == 0){
	        	  sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.DARK_RED + getConfig().getString("message.enterMessage"));
	        	  	return true;
	          }

          StringBuilder builder = new StringBuilder();
          for (int i = 0; i < args.length; i++)
          {
              builder.append(args[i] + " ");
          }
          
          String motd = builder.toString();

          getConfig().set("motd.system", motd);
          saveConfig();
          
          String linefeed = System.getProperty("line.separator");
          String system = getConfig().getString("motd.system");

          World world = sender instanceof Player ? ((Player)sender).getWorld() : getServer().getWorlds().get(0);
          long time = world.getTime();
          int hour = (int)((time / 1000L + 8L) % 24L);
          int min = (int)(60L * (time % 1000L) / 1000L);
          
          system = system.replaceAll(getConfig().getString("character.time"), hour + ":" + min);
          system = system.replaceAll(getConfig().getString("character.version"), this.getServer().getBukkitVersion());
          system = system.replaceAll(getConfig().getString("character.color"), "§");
          system = system.replaceAll(getConfig().getString("character.newline"), linefeed);
          
          
          sender.sendMessage(ChatColor.RED + "[Power MOTD] " + ChatColor.GREEN + "MOTD set to: " + ChatColor.RESET + system); 

	          return true; 
	          
	    } 	  

	    return true;

	  }
	  
	    /**
	     * Passes when the player has the named permission, or "motd.chatcolors", or is an
	     * operator.
	     */
	    public boolean hasPerms(Player player, String permission) {

		         if (player.hasPermission(permission) || player.hasPermission("motd.chatcolors") ||

		        		        	          player.isOp()) {

		         return true;

		        }

		              return false;

		    }  
	  
		  private final String colorChar = "&";
		  /**
		   * A code's position in this string is what checkPermissions receives. '0' is position 0,
		   * and 'a' to 'f' are 10 to 15.
		   */
		  private final String PossColors = "0123456789abcdefklmnorz";
		     
		  @EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled=true)

		    public void onSignChange 
		    
		        (SignChangeEvent event) {

		        Player player = event.getPlayer();

		        for(int forInt=0;forInt < 4;forInt++) {

		            if(!event.getLine(forInt).isEmpty()) {

		                // String.split takes a regular expression, and "&" has no special meaning
		                // in one. splitLine[0] is the text before the first "&", and the limit -1
		                // keeps trailing empty pieces.
		                String splitLine[] = event.getLine(

		                        forInt).split(colorChar, -1);

		                // Text before the first "&" is copied unchanged. Every later piece starts
		                // right after an "&".
		                String newLine = splitLine[0];

		                for(int i = 1;i < splitLine.length;i++) {

		                    // A piece becomes a "§" code only if it is longer than one character,
		                    // its first character (case-insensitive) is in PossColors, and the
		                    // permission check passes. Otherwise the "&" is restored. With
		                    // permission, "&cHi&" splits into "", "cHi" and "" and becomes
		                    // "§cHi&".
		                    if( splitLine[i].length() == 0 || PossColors

		                            .indexOf(splitLine[i].toLowerCase()

		                                    .charAt(0)) == -1

		                            || !checkPermissions(player, PossColors

		                                    .indexOf(splitLine[i].toLowerCase().charAt(0)))

		                            || splitLine[i].length() == 1

		                            )

		                        newLine += colorChar;

		                    else

		                        newLine += "§";

		                    newLine += splitLine[i];

		                }

		                // The rebuilt line replaces the original, so the sign is saved with "§"
		                // codes.
		                event.setLine(forInt, newLine);

		            }

		        }

		    }

		    /**
		     * Index 0, the code '0', is allowed for everyone. Any other listed code needs
		     * "motd.signcolors".
		     */
		    private boolean checkPermissions(Player player, int colour) {

		    if (!(colour==0) && !player.hasPermission(

		        "motd.signcolors"))

		    return false;

		    return true;

		    }
}
