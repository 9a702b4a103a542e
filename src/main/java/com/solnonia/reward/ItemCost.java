/*
 * Holds one consumed item entry, an item id and amount, read from a roll result packet.
 */
package com.solnonia.reward;

final class ItemCost {
	byte itemId;
	long amount;

	ItemCost() {
		super();
	}
}
