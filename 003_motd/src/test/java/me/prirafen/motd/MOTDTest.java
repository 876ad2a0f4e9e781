/*
 * Checks the Power MOTD 6.1 plugin end to end: one Run.console script per run, over a new @TempDir
 * per test, with output matched through Run.has, assertTrue and occurrence counts. Here the
 * ArrayMessages list is read through view and viewarray, numbered from ID 0. addarray and delarray
 * are also run as console lines of their own, without the motd prefix.
 */
package me.prirafen.motd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Run.has;

import java.nio.file.Files;
import java.nio.file.Path;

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

	private void write(String yaml) throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), yaml);
	}

	@Test
	void enableWritesConfigAndReadsTheList() throws Exception {
		// The one default list entry is shown raw as ID 0, with &a untranslated.
		has(run("view"), "| ####   ###", "[Power MOTD] Power MOTD 6.1 Enabled!\n",
				"§aMessage ID#§b0 [&aWelcome to Power MOTD!]\n§7Page [1 of 1]\n", "Power MOTD Disabled!\n");
		has(Files.readString(config()), "systemArrayList: false", "version: '6.1'");
	}

	@Test
	void joinSendsTheMotdAndSavesLastJoined() throws Exception {
		has(run("time 13500", "join Steve"),
				"[to Steve] §6Welcome, Steve!\n§7It is §e21:30§7 on §e1.0-stand-in§7. Online: §aSteve\n");
		has(Files.readString(config()), "lastJoined: Steve");
	}

	@Test
	void pingShowsTheSystemMotdWithLastJoin() throws Exception {
		has(run("ping", "join Steve", "time 13500", "ping"), "motd: §bPower MOTD §7- §e8:0 §7on §e1.0-stand-in\n§7Last joined: §a\n",
				"motd: §bPower MOTD §7- §e21:30 §7on §e1.0-stand-in\n§7Last joined: §aSteve\n");
	}

	@Test
	void pingListIsTurnedOnInTheConfig() throws Exception {
		// The seeded file holds no ArrayMessages, yet the ping is expected to show the default
		// entry, translated.
		write("enabled:\n  systemArrayList: true\n");
		has(run("ping"), "motd: §aWelcome to Power MOTD!\n");
	}

	@Test
	void enabledSwitchesTurnTheMotdsOff() throws Exception {
		write("enabled:\n  ingame: false\n  system: false\n");
		String out = run("join Steve", "ping");
		has(out, "motd: A Minecraft Server\n");
		assertFalse(out.contains("[to Steve]"));
	}

	@Test
	void signColoursNeedThePermission() throws Exception {
		has(run("join Steve", "sign Steve &cHi|&0ok", "perm Steve motd.signcolors", "sign Steve &cHi|x&c"),
				"sign: &cHi|§0ok||\n", "sign: §cHi|x&c||\n");
	}

	@Test
	void motdPreviewNeedsSee() throws Exception {
		has(run("motd", "join Steve", "as Steve /motd"), "§3In-game MOTD:\n§r§6Welcome, CONSOLE!\n",
				"§3Server list MOTD:\n§r§bPower MOTD §7- §e8:0 §7on §e1.0-stand-in\n§7Last joined: §a\n",
				"[to Steve] §c[Power MOTD]§4You do not have permission to do that.\n");
	}

	@Test
	void helpListsTheCommands() throws Exception {
		has(run("motd help"), "MOTD 6.1§6", "§a/motd reload §2-Reloads config.yml\n",
				"§a/rainbow §2-Sends your words in rainbow colours\n");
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
		String out = run("motd colors", "join Al", "as Al /motd colors");
		has(out, "§a&a Green §b &b Aqua", "[to Al] §c[Power MOTD] §4You do not have permission to do that.\n");
		assertFalse(out.contains("[to Al] §a&a"));
	}

	@Test
	void viewNeedsPermissionAndPagesFromIdZero() throws Exception {
		write("ArrayMessages: [m0, m1, m2, m3, m4, m5, m6, m7, m8, m9, m10]\n");
		String out = run("join Al", "as Al /view", "view x 2", "viewarray x 1");
		// Eleven entries, m0 to m10, at ten to a page: page 2 of view holds only m10. viewarray
		// page 1 runs from #0 to #9 under the shorter Message # label. Al, with no permission,
		// gets the usage line.
		has(out, "[to Al] /view [x] [page]\n", "---\n§aMessage ID#§b10 [m10]\n§7Page [2 of 2]\n",
				"---\n§aMessage #§b0 [m0]\n", "§aMessage #§b9 [m9]\n§7Page [1 of 2]\n");
	}

	@Test
	void addarrayAndDelarrayChangeTheListOnDisk() throws Exception {
		String out = run("addarray &cNew one", "view", "motd reload", "view", "delarray &cNew one", "addarray");
		has(out, "Array added: §r&cNew one \n", "#§b1 [&cNew one ]\n", "Array removed: §r&cNew one \n",
				"§4Please enter a message.\n");
		// Of the two views, one before the reload and one after, exactly one must list the new
		// entry as ID 1.
		assertEquals(1, out.split("#§b1 ").length - 1);
		assertFalse(Files.readString(config()).contains("New one"));
	}

	@Test
	void rainbowAndRandomNeedAPlayer() throws Exception {
		String out = run("rainbow hi", "random hi", "join Steve", "perm Steve rainbowtext.run", "perm Steve motd.chatcolor",
				"perm Steve motd.random", "as Steve /rainbow abc de", "as Steve /random abc", "as Steve /random");
		// Both console lines, rainbow and random, must be refused, so the refusal text occurs
		// twice.
		assertEquals(2, out.split("§4Only a player can do that.\n").length - 1);
		has(out, "Steve §1a§2b§3c §4d§5e \n", "[to Steve] §c[Power MOTD] §4Please enter a message.\n");
		// matches must cover the whole output, so (?s) lets .* cross line breaks. Random colours
		// are expected only from §1 to §f, never §0 or a format code.
		assertTrue(out.matches("(?s).*\nSteve §[1-9a-f]a§[1-9a-f]b§[1-9a-f]c \n.*"));
	}

	@Test
	void setmotdAndSetpingmotdStoreRawAndShowNext() throws Exception {
		String out = run("setmotd Hi %player%", "join Steve", "setpingmotd &aLast %lastjoined%", "ping", "setmotd");
		has(out, "MOTD set to:\n§rHi CONSOLE \n", "[to Steve] Hi Steve \n", "MOTD set to:\n§r§aLast Steve \n",
				"motd: §aLast Steve \n", "§4Please enter a message.\n");
		has(Files.readString(config()), "ingame: 'Hi %player% '", "system: '&aLast %lastjoined% '");
	}

	@Test
	void chatColoursNeedThePermission() throws Exception {
		// The node granted here is motd.chatcolors, with a final s.
		has(run("join Steve", "join Alex", "perm Steve motd.chatcolors", "as Steve &aHi", "as Alex &aHi"),
				"Steve §aHi\n", "Alex &aHi\n");
	}
}
