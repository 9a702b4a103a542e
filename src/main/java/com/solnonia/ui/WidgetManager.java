/*
 * Holds the HUD widgets and drives them: update, draw and handleTouch do nothing until activate or
 * setVisible(true) sets the active flag, then walk the widgets list in order, skipping disabled
 * entries. Two layouts swap in that list: refreshLayout copies three side-menu entries into
 * cooldownList, positions it and replaces sideMenu with it, while swapToMainLayout copies overlay
 * flags back and restores sideMenu. isLayoutShown reports which is present, and update uses it to
 * set menuButton's overlay flag when other items are flagged. findWidget maps ID ranges to the
 * toolbar, button bar, cooldown list, side menu or fixed panels.
 */
package com.solnonia.ui;

import com.solnonia.connection.MapScene;
import com.solnonia.countdown.ButtonBar;
import com.solnonia.countdown.CooldownList;
import com.solnonia.countdown.CooldownPanel;
import com.solnonia.countdown.InfoPanel;
import com.solnonia.countdown.MenuButton;
import com.solnonia.countdown.SideMenuItem;
import com.solnonia.countdown.SideMenuPanel;
import com.solnonia.countdown.TimerButton;
import com.solnonia.countdown.ToolbarItem;
import com.solnonia.countdown.ToolbarPanel;
import com.solnonia.countdown.panel.BattleOverlayPanel;
import com.solnonia.countdown.panel.BuyPowerPanel;
import com.solnonia.countdown.panel.MessagePanel;
import com.solnonia.countdown.panel.ReturnCityButton;
import com.solnonia.countdown.panel.TaskGuidePanel;
import com.solnonia.countdown.panel.TextListPanel;
import com.solnonia.ui.base.BaseComponent;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 游戏界面小部件管理器。
 * 负责管理屏幕上的各种组件（按钮、面板、提示等），处理它们的生命周期、布局和事件分发。
 */
public final class WidgetManager {

    // --- 核心组件 ---
    public InfoPanel infoPanel;
    public CooldownPanel cooldownPanel;
    /**
     * Sets update, draw and touch order; touch stops at the first widget that consumes, so earlier
     * entries take priority.
     */
    public ArrayList widgets = new ArrayList(0x14);

    // --- 面板与菜单 ---
    public MenuButton menuButton = null;
    public ToolbarPanel toolbar = null;
    /**
     * Present in widgets in the main layout; refreshLayout removes it and swapToMainLayout adds it
     * back.
     */
    public SideMenuPanel sideMenu = new SideMenuPanel();
    /**
     * Receives entries 151, 152 and 157 copied from the side menu for the alternate layout.
     */
    public CooldownList cooldownList = new CooldownList();
    public ButtonBar buttonBar = null;

    // --- 功能按钮与提示 ---
    public ReturnCityButton returnCityButton = null;
    public TaskGuidePanel taskGuide = null;
    public MessagePanel messagePanel = null;
    public BuyPowerPanel buyPowerPanel = null;
    public BattleOverlayPanel battleOverlay = null;

    // --- 列表 ---
    public TextListPanel textList = null;

    // --- 状态 ---
    private boolean active = false;

    /**
     * 激活管理器，初始化并更新所有组件。
     */
    public final void activate() {
        // Only the first call while inactive does the work. Later calls do nothing until
        // setVisible(false) clears the flag.
        if (!this.active) {
            // The flag is set first, so a nested call cannot repeat this work.
            this.active = true;
            for (int i = 0; i < this.widgets.size(); i++) {
                ((BaseComponent) this.widgets.get(i)).update();
            }
            // Widgets are updated before the layout switch; the cooldown list is added afterwards
            // and not updated in this pass.
            this.refreshLayout();
            this.sideMenu.update();
        }
    }

    /**
     * 设置模式，并据此切换工具栏和任务指引的可用状态。
     */
    public final void setMode(byte mode) {
        // returnCityButton must be set before calling; toolbar and taskGuide may be null.
        this.returnCityButton.state = mode;
        // Any non-zero mode disables the toolbar and task guide; mode 0 enables them.
        if (mode != 0) {
            if (this.toolbar != null) {
                this.toolbar.setEnabled(false);
            }
            if (this.taskGuide != null) {
                this.taskGuide.setEnabled(false);
            }
        } else {
            if (this.toolbar != null) {
                this.toolbar.setEnabled(true);
            }
            if (this.taskGuide != null) {
                this.taskGuide.setEnabled(true);
            }
        }
    }

