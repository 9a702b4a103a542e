package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 单选框 Part，支持单选多选模式。
 */
public class PartButton extends ViewGroup2 {
	protected PartGroup group;
	protected byte mode;
	boolean selected;
	/**
	 * Mode 2 buttons of a panel with the same group id share one PartGroup.
	 */
	int groupId;
	/**
	 * Image styles for setImage: the image alone, or its frame 1 shown while pressed or selected.
	 */
	public static final int DEFAULT_STYLE = 0;
	public static final int STYLE_PRESS = 1;
	/**
	 * The button's image, -1 for none.
	 */
	public int imageId = -1;
	protected int imageStyle;
	/**
	 * Image drawn under the image and the labels, -1 for none.
	 */
	protected int backgroundId = -1;
	/**
	 * The label, drawn in the colour set on the graphics, and where it sits (bits as in
	 * addChild(child, anchor)).
	 */
	protected String text;
	public int anchor;

	public PartButton() {
		this.group = null;
		// Type 81 is what PartPanel.load checks to put a button into a group.
		this.type = 81;
		// 添加默认的监听器
		setListener(defaultListener);
	}
	
	/**
	 * A non-null group sets this.group inside PartGroup.add, which throws if already grouped; null
	 * only clears this field.
	 */
	public void setGroup(PartGroup group) {
		if (group != null) {
			group.add(this);
		} else {
			this.group = null;
		}
	}
	
	public final void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * Reads position and size, then the mode and the group id, a byte each, and the image (-1 none).
	 */
	@Override
	public void readFrom(DataReader in) {
		super.readFrom(in);
		this.mode = in.readByte();
		this.groupId = in.readByte();
		this.imageId = in.readShort();
	}
	
	@Override
	protected boolean onTouchRelease(TouchEvent e) {
		return super.onTouchRelease(e);
	}
	
	/**
	 * Only mode 2 syncs with the group, which unselects the previously selected button.
	 */
	public void setSelected(boolean b) {
		if (this.selected != b) {
			this.selected = b;
			if (mode == 2 && group != null) {
				group.select(this, b);
			}
		}
	}

	@Override
	protected final boolean onTouchPress(TouchEvent e) {
		boolean classAnswer = super.onTouchPress(e);
		if (group != null) {
		}
		return classAnswer;
	}

	@Override
	protected final boolean onTouchMove(TouchEvent e) {
		int x = (int) e.posX;
		int y = (int) e.posY;
		boolean classAnswer = super.onTouchMove(e);
		// Dragging outside the bounds while grouped clears the press, so isActive stops reporting
		// it.
		if (group != null && !contains(x, y)) {
			// 如果处于一个组内则拖出范围时按下状态不再有效
			pressState = 0;
		}
		return classAnswer;
	}
	
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Shows the image (or none for -1) and sizes the button to it.
	 */
	public void setImage(int imageId, int style) {
		this.imageId = imageId;
		this.imageStyle = style;
		BitmapSprite image = imageId < 0 ? null : ResourceStore.loadImage(imageId);
		if (image != null && image.getImageWidth() > 0) {
			setSize(image.getImageWidth(), image.getImageHeight());
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setStyle(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	/**
	 * Adds a label placed by anchor: 1 centred across, 8 at the right, else at the left; 2
	 * centred down, 0x20 at the bottom, else at the top.
	 */
	public void addChild(Container child, int anchor) {
		int cx = (anchor & 1) != 0 ? (width - child.width) / 2 : (anchor & 8) != 0 ? width - child.width : 0;
		int cy = (anchor & 2) != 0 ? (height - child.height) / 2 : (anchor & 0x20) != 0 ? height - child.height : 0;
		child.setPosition(cx, cy);
		addChild(child);
	}

	@Override
	protected void draw(Graphics g, int x, int y, int tick) {
		BitmapSprite background = backgroundId < 0 ? null : ResourceStore.loadImage(backgroundId);
		if (background != null) {
			background.draw(g, x, y, 0);
		}
		BitmapSprite image = imageId < 0 ? null : ResourceStore.loadImage(imageId);
		if (image != null && imageStyle == STYLE_PRESS) {
			image.drawFrame(g, x, y, isActive() ? 1 : 0, 0);
		} else if (image != null) {
			image.draw(g, x, y, 0);
		}
		if (text != null && text.length() > 0) {
			int tx = (anchor & 1) != 0 ? x + width / 2 : (anchor & 8) != 0 ? x + width : x;
			int ty = (anchor & 2) != 0 ? y + height / 2 : (anchor & 0x20) != 0 ? y + height : y;
			g.drawText(text, tx, ty, anchor);
		}
	}

	public final boolean isActive() {
		// Active while pressed (pressState 1) or selected.
		return pressState == 1 || selected;
	}

	private static final PartListenerAdapter defaultListener = new PartButtonListener();
}
