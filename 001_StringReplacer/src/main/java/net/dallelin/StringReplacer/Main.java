/*
 * Lets server operators keep a list of regex-to-text replacement rules and applies them to chat
 * messages and sign text. Rules are stored in one YAML file as strings of the form
 * pattern;replacement under config.strings, next to two boolean switches for chat and signs. The
 * /str command adds, removes and lists rules and flips the switches, saving the file after each
 * change. Both event handlers read the same in-memory configuration on every event. The command
 * handler and the chat handler are synchronized on the plugin instance, so a chat message handled
 * off the main thread waits while the rules are being edited.
 */
package net.dallelin.StringReplacer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.bukkit.ChatColor;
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

public class Main extends JavaPlugin implements Listener{

	
	/**
	 * The path is relative to the server process's working directory, not to the plugin's data
	 * folder.
	 */
	File fichierConfig = new File("StringReplacer_config.yml");
	/**
	 * Loaded once when the plugin object is built; commands edit this object and write it back,
	 * and nothing in this class reads the file again.
	 */
	FileConfiguration config = YamlConfiguration.loadConfiguration(fichierConfig);
	
	@Override
	public void onEnable() {
		// Defaults are written only when the file is missing; an existing file is used as loaded,
		// even if it lacks these keys.
		if(!fichierConfig.exists()){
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
		// Registers this class's @EventHandler methods, so chat and sign events reach playerChat
		// and onSignPlaced.
		getServer().getPluginManager().registerEvents(this, this);
		getLogger().info("StringReplacer enabled !");
	}
	
	@Override
	public void onDisable() {
		
	}
	
	/**
	 * Handles /str for operators only. Every branch for str returns true, so the server does not
	 * print the plugin.yml usage text.
	 */
	@Override
	public synchronized boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(command.getName().equalsIgnoreCase("str")) {
			if(sender.isOp() == true) {
				
				ArrayList<String> list = (ArrayList<String>) config.getStringList("config.strings");
				
				if(args.length == 0) {
					sender.sendMessage(ChatColor.DARK_RED + "Use it like this /str <add | remove | options | list>");
					return true;
				}
				switch(args[0].toLowerCase()) {
				case "add":
					// Needs a subcommand, a pattern and a replacement; extra words are ignored, so
					// a replacement cannot contain spaces. The pattern is compiled only to reject
					// an invalid regex before it is stored.
					if(args.length >= 3) {
						try {
							Pattern.compile(args[1]);
						} catch (PatternSyntaxException e) {
							sender.sendMessage(ChatColor.DARK_RED + "The string " + args[1] + " is not a valid regular expression !");
							return true;
						}
						// Stored as one string, e.g. /str add a+ b saves "a+;b".
						list.add(args[1] + ";" + args[2]);
						config.set("config.strings", list);
						getLogger().info("Added a string");
						sender.sendMessage(ChatColor.DARK_GREEN + "Succefully added " + ChatColor.DARK_AQUA + args[2] + ChatColor.DARK_GREEN + " by typing " + ChatColor.BLUE + args[1]);
						try {
							config.save(fichierConfig);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}
					else {
						sender.sendMessage(ChatColor.DARK_RED + "Use it like this /str add <string> <replacedby>");
					}
					return true;
					
				case "remove":
					if(args.length >= 2) {
						
						// Counts removals so far, which is how far each later index in the
						// unchanged stored list is ahead of the same entry in liste.
						int occ = 0;
						
						ArrayList<String> liste = (ArrayList<String>) config.getStringList("config.strings");
						
						// Iterates the stored list, which stays as it was until config.set below.
						// For [x;1, y;2, x;3] and /str remove x: i=0 removes index 0 (occ becomes
						// 1), i=2 removes index 2-1=1, leaving [y;2].
						for(int i = 0; i < config.getStringList("config.strings").size(); i++) {
							String[] parts = config.getStringList("config.strings").get(i).split(";");
							
							getLogger().info(parts[0]);
							getLogger().info(args[1]);
							
							// Compares the exact pattern text as it was typed, not what the
							// pattern would match.
							if(parts[0].equals(args[1])) {
								// earlier removals shift the remaining entries of the copy
								liste.remove(i - occ);
								occ++;
							}
						}
						
						getLogger().info("Removed " + occ + " occurence(s)");
						
						sender.sendMessage(ChatColor.DARK_GREEN + "Succefully removed the string " + ChatColor.DARK_GREEN + args[1]);
						
						config.set("config.strings", liste);
						try {
							config.save(fichierConfig);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						sender.sendMessage(ChatColor.DARK_RED + "Use it like this /str remove <string>");
					}
					return true;
					
				case "options":
					boolean bool = true;
					String str = "";
					String mess = "";
					
					// Both words must be given in lower case, since they are compared with equals
					// before the switches below.
					if(args.length >= 3 && (args[1].equals("enable") || args[1].equals("disable")) && (args[2].equals("chat") || args[2].equals("signs"))) {
						
						switch(args[1].toLowerCase()) {
						case "enable":
							bool = true;
							mess = ChatColor.GREEN + "On";
							break;
						case "disable":
							bool = false;
							mess = ChatColor.DARK_RED + "Off";
							break;
						}
						
						// str selects the config key; the save below runs once, whichever switch
						// was changed.
						switch(args[2].toLowerCase()) {
						case "chat":
							str = "config.options.enableOnChat";
							config.set(str, bool);
							sender.sendMessage("String replacer has been turned " + mess + " §ron the in-game chat !");
							break;
						case "signs":
							str = "config.options.enableOnSigns";
							config.set(str, bool);
							sender.sendMessage("String replacer has been turned " + mess + " §ron the signs !");
							break;
						default:
							sender.sendMessage(ChatColor.DARK_RED + "Wrong arguments. Use it like this /str options <enable | disable> <chat | signs>");
							break;
						}
						
						try {
							config.save(fichierConfig);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						sender.sendMessage(ChatColor.DARK_RED + "Use it like this /str options <enable | disable> <chat | signs>");
					}
					return true;
					
				case "list":
					sender.sendMessage(ChatColor.GREEN + "----- Listing all the saved strings -----");
					// Shows each rule as pattern -> replacement, split at the ; written by add.
					for(int i = 0; i < config.getStringList("config.strings").size(); i++) {
						String[] parts = config.getStringList("config.strings").get(i).split(";");
						sender.sendMessage(ChatColor.BLUE + parts[0] + ChatColor.DARK_GREEN + " -> " + ChatColor.DARK_AQUA + parts[1]);
					}
					sender.sendMessage(ChatColor.GREEN + "----- End -----");
					return true;
					
				default:
					sender.sendMessage(ChatColor.DARK_RED + "Use it like this /str <add | remove | options | list>");
					return true;
				}
			}
			else {
				sender.sendMessage(ChatColor.DARK_RED + "You don't have the required to perform this action !");
				return true;
			}
		}
		
		// Commands other than str are not handled here.
		return false;
	}
	
	public void addChar() {
		
	}
	
	/**
	 * Chat events may arrive off the main thread; synchronized makes this wait while onCommand is
	 * changing or saving the rules.
	 */
	@EventHandler
	public synchronized void playerChat(AsyncPlayerChatEvent e) {
		// The switch is read on every message, so /str options takes effect at once without a
		// reload.
		if(config.getBoolean("config.options.enableOnChat") == true) {
			for(int i = 0; i < config.getStringList("config.strings").size(); i++) {
				String[] parts = config.getStringList("config.strings").get(i).split(";");
				parts[1] = Matcher.quoteReplacement(parts[1]);
				// The key is read as a regular expression and the value as a replacement, where $
				// and \ are literal. Entries apply in list order, each to the previous result, so
				// "a;b" then "b;c" turns "a" into "c".
				e.setMessage(e.getMessage().replaceAll(parts[0], parts[1]));
			}
		}
	}
	
	@EventHandler
	public void onSignPlaced(SignChangeEvent event){
	    getLogger().info("Block Placed");
	    // Only blocks of type Material.SIGN are handled; blocks of any other Material pass through
	    // unchanged.
	    if(event.getBlock().getType() == Material.SIGN) {
	    	if(config.getBoolean("config.options.enableOnSigns") == true) {
	    		// Each rule is applied to all four lines in list order, each to the previous
	    		// result, as in chat; a pattern never matches across two lines.
	    		String[] lines = event.getLines();
	    		for(int i = 0; i < config.getStringList("config.strings").size(); i++) {
					String[] parts = config.getStringList("config.strings").get(i).split(";");
					parts[1] = Matcher.quoteReplacement(parts[1]);
					
					lines[0] = lines[0].replaceAll(parts[0], parts[1]);
					lines[1] = lines[1].replaceAll(parts[0], parts[1]);
					lines[2] = lines[2].replaceAll(parts[0], parts[1]);
					lines[3] = lines[3].replaceAll(parts[0], parts[1]);
				}
				// Writes the results back through setLine so the sign is placed with the replaced
				// text.
				event.setLine(0, lines[0]);
				event.setLine(1, lines[1]);
				event.setLine(2, lines[2]);
				event.setLine(3, lines[3]);
	    	}
	    }
	}
	
}
