// Stand-in for the server API, written from its callers in the plug-in.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class SignChangeEvent {
	private final Block block;
	private final String[] lines;

	public SignChangeEvent(Block block, String[] lines) {
		this.block = block;
		this.lines = lines;
	}

	public Block getBlock() {
		return block;
	}

	public String[] getLines() {
		return lines;
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
