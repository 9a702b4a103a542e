/*
 * Builds a panel's child widgets from a byte stream, keeping text fields for focus and grouping
 * mode 2 PartButtons into PartGroups by group id. load reads a part count, then the size while
 * loaded is false. For each part it then reads a type byte, an id, and the part's own fields
 * through readFrom. The child count after load is the base that trimToBase restores by removing
 * later children.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;

import java.util.ArrayList;

/**
 * 元素容器，继承自 Container，即代表其为容器，
 * 作为容器其负责加载元素和管理元素，
 * 且通过 PartGroup 来管理一组 PartButton 的选择
 */
public final class PartPanel extends ViewGroup2 {
	ArrayList parts;
	ArrayList groups;
	public boolean loaded;
	public int version;
	private int baseCount;
	protected int offset;
	TextField focused;
	public int panelId;

	public PartPanel() {
		this.parts = null;
		this.groups = null;
		this.loaded = false;
		this.offset = 0;
		this.focused = null;
		this.panelId = 0;
	}

	private PartGroup findGroup(int groupId) {
		if (this.groups != null) {
			for (int i = 0; i < this.groups.size(); i++) {
				PartGroup g = (PartGroup) this.groups.get(i);
				if (g.count == groupId) {
					return g;
				}
			}
		}
		return null;
	}
	
	public final void load(DataReader input) {
		int count = input.readByte();
		int id_max = 0;
		if (!this.loaded) {
			this.width = input.readShort();
			this.height = input.readShort();
		}
		for (int i = 0; i < count; i++) {
			int type = input.readByte();
			int id = -1;
			if (!this.loaded) {
				// While loaded is false each part carries a short id; otherwise parts get -1.
				id = input.readShort();
			}
			ViewGroup2 part = null;
			// Type 82 skips four shorts and a byte, then takes its part from the application; a
			// null part is skipped.
			if (type == 82) {
				input.readShort();
				input.readShort();
				input.readShort();
				input.readShort();
				input.readByte();
				part = GameEngine.getApp().createPart();
				if (part == null) {
					continue;
				}
			} else {
				switch (type) {
					case 0: case 1: part = new Pane(); break;
					case 5: part = new ImageWidget(); break;					// 图片
					case 80: part = new TextField(); break;
					case 20: part = new PlaceholderView(); break;						// 形状
					case 23: part = new ValueBar(); break;
					case 24: part = new TextWidget(); break;					// 文本
					case 81: part = new PartButton(); break;				// 单选按钮（可多选单选）
					case 50: part = new SpriteView(); break;
					case 51: part = new FillRect(); break;
					default: part = null;
				}
				if (part == null) {
					Logger.log("创建Part失败：" + type);
					continue;
				}
			}
			part.setId(id);
			part.readFrom(input);
			boolean repeat;
			// Each failed add raises the new part's id by 100, so id 5 with 5 and 105 already
			// present ends as 205.
			do {
				repeat = false;
				try {
					super.addChild(part);
				} catch (Exception e) {
					// Exception: id 重复，这种情况下对新添加的重新调整 id 值
					repeat = true;
					part.setId(part.getId() + 100);
				}
			} while (repeat);
			if (part.getType() == 80) {
				if (this.parts == null) {
					this.parts = new ArrayList(5);
					// Only the first text field loaded gets focus, since the list exists from then
					// on.
					setFocused((TextField) part);
				}
				this.parts.add((TextField) part);
			} else if (part.getType() == 81) {
				// 单选 Part 对象
				PartButton radio = (PartButton) part;
				if (radio.mode == 2) {
					if (this.groups == null) {
						this.groups = new ArrayList();
					}
					PartGroup group = this.findGroup(radio.groupId);
					if (group == null) {
						group = new PartGroup();
						this.groups.add(group);
						group.count = radio.groupId;
					}
					group.add(radio);
					// The first mode 2 button of each group is selected. With buttons A then B in
					// group 3, a new group selects A, and B joins unselected.
					if (group.selected == null) {
						group.select(radio, true);
					}
				}
			}
			if (!this.loaded) {
				id_max = Math.max(part.getId(), id_max);
			}
		}
		// Later ids start after the highest one read; when loaded is true no ids are read and
		// nextId becomes 1.
		this.nextId = id_max + 1;
		this.baseCount = this.getChildCount();
	}

	/**
	 * Keeps one text field active at a time; passing null clears focus.
	 */
	public final void setFocused(TextField focusPart) {
		if (this.focused != null) {
			this.focused.active = false;
			this.focused = null;
		}
		this.focused = focusPart;
		if (this.focused != null) {
			this.focused.active = true;
		}
	}

	@Override
	protected final void onLayout(Graphics g, int ox, int oy, int align) {}

	@Override
	protected final void onSizeChanged(int align) {}

	@Override
	protected final void draw(Graphics g, int ox, int oy, int align) {
		super.draw(g, ox, oy, align);
	}
	
	/**
	 * 调用所有的 Part 实例的 update 方法
	 */
	public final void updateAll() {
		for (int i = 0; i < this.getChildCount(); i++) {
			((ViewGroup2) this.getChild(i)).update();
		}
	}
	
	/**
	 * 移除掉所有的在基础态数量之上的 Part 实例
	 */
	public final void trimToBase() {
		// Removes from the end down to baseCount, so the parts present after load stay.
		for (int i = this.getChildCount() - 1; i >= this.baseCount; i--) {
			this.removeChildAt(i);
		}
		this.requestLayout();
	}
	
	public final void refreshAll() {
		for (int i = 0; i < this.getChildCount(); i++) {
			((ViewGroup2) this.getChild(i)).refresh();
		}
	}
}
