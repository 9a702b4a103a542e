package com.solnonia.task2;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.ui.Oscillator;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * A touchable reward slot. Its state byte picks the image and what a press does: 1 claims the
 * reward, while 2 and 3 open the reward dialog.
 */
public final class BonusSlot extends ImageWidget
{
	private final PartListenerAdapter handler = new BonusSlotHandler(this);
	private final Oscillator random = new Oscillator();
	StringBuilder rewardText = new StringBuilder();

	short taskId;
	byte state;
	String description;
	int val;
	int threshold;
	boolean glow;
	public static final int[] THRESHOLDS = new int[]{30, 50, 80, 120};
	byte strength;

	public BonusSlot()
	{
		super();
		this.setTouchable(true);
		this.setListener(this.handler);
	}

	/**
	 * Sends the claim for one slot and shows the loading indicator, which handleResult hides
	 * again.
	 */
	static void requestClaim(short taskId) {
		// Create packet type 7824 (claim slot reward)
		OutgoingMessage message = PacketHandler.createPacket(7824);
		message.writeShort(taskId);

		// Send to game server
		ConnectionManager.sendToGame(message);

		// Show loading indicator
		MessageDialog.showLoading();
	}

	/**
	 * The state byte is always read first. The detail fields follow only while bonusDetailsPending
	 * is set, so that flag must agree with what the packet holds or every later read is
	 * misaligned.
	 */
	public final void readData(Packet packet) {
		// Extract state from packet
		this.state = packet.readByte();

		// Set image based on state
		switch (this.state) {
			case 1:
				// Reward can be claimed - image 931 with glow
				this.setImageId(931);
				// readData never clears glow; it stays set until resetRewarded runs on a press.
				this.glow = true;
				break;

			case 2:
				this.setImageId(1039);
				break;

			case 3:
				this.setImageId(932);
				break;

			default:
				// Don't set any image
				break;
		}

		// Detailed slot info is only present while it is pending
		if (MapScene.instance.taskWindow.statsPanel.enabled) {
			// Read detailed info from packet
			this.taskId = packet.readShort();
			this.val = packet.readInt();
			this.strength = packet.readByte();
			this.description = packet.readString();

			// Build info text for the reward dialog
			this.rewardText.delete(0, this.rewardText.length());

			// A zero or negative value leaves its line out of the text.
			if (this.strength > 0) {
				this.rewardText.append(HtmlTags.font("\u4f53\u529b:")).append(this.strength).append("<br>");
			}

			if (this.val > 0) {
				this.rewardText.append(HtmlTags.font("\u94f6\u5e01:")).append(this.val).append("<br>");
			}

			this.rewardText.append(this.description);
		}
	}

	/**
	 * On result 0 the slot that changes is the panel's selected one, which the press handler set
	 * before the claim was sent.
	 */
	public final void handleResult(Packet packet) {
		// Check if reward claim was successful
		if (packet.readByte() == 0) {
			// Success - update selected slot state to "claimed"
			BonusSlot selectedSlot = MapScene.instance.taskWindow.statsPanel.itemDetail.selected;
			selectedSlot.setImageId(932); // Set to claimed image
			ToastQueue.showToast(this.rewardText.toString()); // Show reward details
			// With state 3, a later press opens the dialog instead of sending another claim.
			selectedSlot.state = 3; // Update state to 3
		} else {
			// Error - show error message from server
			ToastQueue.showToast(packet.readString());
		}

		// Hide loading indicator
		MessageDialog.hideLoading();
	}

	@Override
	public final void draw(Graphics g, int x, int y, int anchor)
	{
		// Call parent to draw base slot image
		super.draw(g, x, y, anchor);

		// Draw glowing overlay if the reward is claimable
		if (this.glow) {
			// Load glow effect image (ID 900)
			BitmapSprite glowImage = (ResourceFacade.findImage(900));

			if (glowImage != null) {
				// Draw with pulsing transparency
				int previousAlpha = g.getAlpha();

				// A fresh alpha each frame makes the pulse. The previous alpha is restored
				// afterwards so later drawing is not faded.
				int pulseAlpha = this.random.step(10);
				g.setAlpha(pulseAlpha);

				// Draw glow effect offset around the slot
				glowImage.draw(g, x - 10, y - 10, 0);

				// Restore original alpha
				g.setAlpha(previousAlpha);
			}
		}
	}

	final void resetRewarded() {
		// Disable glow animation
		this.glow = false;
	}
}
