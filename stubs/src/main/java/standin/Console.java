/*
 * Stand-in for the Minecraft server's console: loads the plug-ins of plugins/ and plays the
 * host's part, one console line at a time. It is the console command sender too.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;

/**
 * Reads console lines in which the words join, op, perm, as, ping, sign and time act out players,
 * the server list, signs and the world clock, which the real server console does not do because it
 * only runs commands; any other line goes to the plug-ins' commands, and stop or end of input
 * disables the plug-ins.
 */
public class Console implements CommandSender {
	private final Server server;

	/** A server whose working folder is folder. */
	public Console(File folder) {
		server = new Server(new File(folder, "plugins"));
		Bukkit.setServer(server);
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		Console console = new Console(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				console.load(jar);
			}
		}
		console.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Loads and enables the plug-in in a jar or a classes folder. */
	public void load(File location) throws Exception {
		PluginManager manager = server.getPluginManager();
		manager.enablePlugin(manager.loadPlugin(location));
	}

	/** Runs the lines until stop or the end of input, then disables the plug-ins. */
	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				execute(line);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.getPluginManager().disablePlugins();
	}

	private void execute(String line) {
		String[] words = line.split(" ", 3);
		PluginManager manager = server.getPluginManager();
		switch (words[0]) {
		case "join" -> manager.callEvent(new PlayerJoinEvent(server.join(words[1])));
		case "op" -> player(words[1]).setOp(true);
		case "perm" -> player(words[1]).addPermission(words[2]);
		case "as" -> player(words[1]).chat(words[2]);
		case "ping" -> {
			ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
			manager.callEvent(event);
			System.out.println("motd: " + event.getMotd());
		}
		case "sign" -> {
			String[] lines = Arrays.copyOf(words[2].split("\\|", -1), 4);
			Arrays.setAll(lines, i -> Objects.toString(lines[i], ""));
			manager.callEvent(new SignChangeEvent(player(words[1]), lines));
			System.out.println("sign: " + String.join("|", lines));
		}
		case "time" -> server.getWorlds().get(0).setTime(Long.parseLong(words[1]));
		default -> manager.dispatchCommand(this, line);
		}
	}

	private Player player(String name) {
		return Objects.requireNonNull(server.getPlayer(name), "No player " + name);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(message);
	}

	@Override
	public boolean hasPermission(String node) {
		return true;
	}
}
