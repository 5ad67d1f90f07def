// Stand-in for Bukkit's Vector.
package org.bukkit.util;

/**
 * Unlike Bukkit's mutable Vector, this one has no setters or arithmetic.
 */
public class Vector {
	private final double x;
	private final double y;
	private final double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double distanceSquared(Vector other) {
		return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
	}
}
