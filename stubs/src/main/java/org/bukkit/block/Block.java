// Stand-in for the server API, written from its callers in the plug-in.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	Material getType();
}
