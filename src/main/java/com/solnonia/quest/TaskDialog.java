/*
 * A quest dialog anchored to the bottom of the screen that shows either a single message page with
 * a continue button or a filtered list of quest entries. A Tween holds the vertical slide: update
 * eases it each frame and copies its position onto the widget, so slideIn, slideOut and
 * resizeWindow only change its target. The width is split into quarters: the text column starts
 * one quarter in and is two quarters wide, and the button board fills the right quarter. TaskPanel
 * drives this dialog and reads several of its package-private fields directly.
 */
package com.solnonia.quest;

import com.solnonia.connection.MapScene;
import com.solnonia.dialog.TipBubble;
import com.solnonia.ui.DialogBox;
import com.solnonia.ui.FeatureFlags;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.PagedList;
import com.solnonia.ui.UiFlags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.util.Tween;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

/**
 * 任务对话面板：从屏幕底部滑入，显示任务描述、任务列表与确认按钮。
 */
public final class TaskDialog extends ViewGroup2 {
    /**
     * Read once when the class loads, so a later change in screen width is not picked up.
     */
    private static final int screenWidth = GameEngine.getScreenWidth();
    Tween slideContainer = new Tween();
    int iconId = 831;   // 背景栏图 resource ID
    int bgId = 1080;    // 内层矩形 resource ID
    GridPanel descPanel = new GridPanel();
    ItemFactory messageLabel = new ItemFactory();
    PagedList extraLabel = new PagedList();
    ViewGroup2 boardButton = new ViewGroup2();
    DialogBox acceptBtn = new DialogBox();
    GridPanel taskList = new GridPanel();
    TipBubble tipBubble = new TipBubble();
    /**
     * showTaskResult sets these to the number of left entries actually shown and the number of
     * right entries, and uses them to decide whether to skip straight into a single task.
     */
    int leftCount = 0;
    int rightCount = 0;
    /**
     * textWidth, listHeight and contentX are fixed in the constructor from the initial 160 px
     * height and the quarter width.
     */
    int textWidth;
    int listHeight;
    int contentX;

    public TaskDialog() {
        this.setSize(screenWidth, 160);
        // Example: on a 480 px screen bx is 120, so text starts at x 120 and is 240 px wide, and
        // the board sits at x 360 and is 120 px wide.
        int bx = this.width / 4;
        // boardButton 区域：宽 width/4，位于右侧
        boardButton.setSize(bx, this.height - FontCache.getDefault().getLineHeight() - 10);
        // The board starts one line height plus 10 px below the top, the same offset setAward uses
        // for extraLabel.
        boardButton.setPosition(this.width - boardButton.getWidth(), FontCache.getDefault().getLineHeight() + 10);
        this.listHeight = this.height;
        this.textWidth = bx * 2;
        this.contentX = bx;
    }

    private void setDescription(String text) {
        // With null or empty text, the label's onLayoutChanged is called instead of laying out new
        // text.
        if (text != null && text.length() > 0) {
            this.messageLabel.layoutAutoWrap(text);
            this.messageLabel.setPosition(this.contentX, 5);
        } else {
            this.messageLabel.onLayoutChanged();
        }
    }

    private void setAward(String text) {
        if (text != null && text.length() > 0) {
            this.extraLabel.layoutWrapped(text, this.textWidth);
            // Award text is wrapped to textWidth and split into pages of five rows; TaskPanel
            // moves through the pages with scrollToNextPage.
            this.extraLabel.setRowsPerPage(5);
            this.extraLabel.setPosition(this.contentX, FontCache.getDefault().getLineHeight() + 10);
        } else {
            this.extraLabel.onLayoutChanged();
        }
    }

    // ===== 尺寸/位置管理 =====

    private void resizeWindow() {
        // 最小 160 高
        int minHeight = this.height > 160 ? this.height : 160;
        // Example: a height of 140 is raised to 160, and on a 320 px screen the slide target then
        // becomes 160.
        this.setSize(screenWidth, minHeight);
        int slideTarget = GameEngine.getScreenHeight() - this.height;
        // The tween restarts from its current Y only when it is not already at the new target, so
        // a change in height keeps the dialog aligned to the bottom.
        if (this.slideContainer.getY() != slideTarget) {
            this.slideContainer.setTarget(true, 0, 0,
                    this.slideContainer.getY(), slideTarget);
        }
    }

    // ===== 绘制 =====

    @Override
    protected final void draw(final Graphics g, final int x, final int y, final int flags) {
        BitmapSprite bar = ResourceStore.getImage(this.iconId);
        if (bar != null) {
            // 背景四周各外扩 10 px
            bar.drawFrame(g, x - 10, y - 10, this.width + 20, this.height + 20);
        }
        // 内层矩形，水平居中
        BitmapSprite bg = ResourceStore.getImage(this.bgId);
        if (bg != null) {
            // Example: a 200 px image in a 480 px dialog is drawn 140 px in from x.
            bg.draw(g, (this.width - bg.getImageWidth()) / 2 + x,
                    FontCache.getDefault().getLineHeight() + y + 5, 0);
        }
    }

    // ===== 文本设置 =====

    public final void setActionLabel(String label) {
        acceptBtn.showLabel(label, 24);
        // Centres the button inside the board: a board 120 px wide and a button 80 px wide give x
        // 20.
        acceptBtn.setPosition(
                boardButton.getWidth() / 2 - this.acceptBtn.getWidth() / 2,
                (boardButton.getHeight() - this.acceptBtn.getHeight()) / 2);
    }

