// Stand-in for Bukkit's Location: a fixed point in a world.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
	private final World world;
	private final double x;
	private final double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	/** A new location moved by the given amounts. */
	public Location add(double dx, double dy, double dz) {
		return new Location(world, x + dx, y + dy, z + dz);
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}
}
