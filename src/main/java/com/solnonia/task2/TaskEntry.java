package com.solnonia.task2;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.TextLabel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * One row of the task list. A press on the row, or on its status label, submits the task.
 */
public final class TaskEntry extends PartButton
{
	// This represents a single task entry in the list
	// Shows:
	// - Background image on every other entry
	// - Task title (text box)
	// - Status text
	// - Score values (if applicable)
	// - Focus highlight when active

	private final PartListener pressDialog = new TaskEntrySelectListener(this);
	private final PartListener navigator = new TaskEntryTapListener(this);

	ItemFactory textBox; // Text item for task title
	int taskIndex; // Task index sent when submitting an action
	int sortOrder; // Sort order for list arrangement
	String action; // Action string sent to the server
	String title; // Task title
	int score; // Score drawn in the middle column
	int strength; // Value drawn in the right column
	boolean loading; // Whether the middle score is shown
	TextLabel statusLabel; // Status text
	boolean selected; // Whether the alternate-row background is drawn
	boolean completed; // Whether the task can be started directly
	int taskKey; // Key for matching server updates

	public TaskEntry()
	{
		super();
		// Only the row listener is added here. pressDialog goes on the status label inside
		// setStatus.
		this.setListener(this.navigator);
	}

	@Override
	public final void draw(Graphics g, int x, int y, int anchor)
	{
		// Draw background image on alternate entries
		if (this.selected) {
			BitmapSprite background = (ResourceFacade.findImage(903));
			if (background != null) {
				// Center the background image horizontally
				background.draw(
					g,
					(this.width - background.getImageWidth()) / 2 + x,
					y, 0
				);
			}
		}

		// Set text color for points display
		g.setColor(13282412);

		// Calculate vertical center of text
		int textOffset = (this.height - g.getFont().getLineHeight()) / 2;

		// Draw score value if shown
		if (this.loading && this.score > 0) {
			g.drawText("" + this.score, x + 310, y + textOffset, 0);
		}

		// Draw additional value if available
		if (this.strength > 0) {
			g.drawText("" + this.strength, x + 550, textOffset + y, 0);
		}

		// Draw focus highlight if active
		if (this.isActive()) {
			BitmapSprite highlight = (ResourceFacade.findImage(952));
			if (highlight != null) {
				highlight.drawDefault(g, x, y, this.width, this.height);
			}
		}
	}

	/**
	 * Reuses one text item. The vertical centering reads this.height, so the size must be set
	 * before this call; readList sets 48 first.
	 */
	final void setTitle(String text) {
		// Create text item for the title if not already created
		if (this.textBox == null) {
			this.textBox = new ItemFactory();
			this.addChild(this.textBox);
		}

		// Store title and update text display
		this.title = text;
		this.textBox.layoutAutoWrap(this.title);

		// Position text on left side of entry
		this.textBox.setPosition(20, (this.height - this.textBox.getContentHeight()) / 2);
	}

	/**
	 * The label is created once. It is right-aligned with a 5 px margin, measured after setText so
	 * it fits the new text.
	 */
	final void setStatus(String text) {
		// Create status label if not already created
		if (this.statusLabel == null) {
			this.statusLabel = new TextLabel();

			// Status label can trigger task submission when clicked
			this.statusLabel.setListener(this.pressDialog);
			this.addChild(this.statusLabel);
		}

		// Update status text
		this.statusLabel.setText(text);

		// Position status text on right side of entry
		this.statusLabel.setPosition(
			this.width - this.statusLabel.getWidth() - 5,
			(this.height - this.statusLabel.getHeight()) / 2
		);
	}

	/**
	 * A non-empty action goes to the server with taskIndex. A null or empty action is handled
	 * locally.
	 */
	public final void submit() {
		// Check if action is defined for this task
		if (this.action != null && this.action.length() > 0) {
			// Create task submission packet (type 8304)
			OutgoingMessage message = PacketHandler.createPacket(8304);

			// Write task index and action string
			message.writeInt(this.taskIndex);
			message.writeString(this.action);

			// Send to game server
			ConnectionManager.sendToGame(message);

			// Show loading indicator
			MessageDialog.showLoading();
		} else {
			// No action - handle task without server submission
			this.handleNoAction();
		}
	}

	/**
	 * Needs statusLabel, so setStatus must have run first. Status texts other than the two
	 * compared below do nothing.
	 */
	public final void handleNoAction() {
		// Handle task entries that don't require server submission
		if (this.completed) {
			// Hide the screen and dispatch the task index
			MapScene.taskWindow.setVisible(false);
			UiActionDispatcher.onCommand(this.taskIndex);
		} else if (this.statusLabel.getText().equals("\u5df2\u5b8c\u6210")) {
			// Status shows "done" - show toast
			ToastQueue.showToast("\u4eca\u65e5\u4efb\u52a1\u5df2\u5b8c\u6210"); // "Today's task is complete"
		} else if (this.statusLabel.getText().equals("\u672a\u5f00\u542f")) {
			// Status shows "not open" - show toast
			ToastQueue.showToast("\u60a8\u6682\u65f6\u4e0d\u80fd\u505a\u8fd9\u4e2a\u4efb\u52a1"); // "You can't do this task"
		}
		// Any other status does nothing
	}
}
