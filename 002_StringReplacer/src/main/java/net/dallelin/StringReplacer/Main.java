/*
 * Rewrites players' chat messages and the text of newly placed signs by applying a stored list of
 * regex-to-replacement pairs, which the /str command adds, removes, lists and toggles. The pairs
 * live in one YAML file as "pattern;replacement" strings under config.strings, next to two boolean
 * switches for chat and signs. The configuration object is shared by the command and both event
 * handlers, and each handler re-reads it on every event, so command changes apply at once. The
 * command method and the chat handler are synchronized on this plugin instance.
 */
package net.dallelin.StringReplacer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	/**
	 * The path is relative, so it resolves against the server process's working directory rather
	 * than the plugin's data folder.
	 */
	File fichierConfig = new File("StringReplacer_config.yml");
	/**
	 * Loaded when the plugin object is constructed, before onEnable; if the file is absent this
	 * yields an empty configuration that onEnable then fills with defaults.
	 */
	FileConfiguration config = YamlConfiguration.loadConfiguration(fichierConfig);
	@Override
	public void onEnable() {
		// Defaults are written only when the file does not exist yet; an existing file is left
		// unchanged.
		if(!fichierConfig.exists()) {
			try {
				fichierConfig.createNewFile();
				config.addDefault("config.options.enableOnChat", true);
				config.addDefault("config.options.enableOnSigns", true);
				config.addDefault("config.strings", "");
				config.options().copyDefaults(true);
				config.save(fichierConfig);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        // Registering this instance is what lets the two @EventHandler methods receive events.
        getServer().getPluginManager().registerEvents(this, this);
		getLogger().info("StringReplacer enabled !");
	}
	public void onDisable() {
	}
	public synchronized boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("str")) {
			// This copy is only used by add, which appends to it and writes it back with set.
			ArrayList<String> list = (ArrayList<String>) config.getStringList("config.strings");
			if(args.length == 0) {
				sender.sendMessage("§4Use it like this /str <add | remove | options | list>");
			} else {
				switch (args[0].toLowerCase()) {
				case "add":
	
					if(sender.hasPermission("str.moderate") ) {
						if(args.length >= 3) {
							try {
								// Compiling only validates the pattern; the result is discarded,
								// and the break leaves the switch before anything is stored.
								Pattern.compile(args[1]);
							} catch (PatternSyntaxException e) {
								sender.sendMessage("§4The string " + args[1] + " is not a valid regular expression !");
								break;
							}
							// Example: /str add lol laughing stores "lol;laughing"; any words
							// after args[2] are ignored.
							list.add(args[1] + ";" + args[2]);
							config.set("config.strings", list);
							getLogger().info("Added a string");
							sender.sendMessage("§2Succefully added §3" + args[2] + "§2 by typing §9" + args[1]);
							try {
								config.save(fichierConfig);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							sender.sendMessage("§4Use it like this /str add <string> <replacedby>");
						}
					} else {
						sender.sendMessage("§4You don't have the permission !");
					}
					break;
				case "remove":
					if(sender.hasPermission("str.moderate") ) {
						if(args.length >= 2) {
							int occ = 0;
							ArrayList<String> liste = (ArrayList<String>) config.getStringList("config.strings");
							// The stored pattern text must equal args[1] exactly, so every entry
							// with that pattern is removed, whatever its replacement.
							for(int i=0; i<config.getStringList("config.strings").size(); i++) {
								String[] parts = config.getStringList("config.strings").get(i).split(";");
								getLogger().info(parts[0]);
								getLogger().info(args[1]);
								// Example: entries [a;x, b;y, a;z] and /str remove a: i=0 removes
								// liste[0] and occ becomes 1; at i=2, liste[2-1] is a;z, which is
								// removed.
								if(parts[0].equals(args[1])) {
									// earlier removals shift the remaining entries of liste
									liste.remove(i - occ);
									occ++;
								}
							}
							// The success message is sent even when occ is 0.
							getLogger().info("Removed " + occ + " occurence(s)");
							sender.sendMessage("§2Succefully removed the string §2" + args[1]);
							config.set("config.strings", liste);
							try {
								config.save(fichierConfig);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							sender.sendMessage("§4Use it like this /str remove <string>");
						}
					}
					else {
						sender.sendMessage("§4You don't have the permission !");
					}
					break;
				case "options":
					if(sender.hasPermission("str.moderate")) {
						boolean bool = true;
						String str = "";
						String mess = "";
						// Both words must already be lowercase to pass this check.
						if(args.length < 3 || (!args[1].equals("enable") && !args[1].equals("disable")) || (!args[2].equals("chat") && !args[2].equals("signs"))) {
							sender.sendMessage("§4Use it like this /str options <enable | disable> <chat | signs>");
						} else {
							switch (args[1].toLowerCase()) {
							case "enable":
								bool = true;
								mess = "§aOn";
								break;
							case "disable":
								bool = false;
								mess = "§4Off";
							}
							switch(args[2].toLowerCase()) {
							case "chat":
								str = "config.options.enableOnChat";
								// The handlers read this flag on each event, so the change applies
								// without a restart.
								config.set(str, bool);
								sender.sendMessage("String replacer has been turned " + mess + " §ron the in-game chat !");
								break;
							case "signs":
								str = "config.options.enableOnSigns";
								config.set(str, bool);
								sender.sendMessage("String replacer has been turned " + mess + " §ron the signs !");
								break;
							default:
								sender.sendMessage("§4Wrong arguments. Use it like this /str options <enable | disable> <chat | signs>");
								break;
							}
							try {
								config.save(fichierConfig);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					} else {
						sender.sendMessage("§4You don't have the permission !");
					}
					break;
				case "list":
					if (sender.hasPermission("str.list")) {
						sender.sendMessage("§a----- Listing all the saved strings -----");
						for(int i=0; i<config.getStringList("config.strings").size(); i++) {
							// split(";") cuts at every semicolon, so parts[1] is the text between
							// the first and second one.
							String[] parts = config.getStringList("config.strings").get(i).split(";");
							sender.sendMessage("§9" + parts[0] + " §2-> §3" + parts[1]);
						}
						sender.sendMessage("§a----- End -----");
					} else {
						sender.sendMessage("§4You don't have the permission !");
					}
					break;
				default:
					sender.sendMessage("§4Use it like this /str <add | remove | options | list>");
					break;
				}
			}
			return true;
		}
		return false;
	}
	public void addChar() {
		
	}
	/**
	 * Chat events can arrive off the main server thread, so this reads the shared configuration
	 * under the plugin's lock, as commands do.
	 */
	@EventHandler
	public synchronized void playerChat(AsyncPlayerChatEvent e) {
		// Read per message, so toggling with /str options takes effect on the next chat line.
		if(config.getBoolean("config.options.enableOnChat")) {
			for(int i=0; i<config.getStringList("config.strings").size(); i++) {
				String[] parts = config.getStringList("config.strings").get(i).split(";");
				// quoteReplacement makes the replacement literal, so "$5" stays "$5" instead of
				// being read as a group reference.
				parts[1] = Matcher.quoteReplacement(parts[1]);
				// Entries apply in list order, each on the result of the previous one; the typed
				// text is a regex pattern and the replacement is plain text.
				e.setMessage(e.getMessage().replaceAll(parts[0], parts[1]));
			}
		}
	}
	
	@EventHandler
	public void onSignPlaced(SignChangeEvent event) {
		getLogger().info("Block Placed");
	    // Only blocks whose type is Material.SIGN are rewritten; other sign changes pass through
	    // untouched.
	    if (event.getBlock().getType() == Material.SIGN && config.getBoolean("config.options.enableOnSigns")) {
	        String[] lines = event.getLines();

	        // All four lines go through every entry in list order, each entry working on the
	        // result of the previous one.
	        for(int i=0; i<config.getStringList("config.strings").size(); i++) {
				String[] parts = config.getStringList("config.strings").get(i).split(";");
				parts[1] = Matcher.quoteReplacement(parts[1]);
				lines[0] = lines[0].replaceAll(parts[0], parts[1]);
				lines[1] = lines[1].replaceAll(parts[0], parts[1]);
				lines[2] = lines[2].replaceAll(parts[0], parts[1]);
				lines[3] = lines[3].replaceAll(parts[0], parts[1]);
				
			}
	        // The local array is written back through setLine so the placed sign shows the
	        // rewritten text.
	        event.setLine(0, lines[0]);
	        event.setLine(1, lines[1]);
	        event.setLine(2, lines[2]);
	        event.setLine(3, lines[3]);
	    }
	}
}
