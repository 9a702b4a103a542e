package com.solnonia.menu.choice;

import com.solnonia.UiActionDispatcher;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 菜单中的选择按钮，宽度为80
 */
final class MenuButton extends TextPanel {

	final MenuContext owner;
	private int actionType;

	/**
	 * 一般的选择按钮
	 * @param owner
	 * @param label
	 */
	public MenuButton(MenuContext owner, String label) {
		super(label);
		this.owner = owner;
		// Fixed width of 80; keeps the height the label produced.
		setSize(80, getHeight());
	} // end constructor

	/**
	 * 按钮按下与响应
	 */
	@Override
	protected final boolean onTouchRelease(TouchEvent event) {
		// Dispatches before the base release handling. If setActionType was never called,
		// actionType is 0.
		UiActionDispatcher.onCommand(actionType);
		return super.onTouchRelease(event);
	} // end method onTouchRelease

	/**
	 * 设置按钮的动作类型，便于Dispatcher 进行统合响应
	 * @param actionType
	 */
	public final void setActionType(int actionType) {
		this.actionType = actionType;
	}

} // end class MenuButton
