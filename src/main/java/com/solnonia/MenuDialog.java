/*
 * Popup menu dialog. showMenu checks its arguments, builds a close button from image 834, a
 * highlighted title and one TextPanel per entry sharing a single listener. It then sizes the
 * dialog to fit the entries and shows it centred. Pressing the close button hides the dialog; on
 * deactivation the callback runs and images 834, 960 and 961 are unloaded.
 */
package com.solnonia;

import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.html.TextColors;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 浮动菜单框
 */
public class MenuDialog extends AutoCloseDialog {

	PartButton frame = null;
	TooltipLabel titleLabel = null;
	protected TextPanel[] menuItems = null;
	ActionCallback callback = null;

	/**
	 * Fixed at construction to a third of the screen width. Each entry gets this minus 4 paddings,
	 * so a 1280 px screen gives 426 and entries 346 wide.
	 */
	private final int itemWidth = GameEngine.getScreenWidth()/3;

	private final int padding = 20;

	// ------------------------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------------------------

	public MenuDialog() {
		// doNothing
	}

	/** 设置回调句柄 */
	public final void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPress(Container widget, TouchEvent event) {
		if (widget.equals(frame)) {
			setVisible(false);
		}
	}

	@Override
	protected void draw(Graphics g, int x, int y, int cameraY) {
		super.draw(g, x, y, cameraY);
	}

	// ------------------------------------------------------------------------------------------------------
	// 接口
	// ------------------------------------------------------------------------------------------------------

	/**
	 * 显示浮动菜单框
	 *
	 * @param title
	 *            标题
	 * @param menuList
	 *            菜单项文字数组
	 * @param listener
	 *            每个菜单项的监听器
	 */
	public final void showMenu(String title, String[] menuList, PartListener listener) {
		// A null or empty title or entry list, or a null listener, throws IllegalArgumentException
		// before any layout happens.
		if ( ( title == null || title.length() <= 0 ) ||
				( menuList == null || menuList.length <= 0 ) ||
					(listener == null )) {
			throw new IllegalArgumentException("你所指定的参数有误:| 标题 :" + title + ",菜单 :" + menuList + ",每个菜单的监听器 : " + listener);
		}

		this.onLayoutChanged();

		// The button and title are created once and reused on later calls, but menuItems is
		// rebuilt every time.
		if (frame == null) {
			frame = new PartButton();
			frame.setImage(834, PartButton.STYLE_PRESS);
			int width = ResourceStore.getImage(834).getImageWidth();
			int height = ResourceStore.getImage(834).getImageHeight();
			frame.setSize(width, height);
		}
		this.addChild(frame);

		if (titleLabel == null) {
			titleLabel = new TooltipLabel();
		}
		this.addChild(titleLabel);
		titleLabel.layoutAuto(FontCache.getDefault(), HtmlTags.colorFont(title, TextColors.HIGHLIGHT), Integer.MAX_VALUE);
		// 增加菜项列表
		menuItems = new TextPanel[menuList.length];
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = new TextPanel();
			menuItems[i].setTextAndLayout(menuList[i], listener, itemWidth - padding * 4, menuItems[i].getHeight());
			// Entries start below two line heights plus half a padding. With 24 px lines and 40 px
			// entries, entry 0 sits at y 58 and entry 1 at 118.
			menuItems[i].setPosition(padding * 2,
										FontCache.getDefault().getLineHeight() * 2 + padding / 2 + (menuItems[i].getHeight() + padding) * i);
			this.addChild(menuItems[i]);
		}
		// Height sums one padding plus the first entry's height for each entry, two title heights
		// and half a padding. width is read after this call for centring.
		setSize(itemWidth,(padding + menuItems[0].getHeight()) * menuItems.length + titleLabel.getHeight() * 2 + padding / 2);
		titleLabel.setPosition((width - titleLabel.getWidth()) / 2, padding / 4);

		frame.setPosition(width - frame.getWidth() - padding / 4, padding / 4);

		this.showCentered();
	}

	@Override
	public void onDeactivate() {
		this.onLayoutChanged();
		// 回调
		if (callback != null) {
			callback.onAction();
		}
		ResourceFacade.getInstance().unloadImage(834);
		ResourceFacade.getInstance().unloadImage(960);
		ResourceFacade.getInstance().unloadImage(961);
	}

}
