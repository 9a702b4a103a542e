/*
 * Tracks a set of PartButton objects and which one is selected, so that selecting one clears the
 * previous one. Buttons link back through their group field. PartButton.setSelected calls select
 * for mode 2 buttons, and PartPanel keeps the group id in count.
 */
package com.cyvolia.kvm.engine.widget;

import java.util.ArrayList;

/**
 * {@link PartButton} 的集合，作为 PartButton 的容器
 * 对集合进行统一管理。
 */
public final class PartGroup {
	PartButton selected;
	ArrayList parts;
	int count;

	public PartGroup() {
		this.parts = null;
		this.selected = null;
		this.count = 0;
		this.parts = new ArrayList();
	}

	public final int size() {
		return this.parts.size();
	}

	public final PartButton get(int index) {
		return (PartButton) this.parts.get(index);
	}

	/**
	 * 将 PartButton 加入当前一组 Button 的集合中，
	 * 需要注意的是在加入过程中，如果 Button 处于选中状态，
	 * 那么在组内尚无选中项时其成为选中项，否则原先已经选中的项被取消选中
	 */
	public final void add(PartButton button) {
		if (button.group != null) {
			throw new IllegalArgumentException("重复添加，一个 PartButton 只能被添加进一个 PartButtonGroup");
		}
		if (button.isSelected()) {
			if (this.selected == null) {
				this.selected = button;
			} else {
				// The old button is deselected first, then selected moves to the new one.
				this.selected.setSelected(false);
				// Must follow the line above: setSelected(false) on a mode 2 button calls select,
				// which sets selected back to the old button.
				this.selected = button;
			}
		}
		button.group = this;
		this.parts.add(button);
	}
	
	protected final void select(PartButton button, boolean b) {
		if (this.selected != null && b) {
			// Writes the field directly so that deselecting does not call select again.
			this.selected.selected = false;
		}
		this.selected = button;
		this.selected.selected = b;
	}
	
	public final void clear() {
		this.selected = null;
		for (int i = 0; i < this.parts.size(); i++) {
			PartButton button = (PartButton) this.parts.get(i);
			button.group = null;
		}
		this.parts.clear();
	}
	
	public final void remove(PartButton button) {
		button.group = null;
		if (this.parts.remove(button)) {
			if (button.isSelected() && button == this.selected) {
				this.selected = null;
			}
		}
	}
	
	public final PartButton getSelected() {
		return selected;
	}

	public final void clearSelection() {
		if (this.selected != null) {
			this.selected.setSelected(false);
		}
		// Needed because setSelected(false) on the old button records it in selected again through
		// select.
		this.selected = null;
	}
	
	public final void selectDefault() {
		if (this.selected != null) {
			this.selected.setSelected(false);
		}
		try {
			// Picks the fourth button. With fewer than four, get throws and the method returns
			// after only the deselection.
			PartButton button = (PartButton) this.parts.get(3);
			button.setSelected(true);
		} catch (Exception e1) {
			return;
		}
	}
}
