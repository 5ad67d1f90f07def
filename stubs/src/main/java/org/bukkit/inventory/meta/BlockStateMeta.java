// Stand-in for Bukkit's BlockStateMeta: the stored slots of a shulker-box item.
package org.bukkit.inventory.meta;

import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;

public class BlockStateMeta {
	private Inventory contents;

	public BlockStateMeta(Inventory contents) {
		this.contents = contents;
	}

	/** A box holding a copy of the slots: changing it leaves this meta as it is. */
	public ShulkerBox getBlockState() {
		return new ShulkerBox(contents.copy());
	}

	public void setBlockState(ShulkerBox box) {
		contents = box.getInventory().copy();
	}
}