    public final void update(int dt) {
        if (this.active) {
            for (int i = 0; i < this.widgets.size(); i++) {
                BaseComponent widget = (BaseComponent) this.widgets.get(i);
                // Disabled widgets are neither ticked, drawn nor offered touches.
                if (widget.isEnabled()) {
                    widget.tick(dt);
                }
            }
            // Only in the cooldown layout; menuButton and buttonBar must be set by then.
            if (this.isLayoutShown()) {
                // 侧边栏中有闪烁项时，菜单按钮也闪烁
                Iterator items = this.sideMenu.items.iterator();
                while (items.hasNext()) {
                    SideMenuItem item = (SideMenuItem) items.next();
                    int id = item.getComponentId();
                    // Items 151, 152 and 157 are left out; those are the ones refreshLayout
                    // mirrors into cooldownList.
                    if (id != 152 &&
                            id != 151 &&
                            id != 157 &&
                            item.hasOverlay()) {
                        // This loop only ever sets the flag; it never clears it.
                        this.menuButton.setHasOverlay(true);
                    }
                }

                // 按钮栏中有闪烁项时，菜单按钮也闪烁
                items = this.buttonBar.getButtons().iterator();
                while (items.hasNext()) {
                    TimerButton button = (TimerButton) items.next();
                    if (button.hasOverlay()) {
                        this.menuButton.setHasOverlay(true);
                    }
                }
            }
        }
    }

    /**
     * Enabled widgets draw in list order, so later entries draw over earlier ones.
     */
    public final void draw(Graphics g, int vOffset) {
        if (this.active) {
            for (int i = 0; i < this.widgets.size(); i++) {
                BaseComponent widget = (BaseComponent) this.widgets.get(i);
                if (widget.isEnabled()) {
                    widget.draw(g, vOffset);
                }
            }
        }
    }

    public final void setVisible(boolean isActive) {
        // Also the only way to clear the flag so activate can run again.
        this.active = isActive;
    }

    public final boolean handleTouch(TouchEvent event) {
        boolean consumed = false;
        if (this.active) {
            for (int i = 0; i < this.widgets.size(); i++) {
                BaseComponent widget = (BaseComponent) this.widgets.get(i);
                // The first consumer wins; later widgets never see the event.
                if (widget.isEnabled() && widget.handleTouch(event)) {
                    return true;
                }
            }
            return consumed;
        }
        return consumed;
    }

