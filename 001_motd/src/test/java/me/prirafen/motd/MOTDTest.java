/*
 * Checks the Power MOTD 6.0 plugin end to end. Each test passes a script of console lines to
 * Run.console, then matches the returned text with Run.has, or with assertFalse where a message
 * must not appear. JUnit gives each test a new @TempDir, so the first run in a test starts with no
 * config.yml. Tests that call run twice share that folder, so the second run reads what the first
 * one wrote.
 */
package me.prirafen.motd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
		String out = run("stop");
		has(out, "| ####   ###  #   # ##### ####", "[Power MOTD] Power MOTD 6.0 Enabled!\n",
				"[Power MOTD] Power MOTD Disabled!\n");
		has(Files.readString(config()), "ingame:", "online: '%online%'", "setpingmotd:");
	}

	@Test
	void joinSendsTheInGameMotdFilledIn() throws Exception {
		// 13500 world ticks are expected to read 21:30. %online% lists players in join order, so
		// Alex's join shows Steve, Alex. The time line runs before the joins, so the first MOTD
		// already carries 21:30.
		has(run("time 13500", "join Steve", "join Alex"), "[to Steve] §6Welcome, Steve!\n"
				+ "§7It is §e21:30§7 on §e1.0-stand-in§7. Online: §aSteve\n", "Online: §aSteve, Alex\n");
	}

	@Test
	void pingShowsTheSystemMotdFilledIn() throws Exception {
		has(run("time 13500", "ping"), "motd: §bPower MOTD §7- §e21:30 §7on §e1.0-stand-in\n");
	}

	@Test
	void signColoursNeedThePermission() throws Exception {
		has(run("join Steve", "sign Steve &cHi|&0ok", "perm Steve motd.signcolors", "sign Steve &cHi"),
				"sign: &cHi|§0ok||\n", "sign: §cHi|||\n");
	}

	@Test
	void signCodesAreKnownCodesFollowedByText() throws Exception {
		// Four cases: &C is translated even though it is upper case; &x is not a code and stays;
		// &c at the end of a line has nothing after it and stays; in &&ao only the second & is
		// followed by a code.
		has(run("join Steve", "perm Steve motd.signcolors", "sign Steve &Cbig|a&xb|end&c|&&ao"),
				"sign: §Cbig|a&xb|end&c|&§ao\n");
	}

	@Test
	void motdPreviewNeedsSee() throws Exception {
		String out = run("time 13500", "join Steve", "motd", "as Steve /motd");
		has(out, "§3In-game MOTD:\n§6Welcome, CONSOLE!\n", "§3Server list MOTD:\n§r§bPower MOTD §7- §e21:30",
				"[to Steve] §c[Power MOTD]§4You do not have permission to do that.\n");
		assertFalse(out.contains("[to Steve] §3In-game"));
	}

	@Test
	void helpListsTheCommands() throws Exception {
		has(run("motd help"), "§b§lPower§r§b MOTD 6.0§6", "§a/motd reload §2Reloads config.yml\n",
				"§a/setpingmotd §2Sets the server list MOTD\n");
	}

	@Test
	void reloadRereadsTheFileAndRestartsThePlugin() throws Exception {
		run();
		// The in-game message is written single-quoted. If the pattern missed, the file would stay
		// unchanged and the Edited assertion below would fail.
		Files.writeString(config(), Files.readString(config()).replaceFirst("ingame: '[^']*'", "ingame: Edited"));
		String out = run("motd reload", "join Steve");
		has(out, "Power MOTD Disabled!\n", "§2 Power MOTD Reloaded!\n", "[to Steve] Edited\n");
		// split drops trailing empty parts, so this counts occurrences only because more output
		// follows the last Enabled!. Two means one start plus one restart by reload.
		assertEquals(2, out.split("Enabled!").length - 1);
	}

	@Test
	void coloursReferenceIsRefusedWithoutPermission() throws Exception {
		String out = run("motd colors", "join Steve", "as Steve /motd colors");
		has(out, "§a&a Green §b &b Aqua", "[to Steve] §c[Power MOTD] §4You do not have permission to do that.\n",
				"[to Steve] /motd [help|reload|colors]\n");
		assertFalse(out.contains("[to Steve] §a&a Green"));
	}

	@Test
	void coloursPermissionFallsBackToOpButPrintColorsAsksAgain() throws Exception {
		// Op holds no node but passes every check, since the Player stub grants op every
		// permission. Chat holds only motd.chatcolors and gets a second refusal wording and no
		// usage line.
		String out = run("join Op", "op Op", "as Op /motd colors", "join Chat", "perm Chat motd.chatcolors",
				"as Chat /motd colors");
		has(out, "[to Op] §a&a Green", "[to Chat] §c[Power MOTD] §4You don't have permission to perform this command\n");
		assertFalse(out.contains("[to Chat] /motd"));
	}

	@Test
	void rainbowSendsColouredChat() throws Exception {
		has(run("join Steve", "perm Steve motd.chatcolor", "as Steve /rainbow rainbows", "rainbow hi yo", "rainbow"),
				"Steve §4r§ca§6i§en§ab§2o§bw§3s \n", "§d[Server] §4h§ci §6y§eo \n", "§c[Power MOTD] §4Please enter a message.\n");
	}

	@Test
	void rainbowWrapsAfterTheLastColour() throws Exception {
		// The cycle holds eleven colours, §4 to §d. The twelfth and thirteenth letters, l and m,
		// take §c and §6, so after §d the cycle resumes at its second colour.
		has(run("rainbow abcdefghijklm"), "§4a§cb§6c§ed§ae§2f§bg§3h§9i§5j§dk§cl§6m \n");
	}

	@Test
	void setmotdStoresRawAndShowsAtNextJoin() throws Exception {
		// The echo fills %player% with CONSOLE and translates &c, while the file keeps the raw
		// text. The joined words end with a space, which the quoted YAML value keeps.
		String out = run("setmotd Hi %player% &cthere", "join Steve", "setmotd");
		has(out, "MOTD set to: §rHi CONSOLE §cthere \n", "[to Steve] Hi Steve §cthere \n", "§4Please enter a message.\n");
		has(Files.readString(config()), "ingame: 'Hi %player% &cthere '");
	}

	@Test
	void setpingmotdStoresRawAndShowsAtNextPing() throws Exception {
		String out = run("time 1000", "setpingmotd &aUp at %time%", "ping");
		has(out, "MOTD set to: §r§aUp at 9:0 \n", "motd: §aUp at 9:0 \n");
		has(Files.readString(config()), "system: '&aUp at %time% '");
	}

	@Test
	void chatColoursNeedThePermission() throws Exception {
		has(run("join Steve", "join Alex", "perm Steve motd.chatcolor", "as Steve &aHi", "as Alex &aHi"),
				"Steve §aHi\n", "Alex &aHi\n");
	}
}
