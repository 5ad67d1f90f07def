// Stand-in for the server's console: loads a plug-in, then runs one command a line from standard input.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {
	private final CraftServer server;

	public Console(File plugin, File workDir) throws Exception {
		server = new CraftServer(plugin, workDir);
	}

	/** Arguments: the plug-in's jar or classes folder. Reads commands until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Console console = new Console(new File(args[0]), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			console.run(line);
		}
	}

	/** Runs one command; a line that can't be run prints one line saying why. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "join":
				server.join(words[1]);
				break;
			case "quit":
				server.quit(words[1]);
				break;
			case "perm":
				server.getPlayer(words[1]).addPermission(words[2]);
				break;
			case "gamemode":
				server.getPlayer(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase()));
				break;
			case "give":
				Inventory inventory = server.getPlayer(words[1]).getInventory();
				inventory.setItem(inventory.firstEmpty(), stack(words[2], words[3]));
				break;
			case "fill":
				inventory = server.getPlayer(words[1]).getInventory();
				while (inventory.firstEmpty() != -1) {
					inventory.setItem(inventory.firstEmpty(), stack(words[2], "64"));
				}
				break;
			case "drop":
				new Item(server.getPlayer(words[1]).getLocation().add(Double.parseDouble(words[4]), 0, 0), stack(words[2], words[3]));
				break;
			case "tick":
				server.tick(Integer.parseInt(words[1]));
				break;
			case "cmd":
				server.command(server.getPlayer(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
				break;
			case "inv":
				printInventory(server.getPlayer(words[1]).getInventory());
				break;
			case "reload":
				server.reload();
				break;
			default:
				throw new IllegalArgumentException("no such command");
			}
		} catch (Exception e) {
			System.out.println("Can't run '" + line + "': " + e);
		}
	}

	private static ItemStack stack(String material, String amount) {
		return new ItemStack(Material.valueOf(material.toUpperCase()), Integer.parseInt(amount));
	}

	/** A line for each non-empty slot; a shulker box also lists the stacks inside it. */
	private static void printInventory(Inventory inventory) {
		ItemStack[] contents = inventory.getContents();
		for (int slot = 0; slot < contents.length; slot++) {
			if (contents[slot] != null) {
				String line = slot + " " + contents[slot];
				if (contents[slot].getItemMeta() != null) {
					List<ItemStack> inside = new ArrayList<ItemStack>(Arrays.asList(contents[slot].getItemMeta().getBlockState().getInventory().getContents()));
					inside.removeAll(Collections.singleton(null));
					line += " " + inside;
				}
				System.out.println(line);
			}
		}
	}
}
