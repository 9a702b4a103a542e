/*
 * Immutable queue entry holding laid-out text and an id; priority is always -1.
 */
package com.solnonia;

import com.cyvolia.kvm.engine.widget.RichTextView;

final class MessageEntry {

	final RichTextView text;

	final int id;

	final int priority;

	public MessageEntry(RichTextView block, int id) {
		this.text = block;
		this.id = id;
		this.priority = -1;
	}
}
