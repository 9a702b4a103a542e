/*
 * Full-screen loading overlay shared through INSTANCE. startLoading or showMessage turn it on and
 * pick a random tip and background. Each paint draws the background, then a progress bar clipped
 * to progress percent that grows by 2 per paint, then the message, the tip and the spinner. A
 * message sent while the overlay is already showing is queued: the bar jumps to 100, and the next
 * paint swaps the text in and restarts the bar at 0. dismiss only hides the overlay, and
 * dispatchTouch returns true for every event.
 */
package com.solnonia;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class LoadingTransition extends Widget {
	public static final LoadingTransition INSTANCE = new LoadingTransition();

	private String message = "请稍后...";
	/**
	 * Set by startLoading and showMessage and never cleared in this class, so after dismiss a
	 * showMessage call still takes the queued path.
	 */
	private boolean active2 = false;

	// 进度条
	private int progress = 0;
	private List tips = new ArrayList();

	AnimationPlayer spinner = null;

	int spinnerId = 0;

	private String currentTip = null;
	private String nextMessage = null;
	private boolean messageQueued = false;

	private LoadingTransition() {
		this.setIndex(3);
		this.attached = true;
		this.active = false;
	}

	/**
	 * Maps random(3) to background 1086 for 0, 1087 for 1 and 1088 otherwise; a failed tip pick is
	 * ignored and the old tip is kept.
	 */
	private void randomizeTip() {
		if (this.tips.size() > 0) {
			try {
				int idx = HitTest.random(tips.size());
				currentTip = (String) tips.get(idx);
			} catch (Exception exception) {
			}
		}
		spinnerId = HitTest.random(3);
		if (spinnerId == 0) {
			spinnerId = 1086;
		} else if (spinnerId == 1) {
			spinnerId = 1087;
		} else {
			spinnerId = 1088;
		}
	}

	/** 加载加载界面所需要的提示语资源 */
	public final void readTips(DataReader stream) {
		// Expects a short count followed by that many strings. Tips are appended, so reading twice
		// keeps both sets.
		int tipCount = stream.readShort();
		for (int i = 0; i < tipCount; i++) {
			this.tips.add(stream.readString());
		}
	}

	@Override
	public final void paint(Graphics g, int cameraY) {
		if (this.active2) {
			g.setColor(0);
			g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(),
					GameEngine.getScreenHeight());
			// 加载界面背景
			BitmapSprite bg = ResourceStore.loadImage(spinnerId);
			if (bg != null) {
				// Division binds first: an 800 px image gives drawX = getPlatformLimit() - 400,
				// centring the image on that coordinate.
				int drawX = GameEngine.getPlatformLimit() - bg.getImageWidth()
						/ 2;
				int drawY = GameEngine.getPlatformFlags() - bg.getImageHeight()
						/ 2;
				bg.draw(g, drawX, drawY, 0);
				BitmapSprite loading = ResourceStore.loadImage(1085);
				// Uses integer math: a 300 px bar at progress 50 clips to 150 px, and starting
				// from 0 it fills in 50 paints.
				int progressWidth = (int) (float) (loading.getWidth()
						* this.progress / 100);
				int loadingHeight = loading.getImageHeight();
				g.pushClip(180 + drawX, 375 + drawY, progressWidth,
						loadingHeight);
				loading.draw(g, 180 + drawX, 375 + drawY, 0);
				g.popClip();
				this.progress += 2;
				if (this.progress > 100) {
					this.progress = 100;
				}
				FontCache oldpaint = g.getFont();
				g.setFont(FontCache.getDefault());
				if ((this.message != null) && (this.message.length() > 0)) {
					g.setColor(0);
					KnightGameLogic.drawOutlinedString(g, this.message,
							GameEngine.getPlatformLimit(), 375 + drawY + 30, 3,
							0, 0xffffff);
				}
				if ((this.currentTip != null) && (this.currentTip.length() > 0)) {
					g.setColor(0);
					KnightGameLogic.drawOutlinedString(g, this.currentTip,
							GameEngine.getPlatformLimit(), 375 + drawY + 55, 3,
							0, 0xffffff);
				}
				g.setFont(oldpaint);
				if (this.spinner != null) {
					this.spinner.draw(g, GameEngine.getPlatformLimit(),
							450 + drawY);
					this.spinner.advance();
				}
			}
			// The swap happens after the bar was drawn full, so a queued message shows its
			// predecessor at 100 for one frame.
			if (this.messageQueued) {
				this.message = this.nextMessage;
				this.progress = 0;
				this.messageQueued = false;
			}
		}
	}

	public final void showMessage(String message) {
		if (this.active2) {
			this.nextMessage = message;
			this.progress = 100;
			this.messageQueued = true;
		} else {
			this.message = message;
			this.active2 = true;
			this.progress = 0;
		}
		if (!this.visible) {
			this.setVisible(true);
			this.randomizeTip();
		}
	}

	@Override
	public final void update(int currentTime) {
		if (!this.active2) {
		}
	}

	@Override
	public final boolean dispatchTouch(TouchEvent event) {
		return true;
	}

	@Override
	public final String toString() {
		return "LoadingTransition";
	}

	@Override
	public final void onActivate() {
		if (this.spinner == null) {
			this.spinner = new AnimationPlayer(15185);
		}
	}

	public final void startLoading() {
		this.progress = 0;
		this.message = "正在努力加载…";
		this.active2 = true;
		if (!this.visible) {
			this.setVisible(true);
			this.randomizeTip();
		}
	}

	public final void dismiss() {
		this.setVisible(false);
	}
}
