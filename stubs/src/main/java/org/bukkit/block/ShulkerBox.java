// Stand-in for Bukkit's ShulkerBox block state: the box's slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class ShulkerBox {
	private final Inventory inventory;

	public ShulkerBox(Inventory inventory) {
		this.inventory = inventory;
	}

	public Inventory getInventory() {
		return inventory;
	}
}
