/*
 * Runs the plug-in from target/classes against a stub Bukkit server and checks its effects through
 * the console, config.yml, banned.yml and printed text. Each test starts with an empty plugins
 * folder and standard output redirected into a buffer, so the plug-in's first-start behaviour and
 * its messages can be checked. start() writes an optional config and then loads the plug-in; run()
 * feeds console lines and returns only what they printed. Commands that need the
 * dreamcontroller.mod node first call giveConsoleTheNode().
 */
package ru.aldafen.bukkit.dreamcontroller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Loads target/classes into the server stand-in as a server loads the plug-in, in the working
 * folder target/server (see pom.xml), and acts on its console.
 */
public class DreamControllerTest {
	/**
	 * Kept so restoreOut can put the real output back; without it, later tests would keep printing
	 * into this buffer.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Collects everything printed by the server, plug-in and stubs; run() empties it first, so
	 * each call returns only the output of its own lines.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/**
	 * Walked paths list each folder before its contents, and reverse order deletes the contents
	 * first, because a folder that still has files is not removed. This leaves no config.yml,
	 * banned.yml or permissions file from an earlier test.
	 */
	@Before
	public void freshServerFolder() throws Exception {
		File plugins = new File("plugins");
		if (plugins.exists()) {
			try (Stream<Path> paths = Files.walk(plugins.toPath())) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		// Autoflush and UTF-8 let the Russian texts be compared as written.
		System.setOut(new PrintStream(out, true, UTF_8));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	/** Writes config.yml first when given, then loads the plug-in. */
	private void start(String config) throws Exception {
		// With null, no config.yml exists and the plug-in writes its defaults.
		if (config != null) {
			write("plugins/Dream Controller/config.yml", config);
		}
		server = new Server();
		// The path is relative to the working folder target/server, so it names target/classes.
		server.load(new File("../classes"));
	}

	private void write(String path, String text) throws Exception {
		// Parent folders are created because the plugins folder was wiped before the test.
		new File(path).getParentFile().mkdirs();
		Files.writeString(new File(path).toPath(), text);
	}

	private void giveConsoleTheNode() throws Exception {
		// The stub permission check rereads this file on every call, so writing it after start()
		// still takes effect.
		write("plugins/PermissionsEx/permissions.yml", "users:\n  CONSOLE:\n    permissions:\n    - dreamcontroller.mod\n");
	}

	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(UTF_8);
	}

	private FileConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File("plugins/Dream Controller", name));
	}

	/**
	 * The list values are read through the keys "0" because the config stores them as numbered
	 * sections.
	 */
	private void assertConfig(String language, int maximum, int container, String disallowed) {
		FileConfiguration config = file("config.yml");
		assertEquals(language, config.getString("Language"));
		assertEquals(maximum, config.getInt("Maximum"));
		assertEquals(container, config.getInt("Containers.0"));
		assertEquals(disallowed, config.getString("Disallowed.0"));
		// The version is checked on every start, even when the file said "old", so the plug-in
		// overwrites it.
		assertEquals("Alpha-0.2", config.getString("Version"));
	}

	/**
	 * The ban announcement and the kick line each contain one of these words.
	 */
	private void assertNotBanned(String output) {
		assertFalse(output, output.contains("banned") || output.contains("kicked"));
	}

	@Test
	public void firstStartWritesDefaults() throws Exception {
		start(null);
		assertConfig("English", 100, 54, "10 1");
	}

	@Test
	public void startKeepsEditedValuesAndRewritesVersion() throws Exception {
		start("Language: Russian\nMaximum: 5\nContainers:\n  0: 61\nDisallowed:\n  0: 1 2\nVersion: old\n");
		assertConfig("Russian", 5, 61, "1 2");
	}

	@Test
	public void stopSavesConfig() throws Exception {
		start(null);
		// With the file deleted, only saving in onDisable can bring the values back.
		new File("plugins/Dream Controller/config.yml").delete();
		server.stop();
		assertConfig("English", 100, 54, "10 1");
	}

	@Test
	public void clickWithListedItemBansRecordsAndKicks() throws Exception {
		start(null);
		// The defaults list block 54 and the entry "10 1". Steve holds one item 10 and clicks 54,
		// so he is banned; the stub then answers his next give with "Steve is banned".
		String output = run("give Steve 10 1", "click Steve 54");
		assertTrue(output, output.contains("[Dream Controller] Steve banned for keeping 10!"));
		assertTrue(output, output.contains("Steve was kicked: You're banned on this server for keeping forbidden things!"));
		assertEquals("Steve is banned\n", run("give Steve 10 1"));
		run("give Alex 10 1", "click Alex 54");
		assertEquals("Steve", file("banned.yml").getString("List.0"));
		// A second ban adds its name under the next key instead of replacing the first.
		assertEquals("Alex", file("banned.yml").getString("List.1"));
	}

	@Test
	public void unbanLiftsBanMadeInSameRun() throws Exception {
		start(null);
		giveConsoleTheNode();
		run("give Steve 10 1", "click Steve 54");
		// The lower-case nick still lifts the ban, because the server's ban set is keyed by
		// lower-case names.
		assertTrue(run("dreamcontroller unban steve").contains("[Dream Controller] CONSOLE unbanned steve"));
		assertFalse(file("banned.yml").isSet("List.0"));
		assertEquals("", run("give Steve 10 1"));
		// a later ban saves the shared copy: the unbanned nick does not come back
		run("give Alex 10 1", "click Alex 54");
		assertEquals("Alex", file("banned.yml").getString("List.0"));
		assertFalse(file("banned.yml").isSet("List.1"));
	}

	@Test
	public void clicksThatBanNobody() throws Exception {
		start("Containers:\n  0: 54\nDisallowed:\n  0: 10 1\n  1: 5\n");
		// There is no ban when the click is on air, on block 1 (which is not listed), by a player
		// holding nothing, or when the entry gives a bare id without a count.
		assertNotBanned(run("give Steve 10 1", "click Steve air", "click Steve 1", "click Alex 54", "give Sam 5 1", "click Sam 54"));
	}

	@Test
	public void itemEntryFormats() throws Exception {
		start("Containers:\n  0: 54\nDisallowed:\n  0: 7 0\n  1: 35:14 1\n");
		// An entry with count 0 still bans for a stack of 20, and a left click counts as well.
		// Data values must match: 35:3 does not hit the entry 35:14.
		assertTrue(run("give Steve 7 20", "click Steve 54 left").contains("Steve was kicked"));
		assertNotBanned(run("give Alex 35:3 1", "click Alex 54"));
		assertTrue(run("give Alex 35:14 1", "click Alex 54").contains("Alex was kicked"));
	}

	@Test
	public void countAboveOneStack() throws Exception {
		start("Containers:\n  0: 54\nDisallowed:\n  0: 10 130\n  1: 11 128\n");
		assertNotBanned(run("click Steve 54"));
		// 130 is spread over stacks of 64 + 64 + 2, and 128 over two stacks of 64; both still ban.
		assertTrue(run("give Alex 10 64", "give Alex 10 64", "give Alex 10 2", "click Alex 54").contains("Alex was kicked"));
		assertTrue(run("give Sam 11 64", "give Sam 11 64", "click Sam 54").contains("Sam was kicked"));
	}

	@Test
	public void russianTexts() throws Exception {
		start("Language: Russian\n");
		// Alex holds no node, so the refusal also comes in Russian.
		String output = run("give Steve 10 1", "click Steve 54", "as Alex dreamcontroller unban Steve");
		assertTrue(output, output.contains("Steve забанен(а) за хранение 10!"));
		assertTrue(output, output.contains("Steve was kicked: Вы забанены за хранение запрещенных вещей!"));
		assertTrue(output, output.contains("[to Alex] У вас нет прав на использование данной команды!"));
	}

	@Test
	public void commandRefusals() throws Exception {
		start(null);
		giveConsoleTheNode();
		// No permission goes first; then a bare command and a missing nick each print the usage,
		// and the other two lines cover an unknown subcommand and a nick that was never banned.
		assertEquals("[to Steve] You don't have permissions to run this command!\n", run("as Steve dreamcontroller unban Alex"));
		assertEquals("/dreamcontroller unban (nick)\n/dreamcontroller unban (nick)\n", run("dreamcontroller", "dreamcontroller unban"));
		assertEquals("Subcommand doesn't exist!\n", run("dreamcontroller ban Alex"));
		assertEquals("This player hasn't been banned by [Dream Controller]!\n", run("dreamcontroller unban Alex"));
	}
}
