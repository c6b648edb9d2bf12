// Stand-in for the Bukkit API's CommandSender: the console, or a player (see Player).
package org.bukkit.command;

public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Prints the message with its colour codes removed. */
	public void sendMessage(String message) {
		System.out.println(message.replaceAll("\u00a7.", ""));
	}
}