    public final void showMessage(String title, String award) {
        // The button is taken out of the board so it can be relabelled, then put back after the
        // texts are set.
        this.onLayoutChanged();
        boardButton.removeChild(this.acceptBtn);
        this.setDescription(title);
        this.setAward(award);
        this.addChild(messageLabel);
        this.addChild(extraLabel);
        // The height is set to seven line heights before resizeWindow, which raises it to at least
        // 160 and retargets the slide.
        this.setSize(width, FontCache.getDefault().getLineHeight() * 7);
        this.acceptBtn.useDefaultImages();
        this.acceptBtn.showLabel("继续", 24);
        this.addChild(boardButton);
        this.boardButton.addChild(this.acceptBtn);
        this.resizeWindow();
    }

    public final void showTaskResult(String description, ArrayList leftTasks, ArrayList rightTasks) {
        // Both the dialog and the list are cleared and both counters zeroed before the entries are
        // rebuilt.
        this.onLayoutChanged();
        taskList.onLayoutChanged();
        this.leftCount = 0;
        this.rightCount = 0;
        this.setDescription(description);
        this.addChild(messageLabel);

        // 左侧任务：按任务类型检查对应功能是否开放
        for (int i = 0; i < leftTasks.size(); i++) {
            // A left task is added only if the flag for its kind (currentQuest.count) is set. Some
            // kinds share a flag: 300, 400 and 500 all check unlocked200, and 1001 is added
            // without a check.
            QuestController con = (QuestController) leftTasks.get(i);
            switch (con.currentQuest.count) {
                case 100:
                    if (FeatureFlags.unlocked100) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 200:
                    if (FeatureFlags.unlocked200) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 201:
                    if (UiFlags.flagN) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 300:
                    if (FeatureFlags.unlocked200) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 301:
                    if (UiFlags.flagK) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 400:
                    if (FeatureFlags.unlocked200) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 500:
                    if (FeatureFlags.unlocked200) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 600:
                    if (FeatureFlags.unlocked600) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 601:
                    if (FeatureFlags.unlocked601) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 700:
                    if (FeatureFlags.unlocked700) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 701:
                    if (FeatureFlags.unlocked700) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 800:
                    if (FeatureFlags.unlocked800) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 801:
                    if (FeatureFlags.unlocked801) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 804:
                    if (FeatureFlags.unlocked804) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 1001:
                    taskList.addChild(con.listView);
                    break;
                case 1002:
                    if (FeatureFlags.unlocked700) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 1003:
                    if (UiFlags.flagD) {
                        taskList.addChild(con.listView);
                    }
                    break;
                case 9101:
                    if (UiFlags.flagD) {
                        taskList.addChild(con.listView);
                    }
                    break;
                default:   // 其他任务类型始终显示
                    taskList.addChild(con.listView);
                    break;
            }
            // Updated after every left task, so after the loop it equals the list's child count
            // and leaves out left tasks hidden by their flag.
            leftCount = taskList.getChildCount();
        }

        // 右侧任务：全部显示
        for (int j = 0; j < rightTasks.size(); j++) {
            QuestController con = (QuestController) rightTasks.get(j);
            // Right-side entries skip all flag checks.
            taskList.addChild(con.listView);
        }
        rightCount = rightTasks.size();

        // This branch adds no button board; TaskPanel.onPress closes the panel on a tap when the
        // list is empty and the board is not a child.
        if (taskList.getChildCount() <= 0) {
            // 没有任务：显示地图提示文本
            String extra = MapScene.mapControl.getTarget().getExtra();
            if (extra != null && extra.length() > 0) {
                this.setAward(extra);
                this.addChild(extraLabel);
            }
        } else {
            // 只有一个右侧任务 → 直接进入该任务，不显示列表
            if (leftCount == 0 && rightCount == 1) {
                MapScene.taskPanel.setTask((QuestStage) ((QuestController) rightTasks.get(0)).currentQuest);
            } else {
                taskList.setOrientation(0);
                taskList.layoutItems(1, 100, 30, 30);
                // The list spans the text column plus the board width, less 20 px, and is placed
                // halfway down the dialog.
                taskList.setSize(textWidth + boardButton.getWidth() - 20, listHeight);
                taskList.setPosition(contentX, height / 2);
                this.addChild(taskList);
                this.resizeWindow();
                this.removeChild(tipBubble);
            }
        }
    }

    @Override
    public final void update(final int delta) {
        this.slideContainer.moveTowardsEased(4, 1);
        this.setPosition(this.slideContainer.getX(), this.slideContainer.getY());
    }

    public final void slideIn() {
        // Starts just below the screen and ends with the dialog's bottom on the screen's bottom
        // edge, using the height at the time of the call.
        this.slideContainer.setTarget(true, 0, 0,
                GameEngine.getScreenHeight(),
                GameEngine.getScreenHeight() - this.height);
    }

    public final void slideOut() {
        // Moves from the current Y to the screen height, fully below the screen; TaskPanel.update
        // waits for this tween to come to rest before clearing the panel.
        this.slideContainer.setTarget(false, 0, 0,
                this.slideContainer.getY(),
                GameEngine.getScreenHeight());
    }
}
