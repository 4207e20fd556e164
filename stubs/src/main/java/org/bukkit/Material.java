// Stand-in for the server API, written from its callers in the plug-in.
package org.bukkit;

public enum Material {
	SIGN
}
