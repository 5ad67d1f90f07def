// Stand-in for Bukkit's World: the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class World {
	/** The live list, changed as entities are made and removed. */
	public final List<Entity> entities = new ArrayList<Entity>();

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}
}
