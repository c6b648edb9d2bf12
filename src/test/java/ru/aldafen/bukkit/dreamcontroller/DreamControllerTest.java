package ru.aldafen.bukkit.dreamcontroller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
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
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void freshServerFolder() throws Exception {
		File plugins = new File("plugins");
		if (plugins.exists()) {
			try (Stream<Path> paths = Files.walk(plugins.toPath())) {
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		System.setOut(new PrintStream(out, true, UTF_8));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	/** Writes config.yml first when given, then loads the plug-in. */
	private void start(String config) throws Exception {
		if (config != null) {
			write("plugins/Dream Controller/config.yml", config);
		}
		server = new Server();
		server.load(new File("../classes"));
	}

	private void write(String path, String text) throws Exception {
		new File(path).getParentFile().mkdirs();
		Files.writeString(new File(path).toPath(), text);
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

	@Test
	public void firstStartWritesDefaults() throws Exception {
		start(null);
		FileConfiguration config = file("config.yml");
		assertEquals("English", config.getString("Language"));
		assertEquals(100, config.getInt("Maximum"));
		assertEquals(54, config.getInt("Containers.0"));
		assertEquals("10 1", config.getString("Disallowed.0"));
		assertEquals("Alpha-0.2", config.getString("Version"));
	}

	@Test
	public void startKeepsEditedValuesAndRewritesVersion() throws Exception {
		start("Language: Russian\nMaximum: 5\nContainers:\n  0: 61\nDisallowed:\n  0: 1 2\nVersion: old\n");
		FileConfiguration config = file("config.yml");
		assertEquals("Russian", config.getString("Language"));
		assertEquals(5, config.getInt("Maximum"));
		assertEquals(61, config.getInt("Containers.0"));
		assertEquals("1 2", config.getString("Disallowed.0"));
		assertEquals("Alpha-0.2", config.getString("Version"));
	}

	@Test
	public void stopSavesConfig() throws Exception {
		start(null);
		new File("plugins/Dream Controller/config.yml").delete();
		server.stop();
		assertEquals("Alpha-0.2", file("config.yml").getString("Version"));
	}
}
