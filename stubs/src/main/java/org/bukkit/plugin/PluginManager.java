/*
 * Stand-in for the Bukkit API: loads plug-ins, enables and disables them, calls their event
 * handlers in priority order and runs the commands they declare.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
	}

	private final File folder;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	/** folder is the plugins/ folder, which holds each plug-in's data folder. */
	public PluginManager(File folder) {
		this.folder = folder;
	}

	/**
	 * Loads the plug-in in a jar or a classes folder: reads its plugin.yml, creates its main class
	 * and registers the commands it declares.
	 */
	@SuppressWarnings("unchecked")
	public Plugin loadPlugin(File location) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { location.toURI().toURL() },
				getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
				.getDeclaredConstructor().newInstance();
		plugin.init(name, new File(folder, name), loader.findResource("config.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description
				.getOrDefault("commands", Map.of());
		declared.forEach((label, properties) -> commands.put(label,
				new Command(label, (String) properties.get("usage"), plugin)));
		plugins.put(name, plugin);
		return plugin;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin) {
		plugin.onEnable();
	}

	/** Runs onDisable and drops the plug-in's listeners. */
	public void disablePlugin(Plugin plugin) {
		plugin.onDisable();
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	public void disablePlugins() {
		// Disables in load order, unlike Bukkit, which disables plug-ins in reverse load order.
		plugins.values().forEach(this::disablePlugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned here, unlike Bukkit, which also registers the listener
		// class's own non-public handlers.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method, annotation.priority()));
			}
		}
	}

	/** Calls every handler that takes the event, in priority order; a handler's exception is printed. */
	public void callEvent(Object event) {
		List<Handler> called = new ArrayList<>(handlers);
		called.sort(Comparator.comparing(Handler::priority));
		for (Handler handler : called) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					System.out.println(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** Runs "command args..." through the plug-in that declares the command. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command");
		} else if (!command.getPlugin().onCommand(sender, command, words[0],
				Arrays.copyOfRange(words, 1, words.length))) {
			// The usage is sent unchanged, unlike Bukkit, which replaces <command> in it with the
			// label.
			sender.sendMessage(command.getUsage());
		}
	}
}
