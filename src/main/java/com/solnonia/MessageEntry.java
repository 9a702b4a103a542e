package com.solnonia;

import com.cyvolia.kvm.engine.widget.TextBlock;

final class MessageEntry {

	final TextBlock text;

	final int id;

	final int priority;

	/**
	 * The priority is always -1 whatever id is given. The id is only the duplicate key.
	 */
	public MessageEntry(TextBlock block, int id) {
		this.text = block;
		this.id = id;
		this.priority = -1;
	}
}
