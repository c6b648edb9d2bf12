// Stand-in for the Bukkit API's OfflinePlayer: a player name on the server's ban list.
package org.bukkit;

import org.bukkit.command.CommandSender;

public class OfflinePlayer extends CommandSender {
	public OfflinePlayer(String name) {
		super(name);
	}

	public void setBanned(boolean banned) {
		if (banned) {
			Bukkit.server.banned.add(getName().toLowerCase());
		} else {
			Bukkit.server.banned.remove(getName().toLowerCase());
		}
	}
}
