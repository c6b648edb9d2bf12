// Stand-in for the Bukkit API's ChatColor: a colour code in text.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
