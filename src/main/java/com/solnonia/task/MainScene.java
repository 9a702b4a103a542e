/*
 * Hosts a window with a close button, four tab buttons and one content panel at a time, chosen
 * from the stats, info, rank and task panels. onActivate must run first: it sizes the window from
 * image 906, builds the close button, tabs and panels once, and hides the map UI when the window
 * covers the screen. Tab presses and setVisible(true) both go through switchPanel, which swaps the
 * child panel and prepares it. onDeactivate unloads the window's images, releases panel data and
 * shows the map UI again.
 */
package com.solnonia.task;

import com.solnonia.connection.MapScene;
import com.solnonia.mount.RecordManager;
import com.solnonia.task.reward.RewardHolder;
import com.solnonia.ui.SpriteWidget;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

public final class MainScene extends Widget {
    PartButton closeButton = null;
    public StatsPanel statsPanel;
    public InfoPanel infoPanel = null;
    public TaskListPanel taskPanel = null;
    public TaskScreen rankPanel = null;
    public ArrayList tabButtons = new ArrayList(4);
    PartGroup tabContainer = null;
    SpriteWidget selectedTab = null;
    private final PartListenerAdapter tabListener = new TabSwitchListener(this);
    private ViewGroup2 currentPanel = null;

    /**
     * Stretches image 927 to a fixed width of 160 at the given height; InfoPanel and TaskListPanel
     * draw their left column with it.
     */
    public static void drawPanelBackground(Graphics g, int x, int y, int height) {
        ResourceStore.getImage(927).drawDefault(g, x, y, 160, height);
    }

    /**
     * Removes the old panel before adding the new one, so only one panel is a child at a time. It
     * then selects the tab at the group index equal to that panel's tab mode minus 100. Requires
     * onActivate to have created tabContainer and the panels.
     */
    public final void switchPanel(ViewGroup2 panel) {
        if (this.currentPanel == null) {
            this.currentPanel = panel;
            this.addChild(panel);
        } else {
            this.removeChild(this.currentPanel);
            this.addChild(panel);
            this.currentPanel = panel;
        }

        this.currentPanel.setPosition(13, 75);
        this.currentPanel.setSize(773, 370);
        if (this.currentPanel == this.taskPanel) {
            this.tabContainer.get(3).setSelected(true);

            // With no task items, RecordManager.close() runs instead. Otherwise each holder is
            // re-added at y = height * 2 * i + 70, which puts 30 pixel rows at 70, 130 and 190,
            // and the first holder is selected before refresh fills the list.
            if (this.taskPanel.items.size() <= 0) {
                RecordManager.close();
            } else {
                TaskListPanel modal = this.taskPanel;
                for (int i = 0; i < modal.items.size(); i++) {
                    RewardHolder cl = (RewardHolder) modal.items.get(i);
                    modal.addChild(cl);
                    cl.setPosition(30, cl.getHeight() * 2 * i + 70);
                }
                modal.items.get(0).setSelected(true);
                modal.selectedItem = (RewardHolder) modal.items.get(0);
                modal.refresh();
            }
        } else if (this.currentPanel == this.infoPanel) {
            this.tabContainer.get(1).setSelected(true);
            InfoPanel modal = this.infoPanel;
            if (modal.list == null) {
                modal.list = new ViewGroup2();
                modal.list.setPosition(35, 75);
                modal.list.setSize(150, 250);
                modal.addChild(modal.list);
            }
        } else if (this.currentPanel == this.rankPanel) {
            this.tabContainer.get(2).setSelected(true);
            // Warns when no refresh is pending and either the accepted or the available task list
            // is empty.
            if (!this.rankPanel.needsRefresh && (this.rankPanel.acceptedTasks.isEmpty() || this.rankPanel.availableTasks.isEmpty())) {
                this.rankPanel.showWarning();
            }
        } else if (this.currentPanel == this.statsPanel) {
            this.tabContainer.get(0).setSelected(true);
            // Opening the stats panel always triggers a refresh, which sends a server request.
            this.statsPanel.refresh();
        }
    }

