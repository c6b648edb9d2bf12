// Stand-in for the Bukkit API's ItemStack: item id, data value and amount.
package org.bukkit.inventory;

public class ItemStack {
	final int typeId;
	final int amount;
	final byte data;

	public ItemStack(int typeId, int amount, short damage, Byte data) {
		this.typeId = typeId;
		this.amount = amount;
		this.data = data;
	}
}
