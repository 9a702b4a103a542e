package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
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
	 * Reads position and size, then the mode and the group id, a byte each.
	 */
	@Override
	public void readFrom(DataReader in) {
		super.readFrom(in);
		this.mode = in.readByte();
		this.groupId = in.readByte();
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

	public final boolean isActive() {
		// Active while pressed (pressState 1) or selected.
		return pressState == 1 || selected;
	}

	private static final PartListenerAdapter defaultListener = new PartButtonListener();
}
