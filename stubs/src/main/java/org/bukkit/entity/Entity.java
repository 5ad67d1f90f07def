// Stand-in for Bukkit's Entity: a thing in a world with a unique id.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
	private static int lastId;

	private final int id = ++lastId;
	private final Location location;

	/** Makes the entity and puts it into the location's world. */
	public Entity(Location location) {
		this.location = location;
		location.getWorld().entities.add(this);
	}

	public Location getLocation() {
		return location;
	}

	public int getEntityId() {
		return id;
	}

	public void remove() {
		location.getWorld().entities.remove(this);
	}
}
