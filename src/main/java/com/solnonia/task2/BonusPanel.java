package com.solnonia.task2;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.ProgressBar;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * Bottom panel of the task window. It sizes itself to image 905 and lays out one slot per reward.
 */
public final class BonusPanel extends ViewGroup2
{
	// Displays:
	// - Progress bar showing current activity points vs goals
	// - Bonus slots for the thresholds 30, 50, 80 and 120
	// - Points display showing current activity

	BonusSlot[] slots; // Array of bonus slot components (one per threshold)
	public BonusSlot selected; // Currently selected/touched slot
	int points; // Current activity points (display value)
	ProgressBar bar = new ProgressBar(); // Visual progress bar showing points progress

	public BonusPanel(ViewGroup2 parent) {
		// Validate parent container
		if (parent == null) {
			throw new NullPointerException("\u7236\u4eb2\u4e0d\u5b58\u5728"); // "Parent doesn't exist"
		}

		// Setup progress bar
		this.bar.showLabel = false;
		this.bar.setSize(530, 16); // Progress bar dimensions

		// Position progress bar
		this.bar.setPosition(35, 39);
		this.addChild(this.bar);

		// Add this panel to parent
		parent.addChild(this);

		// Set panel size based on background image
		BitmapSprite background = (ResourceStore.getImage(905));
		// The size must be set before the y position below, which uses this.height to sit the
		// panel on the parent's bottom edge.
		this.setSize(background.getImageWidth(), background.getImageHeight());

		// Position at bottom of parent (10 pixel margin)
		this.setPosition(10, parent.getHeight() - this.height);
	}

	/**
	 * Layout: result byte. On 0 there is a short of points, a byte count, and then each slot's
	 * data. Loading is hidden in both cases.
	 */
	public final void readData(Packet packet) {
		// Read result code
		if (packet.readByte() == 0) {
			// Success - parse activity points
			this.points = packet.readShort();

			// Update progress bar based on activity points reached
			// Each tier (as defined in THRESHOLDS: [30, 50, 80, 120])
			if (this.points <= 30) {
				// 0-30 activity range - show first quarter
				this.bar.setSize(132, 16); // 132/530 = ~25%
				this.bar.setProgress(this.points, 30L);
			} else if (this.points <= 50) {
				// 30-50 activity range - show second quarter
				this.bar.setSize(265, 16); // 265/530 = ~50%
				this.bar.setProgress(this.points, 50L);
			} else if (this.points <= 80) {
				// 50-80 activity range - show third quarter
				this.bar.setSize(396, 16); // 396/530 = ~75%
				this.bar.setProgress(this.points, 80L);
			} else {
				// Above 80 activity - show full bar
				this.bar.setSize(530, 16); // 530/530 = 100%
				this.bar.setProgress(this.points, 120L);
			}

			// Read reward count from packet
			byte rewardCount = packet.readByte();

			// Create bonus slots if this is first load
			if (this.slots == null) {
				// Allocate array based on reward count
				this.slots = new BonusSlot[rewardCount];

				// Create each slot and position horizontally
				for (int index = 0; index < this.slots.length; ++index) {
					// Create new bonus slot
					this.slots[index] = new BonusSlot();
					this.addChild(this.slots[index]);

					// Setup slot with image 1039
					this.slots[index].setTouchable(true);
					// The image must be set before getWidth below. For example, a slot width of 60
					// gives x = 115, 255, 395 and 535.
					this.slots[index].setImageId(1039);

					// Position horizontally: x = 115 + (slot width + 80) * slot_number
					this.slots[index].setPosition(
						(this.slots[index].getWidth() + 80) * index + 115, 10
					);
				}
			}

			// Update each slot with its reward data
			for (int index = 0; index < rewardCount; ++index) {
				BonusSlot slot = this.slots[index];

				// Set threshold for this slot (30, 50, 80, or 120)
				slot.threshold = BonusSlot.THRESHOLDS[index];

				// Read slot data from packet
				slot.readData(packet);
			}

			// Slot details have been read
			MapScene.instance.taskWindow.statsPanel.enabled = false;
		} else {
			// Error - show error message
			ToastQueue.showToast(packet.readString());
		}

		// Hide loading indicator
		MessageDialog.hideLoading();
	}

	@Override
	public final void draw(Graphics g, int x, int y, int anchor)
	{
		// Draw background image
		BitmapSprite background = (ResourceFacade.findImage(905));

		if (background != null) {
			background.draw(g, x, y, 0);
		}

		// Draw points display number
		if (this.points > 0) {
			BitmapSprite pointsImage = (ResourceFacade.findImage(800));
			if (pointsImage != null) {
				// Draw points near the right edge
				pointsImage.drawNumberAligned(
					g, x + this.width - 90, y + 60, this.points, 0
				);
			}
		}
	}
}
