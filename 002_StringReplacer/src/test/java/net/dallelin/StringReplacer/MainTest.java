/*
 * Drives the StringReplacer plug-in through org.bukkit.Server, one console line at a time, and
 * compares the exact printed output, § colour codes included. Nothing carries over between tests,
 * because removeConfig deletes StringReplacer_config.yml first. Within a test, a later run() sees
 * the pairs and options that an earlier one saved there. These tests expect the list to put a
 * space after the key ("§9hi §2-> §3hello"), and they expect permission refusals rather than a
 * check that the sender is an operator.
 */
package net.dallelin.StringReplacer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Each test starts the stand-in server on this build's plug-in and feeds it console lines. */
public class MainTest {
	private static final File CONFIG = new File("StringReplacer_config.yml");
	private static final String LIST = "§a----- Listing all the saved strings -----\n";
	private static final String END = "§a----- End -----\n";

	@Before
	public void removeConfig() {
		// Deleting a file that does not exist just returns false.
		CONFIG.delete();
	}

	private static String run(String... lines) throws Exception {
		File plugin = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Steve starts each run without operator status, so every test that uses the command
		// begins with an "op" line.
		Server.run(plugin, new ByteArrayInputStream(String.join("\n", lines).getBytes(UTF_8)), new PrintStream(out, true, UTF_8));
		return out.toString(UTF_8);
	}

	@Test
	public void enableWritesTheDefaultsAndKeepsAnExistingFile() throws Exception {
		run();
		assertEquals("config:\n  options:\n    enableOnChat: true\n    enableOnSigns: true\n  strings: ''\n", Files.readString(CONFIG.toPath()));
		String existing = "config:\n  options:\n    enableOnChat: true\n  strings:\n  - a;b\n";
		Files.writeString(CONFIG.toPath(), existing);
		// The pair a;b rewrites the chat, but the sign lines print unchanged because this file
		// lacks enableOnSigns.
		assertEquals("<Steve> b\na\n\n\n\n", run("a", "sign a"));
		// Enabling leaves an existing file as it is and does not fill in the missing default.
		assertEquals(existing, Files.readString(CONFIG.toPath()));
	}

	@Test
	public void addStoresThePairsThatListShows() throws Exception {
		// Taking the third output line onward skips the two add replies and leaves only the usage
		// for "/str add x".
		assertEquals("§4Use it like this /str add <string> <replacedby>\n", run("op", "/str add hi hello", "/str add bye ciao", "/str add x").split("\n", 3)[2]);
		assertEquals(LIST + "§9hi §2-> §3hello\n§9bye §2-> §3ciao\n" + END, run("op", "/str list"));
	}

	@Test
	public void removeTakesEveryPairWithThatTypedTextAndNoOther() throws Exception {
		String out = run("op", "/str add Aa x", "/str add BB y", "/str add Aa z", "/str remove Aa", "/str remove");
		// The bare remove gives the last red message in the output.
		assertEquals("§4Use it like this /str remove <string>\n", out.substring(out.lastIndexOf("§4")));
		// Both Aa pairs are gone and BB is untouched.
		assertEquals(LIST + "§9BB §2-> §3y\n" + END, run("op", "/str list"));
	}

	@Test
	public void optionsTurnTheChatOffAndOn() throws Exception {
		run("op", "/str add hi hello", "/str options disable chat");
		// "hi" before op is not replaced, because the disable from the earlier run was saved; "on"
		// is neither enable nor disable, so it gets the usage.
		assertEquals("<Steve> hi\n"
				+ "String replacer has been turned §aOn §ron the in-game chat !\n<Steve> hello\n"
				+ "§4Use it like this /str options <enable | disable> <chat | signs>\n",
				run("hi", "op", "/str options enable chat", "hi", "/str options on chat"));
	}

	@Test
	public void chatGoesThroughEveryPairInListOrder() throws Exception {
		String out = run("op", "/str add a b", "/str add b c", "/str add [0-9]+ N", "/str add usd $", "/str add :) smile", "a b 42 usd :)");
		// The pairs apply in list order, so "a" goes to "b" and then to "c". "$" comes out
		// literally. The invalid ":)" prints its warning and leaves the text as it is.
		assertEquals("§4The string :) is not a valid regular expression !\n<Steve> c c N $ :)\n", out.substring(out.lastIndexOf("§4")));
	}

	@Test
	public void addAndListNeedTheirPermissions() throws Exception {
		String refused = "§4You don't have the permission !\n";
		// In org.bukkit.Server, hasPermission returns the op flag, so Steve is refused here
		// because he is not an operator, and the refused add stores nothing.
		assertEquals(refused + refused, run("/str add hi hello", "/str list"));
		assertEquals(LIST + END, run("op", "/str list"));
	}

	@Test
	public void noWordOrAnUnknownWordAnswersTheUsage() throws Exception {
		String usage = "§4Use it like this /str <add | remove | options | list>\n";
		assertEquals(usage + usage, run("op", "/str", "/str what"));
	}

	@Test
	public void signLinesAreRewrittenWhileSignsAreEnabled() throws Exception {
		// The sign "bye|hi|x|hi hi" fills all four lines, and every match on a line is replaced.
		// After "disable signs", the three-part sign prints unchanged with an empty fourth line.
		String out = run("op", "/str add bye ciao", "/str add hi hello", "/str add x $", "sign bye|hi|x|hi hi", "/str options disable signs", "sign bye|hi|x");
		assertEquals("ciao\nhello\n$\nhello hello\n"
				+ "String replacer has been turned §4Off §ron the signs !\nbye\nhi\nx\n\n",
				out.substring(out.indexOf("ciao\n")));
	}
}
