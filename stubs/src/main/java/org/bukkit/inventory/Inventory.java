// Stand-in for Bukkit's Inventory: a fixed number of slots, each empty or holding a stack.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	private final ItemStack[] slots;

	public Inventory(int size) {
		slots = new ItemStack[size];
	}

	/** The first empty slot, or -1 when all are taken. */
	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(Material type) {
		for (ItemStack stack : slots) {
			if (stack != null && stack.getType() == type) {
				return true;
			}
		}
		return false;
	}

	/** The slots' own stacks, in slot order, with null for an empty slot. */
	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setItem(int slot, ItemStack stack) {
		slots[slot] = stack;
	}

	/** Tops up stacks of the same plain item to 64, then puts a copy of the rest into the first empty slot. */
	public void addItem(ItemStack stack) {
		int left = stack.getAmount();
		for (ItemStack held : slots) {
			if (held != null && held.getType() == stack.getType() && held.getItemMeta() == null) {
				int moved = Math.min(left, 64 - held.getAmount());
				held.setAmount(held.getAmount() + moved);
				left -= moved;
			}
		}
		if (left > 0 && firstEmpty() != -1) {
			ItemStack rest = stack.clone();
			rest.setAmount(left);
			slots[firstEmpty()] = rest;
		}
	}

	/** A new inventory holding copies of these stacks. */
	public Inventory copy() {
		Inventory copy = new Inventory(slots.length);
		for (int i = 0; i < slots.length; i++) {
			copy.slots[i] = slots[i] == null ? null : slots[i].clone();
		}
		return copy;
	}
}
