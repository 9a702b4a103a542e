/*
 * Task panel with two tabs. readTasks() parses a packet of accepted and available tasks into two
 * QuestStage lists, selects the first tab and lays out the accepted list through layoutTasks();
 * pressing a tab lays out the matching list. buildTabs() has to run before readTasks(), because
 * readTasks() selects a tab from the group that buildTabs() creates. Task objects and row widgets
 * are reused by index across updates, and entries beyond the new count are removed. showWarning()
 * sends a request packet to the game connection and shows a loading dialog.
 */
package com.solnonia.task;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.quest.QuestStage;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

/** 主任务面板，包含已接任务/可接任务两个标签页 */
public final class TaskScreen extends ViewGroup2 {

    /**
     * Tab captions; each caption's index becomes that tab's scroll offset, which TabListener uses
     * to pick the list.
     */
    static final String[] tabLabels = {
        "\u5df2\u63A5\u4EFB\u52A1", // 已接任务
        "\u53EF\u63A5\u4EFB\u52A1"  // 可接任务
    };

    /** 已接任务列表 */
    public ArrayList acceptedTasks = new ArrayList(20);

    /** 可接任务列表 */
    ArrayList availableTasks = new ArrayList(20);

    /** 行控件池 */
    ArrayList rows = new ArrayList(20);

    /** 标签容器 */
    PartGroup container = null;

    /** Grid 列表面板 */
    private GridPanel listView = null;

    /**
     * Set true once readTasks() has filled the lists and reset by clearTasks().
     */
    boolean needsRefresh = false;

    private final PartListenerAdapter tabListener = new TabListener(this);

    public TaskScreen() {
        super();
        this.listView = new GridPanel();
        this.listView.setPosition(180, 15);
        this.listView.setSize(580, 336);
        addChild(this.listView);
    }

    /** 发送请求并显示加载提示 */
    public static void showWarning() {
        OutgoingMessage pkt = PacketHandler.createPacket(0x177c);
        ConnectionManager.sendToGame(pkt);
        MessageDialog.showLoading();
    }

    /** 解析任务列表数据包 */
    public final void readTasks(Packet pkt) {
        int i;

        // 已接任务
        short count = pkt.readShort();
        for (i = 0; i < count; i++) {
            QuestStage task;
            // Reuses the QuestStage already held at this index and appends a new one only past the
            // current size, so repeated updates overwrite objects in place.
            if (i < this.acceptedTasks.size()) {
                task = (QuestStage) this.acceptedTasks.get(i);
            } else {
                task = new QuestStage();
                this.acceptedTasks.add(task);
            }
            task.count = pkt.readInt();
            task.name = pkt.readString();
            task.setFlag(pkt.readByte());
        }

        // 移除多余项
        if (this.acceptedTasks.size() > count) {
            // Trims from the end down to count: with 5 old tasks and a count of 3, --i visits 4
            // and then 3, removing those indices, so the lower indices never shift while removing.
            i = this.acceptedTasks.size();
            while (--i >= count) {
                this.acceptedTasks.remove(i);
            }
        }

        // 可接任务
        count = pkt.readShort();
        for (i = 0; i < count; i++) {
            QuestStage task;
            if (i < this.availableTasks.size()) {
                task = (QuestStage) this.availableTasks.get(i);
            } else {
                task = new QuestStage();
                this.availableTasks.add(task);
            }
            task.count = pkt.readInt();
            task.name = pkt.readString();
            task.setFlag(pkt.readByte());
        }

        if (this.availableTasks.size() > count) {
            i = this.availableTasks.size();
            while (--i >= count) {
                this.availableTasks.remove(i);
            }
        }

        // 选中第一个标签
        this.container.get(0).setSelected(true);
        layoutTasks(this.acceptedTasks);
        this.needsRefresh = true;
    }

    @Override
    public final void draw(Graphics g, int x, int y, int flags) {
        // 绘制面板背景
        BitmapSprite bg = ResourceFacade.getInstance().findImage(901);
        if (bg != null) {
            bg.draw(g, x, y, 0);
        }
        MainScene.drawPanelBackground(g, x + 20, y + 20, this.height - 40);
    }

    /** 布局任务行 */
    public final void layoutTasks(ArrayList taskList) {
        // With an empty list only this call runs: no rows are added and the row pool is left
        // unchanged.
        this.listView.onLayoutChanged();
        if (!taskList.isEmpty()) {
            int taskCount = taskList.size();
            // Flipped before each row, so rows 0, 2, 4… get the striped background image and rows
            // 1, 3, 5… get none.
            boolean even = false;

            for (int i = 0; i < taskCount; i++) {
                even = !even;
                QuestStage task = (QuestStage) taskList.get(i);
                TaskRow row;
                // Row widgets are pooled by index, like the task objects; pool entries beyond
                // taskCount are dropped after the loop.
                if (i < this.rows.size()) {
                    row = (TaskRow) this.rows.get(i);
                } else {
                    row = new TaskRow(this);
                    this.rows.add(row);
                }
                if (even) {
                    row.setBackgroundImages(0x387, 0x3b8);
                } else {
                    row.setBackgroundImages(-1, 0x3b8);
                }
                row.setSize(580, 48);
                this.listView.addChild(row);
                row.bind(task);
            }

            if (this.rows.size() > taskCount) {
                int idx = this.rows.size();
                while (--idx >= taskCount) {
                    this.rows.remove(idx);
                }
            }

            this.listView.setOrientation(1);
            this.listView.setColumns(100);
        }
    }

    final void clearTasks() {
        this.acceptedTasks.clear();
        // Empties both task lists but leaves the row pool and the grid's children in place.
        this.availableTasks.clear();
        this.needsRefresh = false;
    }

    final void buildTabs() {
        // Reuses an existing group, but each call still creates and adds a new tab panel for every
        // caption.
        if (this.container == null) {
            this.container = new PartGroup();
        }
        for (int i = 0; i < tabLabels.length; i++) {
            TextPanel tab = new TextPanel();
            tab.setBackgroundImages(0x3c0, 0x3c1);
            tab.setTextOnly(tabLabels[i]);
            tab.setSize(130, tab.getHeight());
            addChild(tab);
            tab.setGroup(this.container);
            tab.setScrollOffset(i);
            tab.setListener(this.tabListener);
            // Stacks tabs down from y = 95, spaced by the tab height plus 70: with tabs 40 high,
            // the second tab lands at 95 + 110 = 205.
            tab.setPosition(30, 95 + i * (tab.getHeight() + 70));
        }
    }
}
