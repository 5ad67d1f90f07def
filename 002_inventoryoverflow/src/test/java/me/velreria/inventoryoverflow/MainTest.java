/*
 * Tests the InventoryOverflow plug-in by loading its compiled classes from target/classes into the
 * stub server and driving it with console lines such as join, give, drop, tick and inv. Each test
 * uses a temporary folder as the server's work directory, so the plug-in's config.yml lands in
 * plugins/InventoryOverflow there. The run helper captures everything printed while the lines run.
 * Tests then check that capture for collect packets, chat messages and inventory listings, and
 * check the saved config text.
 */
package me.velreria.inventoryoverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.Console;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in as the stand-in server loads it from target/classes, driven through the server's console. */
public class MainTest {
	/**
	 * Player A joins and gets the io.use permission.
	 */
	private static final String ON = "join A;perm A io.use;";
	/**
	 * Gives A one white shulker box in slot 0 and fills slots 1 to 35 with STONE x64, so the
	 * inventory is full. It then drops 5 diamonds one block from A and advances one tick, so that
	 * any repeating task the plug-in scheduled runs.
	 */
	private static final String OVERFLOW = "give A WHITE_SHULKER_BOX 1;fill A STONE;drop A DIAMOND 5 1;tick 1;";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void firstJoinIsStoredAndReadBackAtTheNextEnable() throws Exception {
		File dir = folder.getRoot();
		Console console = server(dir);
		// A printed "packet" means a PlayerConnection received a collect packet.
		assertTrue(run(console, ON + OVERFLOW).contains("packet"));
		assertTrue(config(dir).contains("  enabled: true\n  username: A"));
		assertTrue(config(dir).contains("Message:\n  enabled: true\n  message: "));
		// After reload, a new plug-in instance reads the saved config, and the box reaches DIAMOND
		// x10 (5 + 5), so A's stored setting was read back.
		assertTrue(run(console, "reload;drop A DIAMOND 5 1;tick 1;inv A").contains("0 WHITE_SHULKER_BOX x1 [DIAMOND x10]"));
		// Turns A off and edits the message. After the next reload no packet must follow, and the
		// edited text must still be in the file.
		write(dir, config(dir).replace("true\n  username", "false\n  username").replace("&2Your", "&3Edited"));
		assertFalse(run(console, "reload;drop A DIAMOND 5 1;tick 1").contains("packet"));
		assertTrue(config(dir).contains("&3Edited"));
	}

	@Test
	public void toggleSwitchesAndIsReadBackAtTheNextJoin() throws Exception {
		File dir = folder.getRoot();
		Console console = server(dir);
		run(console, "join A;quit A");
		// Reads the server's private plug-in field, because in the stubs Bukkit.getPluginManager
		// returns the CraftServer.
		Field plugin = CraftServer.class.getDeclaredField("plugin");
		plugin.setAccessible(true);
		assertTrue(((Main) plugin.get(Bukkit.getPluginManager())).enabled.isEmpty());
		assertEquals("[A] §6InventoryOverflow §cDISABLED\n", run(console, "join A;cmd A iotoggle"));
		assertTrue(config(dir).contains("  enabled: false\n  username: A"));
		// A second server on the same folder starts a fresh instance, so reaching ENABLED proves
		// that the saved false was read.
		assertEquals("[A] §6InventoryOverflow §2ENABLED\n", run(server(dir), "join A;cmd A iotoggle"));
		assertTrue(config(dir).contains("  enabled: true\n  username: A"));
	}

	@Test
	public void overflowGoesIntoTheHeldBox() throws Exception {
		String out = run(server(folder.getRoot()), ON + OVERFLOW + "tick 10;inv A");
		assertTrue(out.startsWith("[A] packet PacketPlayOutCollect "));
		assertTrue(out.contains("\n[A] §2Your inventory is full! \n §6DIAMOND x5 §2got send into: §6WHITE_SHULKER_BOX\n0 WHITE_SHULKER_BOX x1 [DIAMOND x5]\n1 STONE x64\n"));
		// Splitting on "packet" yields one more part than there are packets. Here that means
		// exactly one packet over all eleven ticks.
		assertEquals(1, out.split("packet").length - 1);
	}

	@Test
	public void messageFollowsItsSettings() throws Exception {
		for (boolean on : new boolean[] { false, true }) {
			File dir = folder.newFolder();
			// The file is written before the server starts. The & colour codes are expected back
			// as § and the placeholders as 5, DIAMOND and WHITE_SHULKER_BOX.
			write(dir, "Message:\n  enabled: " + on + "\n  message: '&a%itemamount% %itemname% &bin %shulkername%'\n");
			String out = run(server(dir), ON + OVERFLOW + "inv A");
			assertTrue(out.contains("[DIAMOND x5]"));
			assertEquals(on, out.contains("[A] §a5 DIAMOND §bin WHITE_SHULKER_BOX\n"));
		}
	}

	@Test
	public void nothingIsStoredUnlessEveryRuleHolds() throws Exception {
		// In order, the cases are: creative mode, no permission, drop two blocks away, free slots
		// left, a dropped shulker box, and two boxes in the held stack.
		String[] cases = { ON + "gamemode A creative;" + OVERFLOW, "join A;" + OVERFLOW, ON + OVERFLOW.replace("5 1", "5 2"),
				ON + OVERFLOW.replace("fill A STONE;", ""), ON + OVERFLOW.replace("DIAMOND", "RED_SHULKER_BOX"), ON + OVERFLOW.replace("BOX 1", "BOX 2") };
		for (String lines : cases) {
			assertFalse(lines, run(server(folder.newFolder()), lines).contains("packet"));
		}
	}

	@Test
	public void boxesTakeOneItemARunInSlotOrder() throws Exception {
		// The 27 drops of 64 diamonds are meant to fill the white box's 27 slots. The later
		// diamonds then go to the red box in slot 1, and the dirt arrives only after more ticks.
		StringBuilder lines = new StringBuilder(ON + "give A WHITE_SHULKER_BOX 1;give A RED_SHULKER_BOX 1;fill A STONE");
		for (int i = 0; i < 27; i++) {
			lines.append(";drop A DIAMOND 64 1;tick 10");
		}
		Console console = server(folder.getRoot());
		run(console, lines + ";drop A DIAMOND 5 1;drop A DIRT 3 1;tick 1");
		assertTrue(run(console, "inv A").contains("\n1 RED_SHULKER_BOX x1 [DIAMOND x5]\n"));
		assertTrue(run(console, "tick 10;inv A").contains("\n1 RED_SHULKER_BOX x1 [DIAMOND x5, DIRT x3]\n"));
	}

	private Console server(File dir) throws Exception {
		return new Console(new File("target/classes"), dir);
	}

	/** Runs console lines split at ';' and gives what was printed. */
	private static String run(Console console, String lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream previous = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			for (String line : lines.split(";")) {
				console.run(line);
			}
		} finally {
			// Restoring in finally puts the real output back even if a line throws.
			System.setOut(previous);
		}
		return out.toString("UTF-8");
	}

	private static String config(File dir) throws Exception {
		return new String(Files.readAllBytes(new File(dir, "plugins/InventoryOverflow/config.yml").toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File dir, String yaml) throws Exception {
		File file = new File(dir, "plugins/InventoryOverflow/config.yml");
		// Creates the data folder so a config can be written before the plug-in has ever run
		// there.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}
}
