package com.solnonia.task2;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A scrolling list of TaskEntry rows that are reused across refreshes instead of rebuilt.
 */
public final class TaskListScreen extends GridPanel
{
	public TaskEntry selected;
	ArrayList entries = new ArrayList<>(20);
	/**
	 * While true, requests ask for full entry details. It is cleared after the first successful
	 * list.
	 */
	boolean sorted = true;
	/**
	 * Blocks requestList until endRefresh is called.
	 */
	boolean refreshing = false;
	private final TaskEntryComparator sorter = new TaskEntryComparator(this, (byte) 0);

	public TaskListScreen(ViewGroup2 parent)
	{
		super();
		if (parent == null) {
			throw new NullPointerException("\u7236\u4eb2\u4e0d\u5b58\u5728");
		} else {
			parent.addChild(this);
			// For example, a 640x480 parent gives a 620x260 list.
			this.setSize(parent.getWidth() - 20, parent.getHeight() / 2 + 20);
			this.setPosition(10, 50);
		}
	}

	/**
	 * Linear search by taskKey. Returns null when no entry holds the key.
	 */
	private TaskEntry findEntry(int key) {
		Iterator iterator = this.entries.iterator();

		TaskEntry candidate;
		TaskEntry entry;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			candidate = (TaskEntry)iterator.next();
		} while (candidate.taskKey != key);

		entry = candidate;
		return entry;
	}

	private void requestList() {
		// Does nothing while refreshing, so repeated loadEntries calls send no duplicate requests.
		if (!this.refreshing) {
			// Create packet type 8300 (task list)
			OutgoingMessage message = PacketHandler.createPacket(8300);

			// Write whether full entry details are wanted
			message.writeBoolean(this.sorted);

			// Send to game server
			ConnectionManager.sendToGame(message);
			this.refreshing = true;

			// Show loading indicator
			MessageDialog.showLoading();
		}
	}

	private void refreshEntries() {
		// Prepare the panel before adding the entries
		this.onLayoutChanged();

		// Only proceed if we have entries
		if (!this.entries.isEmpty()) {
			// The flag toggles before use, so the first, third and fifth rows get the background.
			boolean alternate = false;

			// Add each entry to the panel with alternating background
			Iterator iterator = this.entries.iterator();
			while (iterator.hasNext()) {
				// Get current entry
				TaskEntry entry = (TaskEntry) iterator.next();

				// Toggle every other entry
				if (!(alternate)) {
					alternate = true;
				} else {
					alternate = false;
				}

				// Set flag for rendering the background
				entry.selected = alternate;

				// Add entry to panel
				this.addChild(entry);

				// Color status text based on completion state
				if (entry.completed) {
					// Green text
					entry.statusLabel.setTextColor(65280);
				} else {
					// Default text color
					entry.statusLabel.setTextColor(13282412);
				}
			}

			// Apply grid settings
			this.setOrientation(1);
			this.setColumns(1000);
		}
	}

	/**
	 * Layout: result boolean. If true: a details flag, an int count, and then per entry the
	 * optional details (string, int, byte, int, string), an int key and the state (boolean, int,
	 * string, boolean). A trailing int ends the packet. The display refreshes even on error.
	 */
	public final void readList(Packet packet) {
		// Check if this is a valid packet (result == true)
		if (packet.readBoolean()) {
			// Whether the packet carries the full entry details
			boolean hasDetails = packet.readBoolean();

			// Read number of task entries
			int count = packet.readInt();

			// Process each task entry in packet
			for (int index = 0; index < count; ++index) {
				// Get or create task entry
				TaskEntry entry = null;
				if (index < this.entries.size()) {
					// Use existing entry if available
					entry = (TaskEntry) this.entries.get(index);
				} else {
					// Create new entry with standard height
					entry = new TaskEntry();
					// New rows get the list width and height 48 before setTitle centers the title.
					entry.setSize(this.width, 48);
					this.entries.add(entry);
				}

				// Detailed fields are only present when flagged
				if (hasDetails) {
					entry.setTitle(packet.readString());
					entry.strength = packet.readInt();
					entry.sortOrder = packet.readByte();
					entry.taskIndex = packet.readInt();
					entry.action = packet.readString();
				}

				// Look for an entry already holding this key
				int key = packet.readInt();
				// When another entry already holds this key, the state fields go to that entry
				// instead of the one at this index.
				if (this.findEntry(key) == null) {
					// No entry holds this key yet
					entry.taskKey = key;
					entry.loading = packet.readBoolean();
					entry.score = packet.readInt();
					entry.setStatus(packet.readString());
					entry.completed = packet.readBoolean();
				} else {
					// Update the entry holding this key
					entry = this.findEntry(key);

					// Only update if this matches our task (safety check)
					if (entry.taskKey == key) {
						entry.loading = packet.readBoolean();
						entry.score = packet.readInt();
						entry.setStatus(packet.readString());
						entry.completed = packet.readBoolean();
					}
				}
			}

			// Remove excess entries if we have fewer entries now
			if (this.entries.size() > count) {
				// Remove extra entries from end of list
				for (int last = this.entries.size(); --last >= count;) {
					this.entries.remove(last);
				}
			}

			// Trailing value is read but not used
			packet.readInt();

			// Details are loaded; block further requests until endRefresh
			this.sorted = false;
			this.refreshing = true;

			// Sort entries by sortOrder field
			Collections.sort(this.entries, this.sorter);
		} else {
			// Error packet - show error message
			ToastQueue.showToast(packet.readString());
			this.refreshing = false;
		}

		// Hide loading indicator
		MessageDialog.hideLoading();

		// Refresh display
		this.refreshEntries();
	}

	public final void loadEntries() {
		// Check if entries are populated
		if (this.entries.isEmpty()) {
			// No entries - request list from server
			this.requestList();
		} else {
			// Entries exist - refresh immediately, then request
			this.refreshEntries();
			this.requestList();
		}
	}

	public final void endRefresh() {
		// Allow the list to be requested again
		this.refreshing = false;
	}
}
