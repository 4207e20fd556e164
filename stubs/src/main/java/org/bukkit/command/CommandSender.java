// Stand-in for the server API, written from its callers in the plug-in.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean isOp();

	boolean hasPermission(String permission);
}
