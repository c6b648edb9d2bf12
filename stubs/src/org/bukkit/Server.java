// Stand-in for the game server, the host program that loads plugins/*.jar: no world and no
// network. Its console takes the lines that the README lists; players exist from their first mention.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public final Map<String, PluginCommand> commands = new HashMap<>();
	final Set<String> banned = new HashSet<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender("CONSOLE");

	public Server() {
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.console(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}

	/** Loads a plug-in jar or classes folder by its plugin.yml, registers its commands and enables it. */
	public void load(File jarOrFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jarOrFolder.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.yaml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(description, new File("plugins", description.getName()), this);
		Object names = description.yaml.get("commands");
		if (names instanceof Map) {
			((Map<?, ?>) names).keySet().forEach(name -> commands.put(String.valueOf(name).toLowerCase(), new PluginCommand()));
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	public void console(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (!Arrays.asList("give", "click", "as").contains(words[0])) {
			dispatch(console, words);
		} else if (banned.contains(words[1].toLowerCase())) {
			System.out.println(words[1] + " is banned");
		} else if (words[0].equals("give")) {
			String[] item = (words[2] + ":0").split(":");
			getPlayer(words[1]).getInventory().addItem(new ItemStack(Integer.parseInt(item[0]), Integer.parseInt(words[3]), (short) 0, Byte.valueOf(item[1])));
		} else if (words[0].equals("click")) {
			Block block = words[2].equals("air") ? null : new Block(Integer.parseInt(words[2]));
			Action action = block == null ? Action.RIGHT_CLICK_AIR : words.length > 3 && words[3].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			pluginManager.callEvent(new PlayerInteractEvent(getPlayer(words[1]), action, block));
		} else {
			dispatch(getPlayer(words[1]), Arrays.copyOfRange(words, 2, words.length));
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			System.out.println("Unknown command");
		} else if (command.executor != null) {
			command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	Player getPlayer(String name) {
		// A player is created on first mention under a lower-case key, unlike Bukkit's getPlayer,
		// which returns null when no online player matches.
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Only prints once through the console, unlike Bukkit, which also sends the message to online
	 * players and returns a count.
	 */
	public void broadcastMessage(String message) {
		console.sendMessage(message);
	}
}
