/*
 * Checks the Power MOTD 6.0 plugin end to end through Run.console scripts, each test in a new
 * @TempDir. The plugin writes its plugins/Power MOTD folder there on first start. Output is
 * matched with Run.has, assertFalse, a regex and occurrence counts, and config.yml is read back to
 * check that commands store raw text.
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
		return dir.resolve("plugins/Power MOTD/config.yml");
	}

	@Test
	void enableWritesConfigAndStopDisables() throws Exception {
		has(run(), "| ####   ###", "[Power MOTD] Power MOTD 6.0 Enabled!\n", "Power MOTD Disabled!\n");
		// A run with no lines still writes config.yml, including the lastJoin value quoted because
		// it starts with %, and the random command's help text.
		has(Files.readString(config()), "lastJoin: '%lastjoined%'", "random: Sends your words in random colours");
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
		has(run("ping", "join Steve", "time 13500", "ping"), "motd: §bPower MOTD §7- §e8:0 §7on §e1.0-stand-in\n§7Last joined: §a\n",
				"motd: §bPower MOTD §7- §e21:30 §7on §e1.0-stand-in\n§7Last joined: §aSteve\n");
	}

	@Test
	void enabledSwitchesTurnTheMotdsOff() throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), "enabled:\n  ingame: false\n  system: false\n");
		String out = run("join Steve", "ping");
		has(out, "motd: A Minecraft Server\n");
		assertFalse(out.contains("[to Steve]"));
	}

	@Test
	void signColoursNeedThePermissionAndTakeZ() throws Exception {
		// With the permission, &z is translated and &q is not, and &c at the very end of a line
		// stays as typed.
		has(run("join Steve", "sign Steve &cHi|&0ok", "perm Steve motd.signcolors", "sign Steve &zHi|x&c|&qx"),
				"sign: &cHi|§0ok||\n", "sign: §zHi|x&c|&qx|\n");
	}

	@Test
	void motdPreviewNeedsSee() throws Exception {
		// The console preview fills %online% with both joined players in join order and shows
		// world time 0 as 8:0.
		has(run("join Steve", "join Alex", "motd", "as Steve /motd"),
				"§3In-game MOTD:\n§r§6Welcome, CONSOLE!\n§7It is §e8:0§7 on §e1.0-stand-in§7. Online: §aSteve, Alex\n",
				"§3Server list MOTD:\n§r§bPower MOTD §7- §e8:0 §7on §e1.0-stand-in\n",
				"[to Steve] §c[Power MOTD]§4You do not have permission to do that.\n");
	}

	@Test
	void helpListsTheCommands() throws Exception {
		has(run("motd help"), "MOTD 6.0§6", "§a/motd colors §2Lists the colour codes\n",
				"§a/random §2Sends your words in random colours\n");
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
	void rainbowAndRandomSendColouredChat() throws Exception {
		String out = run("rainbow hi", "random hi", "join Steve", "op Steve", "as Steve /rainbow abc de",
				"as Steve /random abc", "as Steve /rainbow");
		// split drops trailing empty parts, so this count is right only while more output follows
		// the last refusal.
		assertEquals(2, out.split("§4Only a player can do that.\n").length - 1);
		has(out, "Steve §1a§2b§3c §4d§5e \n", "[to Steve] §c[Power MOTD] §4Please enter a message.\n");
		assertTrue(out.matches("(?s).*\nSteve §[1-9a-f]a§[1-9a-f]b§[1-9a-f]c \n.*"));
	}

	@Test
	void setmotdAndSetpingmotdStoreRawAndShowNext() throws Exception {
		String out = run("time 1000", "join Al", "join Bo", "setmotd Hi %player% %online%", "join Steve",
				"setpingmotd &aAt %time%", "ping", "setmotd");
		// 1000 ticks show as 9:0. Steve's own join MOTD already lists him last, while the console
		// echo before his join shows only Al, Bo.
		has(out, "MOTD set to: §rHi CONSOLE Al, Bo \n", "[to Steve] Hi Steve Al, Bo, Steve \n",
				"MOTD set to: §r§aAt 9:0 \n", "motd: §aAt 9:0 \n", "§4Please enter a message.\n");
		has(Files.readString(config()), "ingame: 'Hi %player% %online% '", "system: '&aAt %time% '");
	}

	@Test
	void chatColoursNeedThePermission() throws Exception {
		has(run("join Steve", "join Alex", "perm Steve motd.chatcolor", "as Steve &aHi", "as Alex &aHi"),
				"Steve §aHi\n", "Alex &aHi\n");
	}
}
