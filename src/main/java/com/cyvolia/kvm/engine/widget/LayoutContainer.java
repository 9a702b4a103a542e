/*
 * Screen-sized container whose children are LayoutItems, each pairing a button with an attachment.
 * insertItem places buttons by layoutMode: 0 keeps their own positions, 1 lays them in a row from
 * nextX and 2 in a column from nextY, gap pixels apart. It selects the first button added. Press,
 * move and release all go to dispatchPointer, which hit-tests the buttons and, on a press, plays
 * the whole press-move-release sequence on the hit button. If no button is hit, the event goes to
 * the selected item's attachment. drawChildren paints the selected attachment first and the
 * buttons over it.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 布局容器
 */
public final class LayoutContainer extends ViewGroup2 {

	/**
	 * 布局管理模式
	 */
	private final byte layoutMode;

	/**
	 * 子项组
	 */
	private final PartGroup items = new PartGroup();

	/**
	 * 间隙
	 */
	private int gap;
	
	/**
	 * The position for the next laid-out button; setOrigin sets it and insertItem advances it.
	 */
	private int nextX;
	private int nextY;
	/**
	 * The current item; it is null until the first insert or focus.
	 */
	private LayoutItem selected;
	
	public LayoutContainer() {
		this((byte) 0);
	}

	/**
	 * 使用布局管理模式
	 * @param mode 0 None, 1 水平，2 垂直
	 */
	public LayoutContainer(byte mode) {
		this.gap = 30;
		this.layoutMode = mode;
		this.setFocusable(true);
		this.setPosition(0, 0);
		this.setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
	}

	/**
	 * 聚焦子项
	 * @param index 索引号
	 * @param e 触摸事件
	 */
	private void focusItem(int index, TouchEvent e) {
		// selected is replaced even when getItem returns null.
		this.selected = this.getItem(index);
		if(this.selected != null) {
			this.selected.widget.setSelected(true);
			// With an event, the button is pressed at its own position and receives press, move
			// and release in one go. It becomes pressedChild and focusedChild only if the press
			// returns true. focusIndex passes null, so it only marks the item selected.
			if(e != null) {
				this.selected.widget.setFocusable(true);
				this.selected.widget.setPressed(true);
				e.setPosition(this.selected.widget.getX(), this.selected.widget.getY());
				boolean flag = this.selected.widget.onTouchPress(e);
				this.selected.widget.onTouchMove(e);
				this.selected.widget.onTouchRelease(e);
				if(flag) {
					this.pressedChild = this.selected.widget;
					this.focusedChild = this.selected.widget;
				}
			}
		}
	}

	/**
	 * 获得布局项的索引号
	 */
	private int indexOf(LayoutItem item) {
		return this.children.indexOf(item);
	}
	
