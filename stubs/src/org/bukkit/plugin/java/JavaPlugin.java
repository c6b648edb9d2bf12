// Stand-in for the Bukkit API's JavaPlugin. The constructor does nothing: the server stand-in
// hands in the description, data folder and server afterwards, so getDataFolder() is null while
// a plug-in's fields are set up.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private PluginDescriptionFile description;
	private File dataFolder;
	private Server server;

	public void init(PluginDescriptionFile description, File dataFolder, Server server) {
		this.description = description;
		this.dataFolder = dataFolder;
		this.server = server;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public PluginCommand getCommand(String name) {
		return server.commands.get(name);
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}

	public Logger getLogger() {
		return Logger.getLogger(getClass().getName());
	}
}
