/*
 * Checks the Power MOTD 6.2 plugin end to end by passing scripts of console lines to Run.console
 * and matching the returned text with Run.has, assertFalse and occurrence counts. Each test gets a
 * new @TempDir. write seeds config.yml before the plugin's first start, and a later run in the
 * same test reads whatever the earlier one left there. Beyond the MOTDs, the tests cover the
 * ArrayMessages ping list, paged ten to a page, and the rainbow and random commands.
 */
package me.prirafen.motd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static standin.Run.has;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Run;

class MOTDTest {
	@TempDir
	Path dir;

	private String run(String... lines) throws Exception {
		return Run.console(dir, lines);
	}

	private Path config() {
		return dir.resolve("plugins/PowerMOTD/config.yml");
	}

	/**
	 * Files.writeString throws NoSuchFileException when the folder is missing, and the plugin
	 * folder exists only after a first start, so the folder is created first.
	 */
	private void write(String yaml) throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), yaml);
	}

	@Test
	void enableWritesConfigAndReadsTheList() throws Exception {
		String out = run("motd viewarray");
		has(out, "| ####   ###", "[Power MOTD] Power MOTD 6.2 Enabled!\n",
				"§3Message #§21: §r§aWelcome to Power MOTD! §7It is §e%time%\n", "Power MOTD Disabled!\n");
		has(Files.readString(config()), "systemArrayList: false", "lastJoin: '%lastjoined%'");
	}

	@Test
	void joinSendsTheMotdAndSavesLastJoined() throws Exception {
		has(run("time 13500", "join Steve", "join Alex"),
				"[to Steve] §6Welcome, Steve!\n§7It is §e21:30§7 on §e1.0-stand-in§7. Online: §aSteve\n",
				"Online: §aSteve, Alex\n");
		has(Files.readString(config()), "lastJoined: Alex");
	}

	@Test
	void pingShowsTheSystemMotdWithLastJoin() throws Exception {
		// Before anyone joins, %lastjoined% fills in as empty, leaving a bare §a. World time 0 is
		// expected as 8:0.
		has(run("ping", "join Steve", "time 13500", "ping"), "motd: §bPower MOTD §7- §e8:0 §7on §e1.0-stand-in\n§7Last joined: §a\n",
				"motd: §bPower MOTD §7- §e21:30 §7on §e1.0-stand-in\n§7Last joined: §aSteve\n");
	}

	@Test
	void enabledSwitchesTurnTheMotdsOff() throws Exception {
		write("enabled:\n  ingame: false\n  system: false\n");
		String out = run("join Steve", "ping");
		has(out, "motd: A Minecraft Server\n");
		assertFalse(out.contains("[to Steve]"));
	}

	@Test
	void arrayTogglesThePingList() throws Exception {
		has(run("time 13500", "motd array", "ping", "motd array", "ping"),
				"The server list now shows the ArrayMessages.\nmotd: §aWelcome to Power MOTD! §7It is §e21:30\n",
				"The server list now shows motd.system.\nmotd: §bPower MOTD");
		// This second run uses the same folder. With systemArrayList on but ArrayMessages empty,
		// the ping is expected to show the system MOTD instead.
		write("enabled:\n  systemArrayList: true\nArrayMessages: []\n");
		has(run("ping"), "motd: §bPower MOTD");
	}

	@Test
	void viewarrayPagesTenEntries() throws Exception {
		write("ArrayMessages: [m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12]\n");
		String out = run("motd viewarray", "motd viewarray 2");
		// Twelve entries, numbered from 1: page one ends at m10 and reports 1 of 2; page two holds
		// m11 and m12 after the --- line.
		has(out, "§3Message #§21: §rm1\n", "§3Message #§210: §rm10\n§7Page [1 of 2]\n",
				"---\n§3Message #§211: §rm11\n§3Message #§212: §rm12\n§7Page [2 of 2]\n");
	}

	@Test
	void addarrayAndDelarrayChangeTheList() throws Exception {
		String out = run("motd addarray &cNew one", "motd viewarray", "motd delarray &cNew one", "motd viewarray",
				"motd addarray");
		has(out, "Array added: §r§cNew one \n", "§3Message #§22: §r§cNew one \n§7Page [1 of 1]\n",
				"Array removed: §r§cNew one \n", "§4Please enter a message.\n");
		// The second viewarray runs after delarray, so #§22: must occur once, from the first
		// listing only.
		assertEquals(1, out.split("#§22:").length - 1);
		assertFalse(Files.readString(config()).contains("New one"));
	}

	@Test
	void signColoursNeedThePermission() throws Exception {
		has(run("join Steve", "sign Steve &cHi|&0ok", "perm Steve motd.signcolors", "sign Steve &cHi|x&c"),
				"sign: &cHi|§0ok||\n", "sign: §cHi|x&c||\n");
	}

	@Test
	void motdPreviewNeedsSee() throws Exception {
		has(run("join Steve", "motd", "as Steve /motd"), "§3In-game MOTD:\n§r§6Welcome, CONSOLE!\n",
				"§3Server list MOTD:\n§r§bPower MOTD §7- §e8:0 §7on §e1.0-stand-in\n§7Last joined: §aSteve\n",
				"[to Steve] §c[Power MOTD]§4You do not have permission to do that.\n");
	}

	@Test
	void helpListsTheCommands() throws Exception {
		has(run("motd help"), "MOTD 6.2§6", "§a/motd array §2-Turns the ArrayMessages list on or off\n",
				"§a/random §2-Sends your words in random colours\n");
	}

	@Test
	void reloadRereadsTheFileAndRestartsThePlugin() throws Exception {
		run();
		Files.writeString(config(), Files.readString(config()).replaceFirst("ingame: '[^']*'", "ingame: Edited"));
		String out = run("motd reload", "join Steve");
		has(out, "Power MOTD Disabled!\n", "Power MOTD Reloaded!\n", "[to Steve] Edited\n");
		assertEquals(2, out.split("Enabled!").length - 1);
	}

	@Test
	void coloursRefusalUsesTheConfiguredText() throws Exception {
		String out = run("motd colors", "join Al", "as Al /motd colors", "join Chat", "perm Chat motd.chatcolors",
				"as Chat /motd colors");
		has(out, "§a&a Green §b &b Aqua", "[to Al] §c[Power MOTD] §4You do not have permission to do that.\n",
				"[to Chat] §c[Power MOTD] §4You do not have permission to do that.\n");
		assertFalse(out.contains("[to Chat] §a&a"));
	}

	@Test
	void rainbowSendsTheColourCycle() throws Exception {
		// The cycle here has fifteen colours, §1 to §f. o, the fifteenth letter, takes §f, and
		// after the space p starts again at §1. The console and an empty /rainbow are both
		// refused.
		has(run("join Steve", "perm Steve rainbowtext.run", "perm Steve motd.chatcolor", "as Steve /rainbow abcdefghijklmno pq",
				"rainbow hi", "as Steve /rainbow"),
				"Steve §1a§2b§3c§4d§5e§6f§7g§8h§9i§aj§bk§cl§dm§en§fo §1p§2q \n",
				"§c[Power MOTD] §4Only a player can do that.\n", "[to Steve] §c[Power MOTD] §4Please enter a message.\n");
	}

	@Test
	void randomNeverRepeatsAColour() throws Exception {
		String out = run("join Steve", "perm Steve motd.random", "as Steve /random abcdefghijklmnopqrstuvwxyz", "random x");
		has(out, "§4Only a player can do that.\n");
		Matcher line = Pattern.compile("Steve (.*)\n").matcher(out);
		// The result of find is not checked. If Steve sent no chat line, group throws
		// IllegalStateException and the test fails there.
		line.find();
		// The output is expected as an & code then a letter. The regex keeps only each code, so
		// &4a&cb becomes 4c, and trim drops the trailing space before the split into single
		// characters.
		String[] codes = line.group(1).replaceAll("&(.).", "$1").trim().split("");
		// Exactly 26 codes, one per letter, also shows that every letter carried a two-character &
		// prefix; otherwise leftover letters would lengthen the array.
		assertEquals(26, codes.length);
		for (int i = 1; i < codes.length; i++) {
			assertNotEquals(codes[i - 1], codes[i]);
		}
	}

	@Test
	void setmotdAndSetpingmotdStoreRawAndShowNext() throws Exception {
		String out = run("setmotd Hi %player%", "join Steve", "setpingmotd &aLast %lastjoined%", "ping", "setmotd");
		// %lastjoined% gives Steve at the ping because his join ran earlier in the same script.
		has(out, "MOTD set to:\n§rHi CONSOLE \n", "[to Steve] Hi Steve \n", "MOTD set to:\n§r§aLast Steve \n",
				"motd: §aLast Steve \n", "§4Please enter a message.\n");
		has(Files.readString(config()), "ingame: 'Hi %player% '", "system: '&aLast %lastjoined% '");
	}

	@Test
	void chatColoursNeedThePermission() throws Exception {
		// Steve gets colours as op with no node of his own, since the Player stub grants op every
		// permission.
		has(run("join Steve", "join Alex", "op Steve", "as Steve &aHi", "as Alex &aHi"), "Steve §aHi\n", "Alex &aHi\n");
	}
}
