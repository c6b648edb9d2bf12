// Stand-in for the Bukkit API's PlayerInventory: a list of stacks.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
	private final List<ItemStack> stacks = new ArrayList<>();

	public void addItem(ItemStack stack) {
		stacks.add(stack);
	}

	/** True when a stack has the same id, the same data and exactly that amount. */
	public boolean contains(ItemStack item) {
		return contains(item, 1);
	}

	/** True when at least that many such stacks are held. */
	public boolean contains(ItemStack item, int stacksWanted) {
		return stacks.stream().filter(s -> s.typeId == item.typeId && s.data == item.data && s.amount == item.amount).count() >= stacksWanted;
	}

	public void clear() {
		stacks.clear();
	}
}
