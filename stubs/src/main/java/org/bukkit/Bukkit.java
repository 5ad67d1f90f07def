// Stand-in for Bukkit's static entry point: it hands on to the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;

public final class Bukkit {
	private static CraftServer server;

	private Bukkit() {
	}

	public static void setServer(CraftServer server) {
		Bukkit.server = server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static List<World> getWorlds() {
		return Collections.singletonList(server.getWorld());
	}

	/** The server registers listeners itself. */
	public static CraftServer getPluginManager() {
		return server;
	}

	/** The server runs the repeating tasks itself. */
	public static CraftServer getScheduler() {
		return server;
	}
}