    /**
     * 根据 Action ID 在各个容器中查找对应的组件。
     */
    public final BaseComponent findWidget(int id) {
        // IDs 100–150 are toolbar items; 151–200 try the button bar (158–159 only), then
        // cooldownList, then sideMenu; the listed IDs above 200 map to fixed panels; anything else
        // gives null.
        if (id >= 100 && id <= 150) {
            for (int i = 0; i < this.toolbar.getItems().size(); i++) {
                ToolbarItem item = (ToolbarItem) this.toolbar.getItems().get(i);
                if (item.getComponentId() == id) {
                    return item;
                }
            }
        } else {
            if (id >= 151 && id <= 200) {
                // A button-bar miss for 158 or 159 falls through to the two lists.
                if (id >= 158 && id <= 159) {
                    for (int i = 0; i < this.buttonBar.getButtons().size(); i++) {
                        TimerButton timerBtn = (TimerButton) this.buttonBar.getButtons().get(i);
                        if (timerBtn.getComponentId() == id) {
                            return timerBtn;
                        }
                    }
                }

                SideMenuItem item;
                for (int i = 0; i < this.cooldownList.panels.size(); i++) {
                    item = (SideMenuItem) this.cooldownList.panels.get(i);
                    if (item.getComponentId() == id) {
                        return item;
                    }
                }
                for (int i = 0; i < this.sideMenu.getItems().size(); i++) {
                    item = (SideMenuItem) this.sideMenu.getItems().get(i);
                    if (item.getComponentId() == id) {
                        return item;
                    }
                }
                // Within 151–200 a miss returns null without reaching the switch.
                return null;
            }
            // These fields may still be null, so a listed ID can also return null.
            switch (id) {
                case 201:
                    return messagePanel;
                case 202:
                    return buyPowerPanel;
                case 203:
                    return battleOverlay;
                case 205:
                    return returnCityButton;
                case 206:
                    return taskGuide;
                case 244:
                    return menuButton;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * 刷新布局，同步主菜单和倒计时列表的状态。
     */
    public final void refreshLayout() {
        // --- 1. 同步主菜单到倒计时列表 (CooldownList) ---
        CooldownList targetList = this.cooldownList;
        // Reads the side menu of MapScene.uiManager, not necessarily this.sideMenu.
        Iterator sourceItems = MapScene.uiManager.sideMenu.items.iterator();

        while (true) {
            if (!sourceItems.hasNext()) {
                break;
            }
            SideMenuItem sourceItem = (SideMenuItem) sourceItems.next();
            int action = sourceItem.getComponentId();

            // 在目标列表中查找是否存在该Action
            Iterator targetIter = targetList.panels.iterator();
            SideMenuItem targetItem = null;
            while (targetIter.hasNext()) {
                SideMenuItem tempItem = (SideMenuItem) targetIter.next();
                if (tempItem.getComponentId() == action) {
                    targetItem = tempItem;
                    break;
                }
            }

            // 只有这三种 Action 会同步到倒计时列表
            if (action == 0x98 || action == 0x97 || action == 0x9d) {

                // Existing entries only take the overlay flag; new ones are built from the ID and
                // updated first.
                if (targetItem != null) {
                    targetItem.setHasOverlay(sourceItem.hasOverlay());
                } else {
                    // 没找到则新建
                    targetItem = new SideMenuItem(action);
                    targetItem.update();
                    targetItem.setHasOverlay(sourceItem.hasOverlay());
                    // Entries are appended and sorted below; none are removed here, so an item
                    // that leaves the side menu stays in this list.
                    targetList.panels.add(targetItem);
                }
            }
        }

        // --- 2. 重新排列列表项 ---
        if (!targetList.panels.isEmpty()) {
            // 使用 get(0) 作为模版
            int itemWidth = ((SideMenuItem) targetList.panels.get(0)).getWidth();
            // 布局尺寸
            targetList.setSize(targetList.panels.size() * itemWidth, ((SideMenuItem) targetList.panels.get(0)).getHeight());
            // 排序 (指定顺序)
            Collections.sort(targetList.panels, SideMenuPanel.getItemOrder());
        }

        // --- 3. 更新组件列表 (widgets) ---
        // 确保 CooldownList 存在于组件列表中
        if (this.widgets.indexOf(this.cooldownList) == -1) {
            // Appended at the end, so it draws last and is offered touches last.
            this.widgets.add(this.cooldownList);
        }

        // 移除侧边栏
        if (this.widgets.indexOf(this.sideMenu) != -1) {
            this.widgets.remove(this.sideMenu);
        }

        // --- 4. 定位 CooldownList ---
        if (!this.cooldownList.panels.isEmpty()) {
            // get(0) 获取样板尺寸
            int itemWidth = ((SideMenuItem) this.cooldownList.panels.get(0)).getWidth();
            // 计算 Y：屏幕高度 - 行高 - 距底边距(5)
            int y = GameEngine.getScreenHeight() -
                    ((SideMenuItem) this.cooldownList.panels.get(0)).getHeight() -
                    5;

            // 计算 X：靠右对齐
            // 加1是为了给最右侧留一点边距
            int totalWidth = itemWidth * (this.cooldownList.panels.size() + 1);
            // Screen 480 wide with 3 items 40 wide: totalWidth 160, x 320, leaving one item's
            // width free at the right.
            int x = GameEngine.getScreenWidth() - totalWidth;

            // With a 320-high screen and 40-high items, y = 275, five pixels above the bottom.
            this.cooldownList.setPosition(x, y);
        }
    }

    /**
     * 切换回主布局。
     * <p>
     * 同步状态并重新显示侧边栏。
     * </p>
     */
    public final void swapToMainLayout() {
        // 1. 同步 CooldownList 的状态到 SideMenuPanel
        for (Iterator sourceIter = this.cooldownList.panels.iterator(); sourceIter.hasNext(); ) {
            // Only overlay flags flow back; IDs that sideMenu lacks are skipped.
            SideMenuItem sourceItem = (SideMenuItem) sourceIter.next();
            int targetId = sourceItem.getComponentId();

            // 在主菜单中查找对应项
            SideMenuItem targetItem = this.sideMenu.findItemById(targetId);

            if (targetItem != null) {
                targetItem.setHasOverlay(sourceItem.hasOverlay());
            }
        }

        // 2. 从组件列表中移除 CooldownList
        if (this.widgets.indexOf(this.cooldownList) != -1) {
            this.widgets.remove(this.cooldownList);
        }

        // 3. 将 SideMenuPanel 加回组件列表
        if (this.widgets.indexOf(this.sideMenu) == -1) {
            // Appended at the end, so the side menu draws last and is offered touches last.
            this.widgets.add(this.sideMenu);
        }
    }

    public final boolean isLayoutShown() {
        // The cooldown list's presence in widgets marks the alternate layout.
        return this.widgets.indexOf(this.cooldownList) != -1;
    }

    /**
     * 更新工具栏和侧边栏的收起状态。
     */
    public final void updateState() {
        // toolbar, sideMenu, buttonBar and messagePanel must all be non-null here.
        if (this.toolbar.isOpen() && this.toolbar.isAnimating()) {
            this.toolbar.slideOut();
        }
        // The side menu is collapsed only in the main layout, and this also hides the button bar
        // and opens the message panel.
        if (!this.isLayoutShown() && this.sideMenu.isAnimating()) {
            this.sideMenu.hidePanel();
            this.buttonBar.hide();
            this.messagePanel.open();
        }
    }
}
