// Stand-in for the game server, written from what the plug-in calls: it loads a plug-in jar by its
// plugin.yml, enables it and drives it from console lines for one player, Steve.
// Start: java -jar stubs/target/server.jar <plug-in jar>
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Steve, who starts without operator status. */
	static class Player implements CommandSender {
		private final PrintStream out;
		private boolean op;

		Player(PrintStream out) {
			this.out = out;
		}

		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean isOp() {
			return op;
		}

		/** plugin.yml declares no permissions, and an undeclared permission is an operator's. */
		@Override
		public boolean hasPermission(String permission) {
			return op;
		}
	}

	public static void main(String[] args) throws Exception {
		run(new File(args[0]), System.in, new PrintStream(System.out, true, StandardCharsets.UTF_8));
	}

	/**
	 * Console lines: op, deop, /command args, "sign A|B|C|D", or anything else as Steve's chat.
	 */
	public static void run(File pluginJar, InputStream in, PrintStream out) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream yml = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(yml);
		}
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Server server = new Server();
		plugin.setServer(server);
		plugin.onEnable();

		Player steve = new Player(out);
		BufferedReader console = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			try {
				if (line.equals("op") || line.equals("deop")) {
					steve.op = line.equals("op");
				} else if (line.startsWith("/")) {
					String[] words = line.substring(1).split(" ");
					if (commands == null || !commands.containsKey(words[0])) {
						out.println("Unknown command");
					} else {
						plugin.onCommand(steve, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
					}
				} else if (line.startsWith("sign ")) {
					String[] lines = {"", "", "", ""};
					String[] written = line.substring("sign ".length()).split("\\|", -1);
					System.arraycopy(written, 0, lines, 0, Math.min(written.length, lines.length));
					SignChangeEvent event = new SignChangeEvent(() -> Material.SIGN, lines);
					server.pluginManager.callEvent(event);
					for (String signLine : event.getLines()) {
						out.println(signLine);
					}
				} else {
					AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(line);
					server.pluginManager.callEvent(event);
					out.println("<Steve> " + event.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}
}
