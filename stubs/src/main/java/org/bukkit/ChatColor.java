// Stand-in for the server API, written from its callers in the plug-in: the colours it uses.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), DARK_GREEN('2'), DARK_AQUA('3'), BLUE('9'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