	/**
	 * 点击事件
	 * @param e 触摸事件
	 */
	private boolean dispatchPointer(TouchEvent e) {
		boolean flag = false;
		int i;
		PartButton child;
		boolean isTrue;
		int x, y;

		if(this.visible && this.active) {
			x = (int) e.posX;
			y = (int) e.posY;
			i = 0;

			while (i < this.children.size()) {
				LayoutItem item = (LayoutItem) this.children.get(i);
				child = item.widget;
				// Button rectangles are tested in this container's frame: this.x 10 plus child.x
				// 20 puts the button's left edge at 30.
				isTrue = HitTest.contains(x, y, this.x + child.x, this.y + child.y, child.width, child.height);
				if (child.visible && child.active && isTrue) {
					flag = true;
					// 0 为按下
					if (e.action == 0) {
						// The event is shifted into local coordinates for the child (x 100 with
						// this.x 10 becomes 90), then restored.
						e.setPosition(x - this.x, y - this.y);
						this.selected = item;
						boolean flag1 = child.onTouchPress(e);
						child.onTouchMove(e);
						child.onTouchRelease(e);
						e.setPosition(x, y);
						if (flag1) {
							this.pressedChild = child;
							this.focusedChild = child;
						}
						// The first button hit ends the search, so overlapping buttons after it
						// are never tried.
						return flag1;
					}
				}
				i++;
			}
			
			// The attachment receives the event in its original coordinates.
			if (!flag && this.selected != null) {
				flag = this.selected.attachment.dispatchTouch(e);
			}
		}

		return flag;
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#drawChildren(com.cyvolia.kvm.platform.Graphics,int,int,int)
	 */
	@Override
	public final void drawChildren(Graphics g, int x, int y, int tick) {
		if(this.selected != null) {
			LayoutItem item = this.selected;
			if(item != null && item.attachment.active)
				item.attachment.paint(g, item.attachment.getX() + x, item.attachment.getY() + y, tick);
		}

		for(int index = 0; index < this.children.size(); index++) {
			PartButton button = ((LayoutItem) this.children.get(index)).widget;
			if(button.active)
				button.paint(g, button.x + x, button.y + y, tick);
		}

	}

	/**
	 * 添加按钮到末尾
	 * @param button 按钮
	 * @param attachment 附件
	 */
	public final void addWidget(PartButton button, Container attachment) {
		this.insertItem(new LayoutItem(button, attachment));
	}

	/**
	 * @see #focusItem(LayoutItem, TouchEvent)
	 * @param item 布局项
	 */
	public final void focusItem(LayoutItem item) {
		// Focuses item only if it is already a child, with a fresh event so the item is pressed as
		// if touched.
		this.focusItem(item, new TouchEvent());
	}

	/**
	 * 聚焦指定的布局项
	 * @param item 布局项
	 * @param event 触摸事件
	 */
	public final void focusItem(LayoutItem item, TouchEvent event) {
		int i;
		// Does nothing when item is not a child of this container.
		if((i = this.indexOf(item)) != -1)
			this.focusItem(i, event);
	}

	/**
	 * 插入布局项
	 * @param item 布局项
	 */
	public final void insertItem(LayoutItem item) {
		int x = item.widget.getX();
		int y = item.widget.getY();
		int attachmentX = item.attachment.getX();
		int attachmentY = item.attachment.getY();
		PartButton widget = item.widget;
		item.attachment.setPosition(attachmentX, attachmentY);
		switch(this.layoutMode) {
		case 0:
			widget.setPosition(x, y);
			break;
		case 1:	
			// Row example: nextX 0, width 80 and gap 30 put the next button at x 110. y is forced
			// to nextY.
			widget.setPosition(this.nextX, widget.getY());
			widget.y = this.nextY;
			this.nextX = widget.getX() + widget.getWidth() + this.gap;
			break;
		case 2:
			widget.x = this.nextX;
			// Column layout works the same way down the screen, using height and gap.
			widget.setPosition(widget.getX(), this.nextY);
			this.nextY = widget.getY() + widget.getHeight() + this.gap;
			break;
		default:
			break;
		}
		
		// A duplicate button is still repositioned above but is not added a second time.
		if(!this.items.parts.contains(widget)) {
			widget.setMode((byte) 2);
			this.items.add(widget);
			this.addChild(item);
			// The first button added becomes the selected item.
			if(this.items.parts.size() == 1) {
				this.selected = item;
				this.items.select(widget, true);
				widget.setSelected(true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#onPress(com.cyvolia.kvm.platform.TouchEvent)
	 */
	@Override
	protected final boolean onTouchRelease(TouchEvent e) {
		return this.dispatchPointer(e);
	}

	/**
	 * 设置下一个子项的布局位置
	 * @param x 参数1
	 * @param y 参数2
	 */
	public final void setOrigin(int x, int y) {
		this.nextX = x;
		this.nextY = y;
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#onRelease(com.cyvolia.kvm.platform.TouchEvent)
	 */
	@Override
	protected final boolean onTouchPress(TouchEvent e) {
		// Press, move and release all share dispatchPointer, which checks the action itself.
		return this.dispatchPointer(e);
	}

	/**
	 * 设置布局管理的间隙
	 * @param i 参数1
	 */
	public final void setGap(int i) {
		this.gap = i;
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#onDrag(com.cyvolia.kvm.platform.TouchEvent)
	 */
	@Override
	protected final boolean onTouchMove(TouchEvent e) {
		return this.dispatchPointer(e);
	}

	/**
	 * 设置指定索引的子项为聚焦
	 * @param index 索引号
	 */
	public final void focusIndex(int index) {
		this.focusItem(index, null);
	}

	/**
	 * 添加子项
	 */
	@Override
	public final void addChild(Container e1) {
		// Only LayoutItems are accepted; anything else throws with the item's string form as the
		// message.
		if(!(e1 instanceof LayoutItem))
			throw new IllegalArgumentException("" + e1);
		else
			super.addChild(e1);
	}

	/**
	 * 获得聚焦的项
	 */
	public final LayoutItem getFocused() { 
		return this.selected; 
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.Container#findFocus()
	 */
	@Override
	public final Container findFocus() {
		Container e1 = super.findFocus();
		// If the base search finds nothing, the selected item's attachment is searched.
		return e1 == null ? this.selected.attachment.findFocus() : e1;
	}

	/**
	 * 获得聚焦项的索引号
	 */
	public final int getFocusedIndex() {
		return this.indexOf(this.selected);
	}

	/**
	 * 聚焦此索引的项
	 */
	public final void focusAtIndex(int index) {
		// Unlike focusIndex, this passes a new event, so the button is also pressed.
		this.focusItem(index, new TouchEvent());
	}

	/**
	 * 获得指定索引的布局项
	 * @param index 索引号
	 */
	public final LayoutItem getItem(int index) {
		return (LayoutItem) this.children.get(index);
	}

}
