// Stand-in for the Bukkit API's Player: a name and an inventory, no world.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.PlayerInventory;

public class Player extends OfflinePlayer {
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name) {
		super(name);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void kickPlayer(String message) {
		System.out.println(getName() + " was kicked: " + message);
	}

	@Override
	public void sendMessage(String message) {
		super.sendMessage("[to " + getName() + "] " + message);
	}
}
