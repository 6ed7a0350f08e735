package me.sellevel.dungeonsystem;

import java.io.File;
import java.nio.file.Files;

import host.ConsoleHost;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in server with the plug-in once per test class (each class runs in its own
 * JVM) and runs console lines on it, as a user types them.
 */
public abstract class ServerTest {

	/**
	 * Shared by every test of the class, so players and arenas stay between tests and each test
	 * joins its own player name.
	 */
	protected static ConsoleHost host;
	protected static File folder;

	@BeforeAll
	static void start() throws Exception {
		File dir = Files.createTempDirectory("dungeon").toFile();
		host = new ConsoleHost(dir);
		host.loadPlugin(ServerTest.class.getClassLoader());
		// Must match the name in plugin.yml, because the host gives the plug-in plugins/<name>.
		folder = new File(dir, "plugins/DungeonSystem");
	}

	/** Writes an enabled arena file with the given extra lines and reloads. */
	protected static void arena(String name, String yaml) throws Exception {
		new File(folder, "arenas").mkdirs();
		Files.writeString(new File(folder, "arenas/" + name + ".yml").toPath(), "name: " + name + "\nenable: true\nmaxplayers: 4\n" + yaml + "\n");
		run("do console da reload");
	}

	/** Runs the lines in order and returns everything they printed, one line each. */
	protected static String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			// A failing line does not throw. The host prints "error: ..." into this output
			// instead.
			for (String s : host.run(line)) {
				out.append(s).append('\n');
			}
		}
		return out.toString();
	}
}
