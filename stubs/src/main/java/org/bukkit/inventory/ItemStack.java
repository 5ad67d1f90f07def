// Stand-in for Bukkit's ItemStack: a material and an amount; a shulker box also carries its slots.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BlockStateMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private BlockStateMeta meta;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
		if (type.name().endsWith("_SHULKER_BOX")) {
			meta = new BlockStateMeta(new Inventory(27));
		}
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy, or null for an item without meta: a change reaches this stack only through setItemMeta. */
	public BlockStateMeta getItemMeta() {
		return meta == null ? null : new BlockStateMeta(meta.getBlockState().getInventory());
	}

	public void setItemMeta(BlockStateMeta meta) {
		this.meta = new BlockStateMeta(meta.getBlockState().getInventory());
	}

	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.meta = getItemMeta();
		return copy;
	}

	public String toString() {
		return type + " x" + amount;
	}
}
