/* Stand-in for the Bukkit API: the base class of a plug-in's main class, with its config.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
	private String name;
	private File dataFolder;
	private URL defaults;
	private Configuration config;

	/** Called by the server once it has created the plug-in, before onEnable. */
	public void init(String name, File dataFolder, URL defaults) {
		this.name = name;
		this.dataFolder = dataFolder;
		this.defaults = defaults;
	}

	@Override
	public String getName() {
		return name;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public Configuration getConfig() {
		if (config == null) {
			config = new Configuration(new File(dataFolder, "config.yml"), defaults);
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}

	public void reloadConfig() {
		getConfig().reload();
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