    @Override
    public final void draw(Graphics g, int x, int y, int frameTime) {
        super.draw(g, x, y, frameTime);
        BitmapSprite decor = ResourceFacade.getInstance().findImage(906);
        if (decor != null)
            decor.draw(g, x, y, 0);
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // The first showing defaults to the stats panel; later showings return to the panel
            // that was open last.
            if (this.currentPanel == null)
                this.currentPanel = this.statsPanel;
            this.switchPanel(this.currentPanel);
        }
    }

    @Override
    public final void onActivate() {
        BitmapSprite frame = ResourceStore.getImage(906);
        // Sizing from image 906 keeps the window bounds equal to the frame that draw paints over
        // the children.
        this.setSize(frame.getImageWidth(), frame.getImageHeight());
        this.recenter();

        if (this.closeButton == null) {
            this.closeButton = new PartButton();
            this.closeButton.setSize(80, 80);
            this.closeButton.setPosition(this.width - this.closeButton.getWidth(), 0);
            this.addChild(this.closeButton);
            this.closeButton.setListener(new BackButtonListener(this));
        }

        if (this.tabContainer == null)
            this.tabContainer = new PartGroup();

        if (this.tabButtons.isEmpty()) {
            int iconOffset = 0;

            // Each tab gets mode 100 + index, which TabSwitchListener maps to a panel, and an
            // overlay frame equal to its index. Its x is (tabWidth + 30) * index + 160, so 100
            // pixel tabs sit at 160, 290, 420 and 550.
            for (int tabIndex = 0; tabIndex < 4; tabIndex++) {
                SpriteWidget tab = new SpriteWidget();
                tab.setSpriteIds(955, 956);
                tab.setOverlay(910, iconOffset, 909, iconOffset);
                ++iconOffset;
                tab.setPosition((tab.getWidth() + 30) * tabIndex + 160, 20);
                tab.setMode(100 + tabIndex);
                this.addChild(tab);
                tab.setListener(this.tabListener);
                this.tabButtons.add(tab);
                tab.setGroup(this.tabContainer);
            }
        }

        if (this.statsPanel == null) {
            this.statsPanel = new StatsPanel();
        }

        if (this.infoPanel == null) {
            this.infoPanel = new InfoPanel();
        }

        if (this.taskPanel == null) {
            this.taskPanel = new TaskListPanel();
        }

        if (this.rankPanel == null) {
            this.rankPanel = new TaskScreen();
            this.rankPanel.buildTabs();
        }

        // hide the map UI while this scene covers the whole screen
        if (GameEngine.getScreenWidth() <= this.getWidth()
                && GameEngine.getScreenHeight() <= this.getHeight()) {
            MapScene.uiManager.setVisible(false);
        }
    }

    @Override
    public final void onDeactivate() {
        ResourceFacade.getInstance().unloadImage(901);
        ResourceFacade.getInstance().unloadImage(906);
        ResourceFacade.getInstance().unloadImage(902);
        ResourceFacade.getInstance().unloadImage(904);
        ResourceFacade.getInstance().unloadImage(903);
        ResourceFacade.getInstance().unloadImage(909);
        ResourceFacade.getInstance().unloadImage(910);
        ResourceFacade.getInstance().unloadImage(907);
        ResourceFacade.getInstance().unloadImage(908);
        ResourceFacade.getInstance().unloadImage(0x3c0);
        ResourceFacade.getInstance().unloadImage(961);

        if (this.infoPanel != null) {
            InfoPanel modal = this.infoPanel;
        }
        if (this.statsPanel != null) {
            // currentItem is created by statsPanel.refresh, which the first showing reaches
            // through the default stats panel.
            this.statsPanel.currentItem.endRefresh();
        }
        if (this.taskPanel != null) {
            TaskListPanel panel = this.taskPanel;
            // Clears every holder's cached entries, so the next refresh finds them empty and asks
            // RecordManager again.
            for (int i = 0; i < panel.items.size(); i++) {
                ((RewardHolder) panel.items.get(i)).getRecord().items.clear();
            }
        }
        if (this.rankPanel != null) {
            this.rankPanel.clearTasks();
        }

        MapScene.uiManager.setVisible(true);
        MapScene.mapControl.setVisible(true);
        // Resetting selectedTab lets the next press switch panels even if it lands on the same
        // tab.
        this.selectedTab = null;
    }
}
