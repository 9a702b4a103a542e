package com.solnonia.quest;

import com.solnonia.connection.MapScene;
import com.solnonia.mount.TeamHandler;
import com.solnonia.ui.FeatureFlags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务面板：组合任务对话框与滑动图片栏。
 * <p>
 * setTask(QuestStage) → 显示单个任务，按步骤推进
 * updateTaskList(...) → 显示任务列表
 */
public final class TaskPanel extends Widget {
    public QuestStage currentTask;  // 当前处理的任务
    /**
     * setStep only handles 1 to 4; other values store the step without touching the hint or label.
     */
    int currentStep;                // 步骤：1=继续 2=接受 3=执行 4=提交
    /**
     * Set when a quest advances; update swaps it into actionBar after the bar slides out.
     */
    int targetId;                   // 图片栏下一张图片 ID
    TaskDialog taskWindow;
    SlidePanel actionBar;
    /**
     * Controllers are reused by index across updateTaskList calls rather than recreated.
     */
    ArrayList taskItems;            // 左侧任务条目
    ArrayList rewardItems;          // 右侧任务条目

    public TaskPanel() {
        this.taskWindow = new TaskDialog();
        this.actionBar = new SlidePanel();
        this.taskItems = new ArrayList(10);
        this.rewardItems = new ArrayList(10);
    }

    private void showHint(String text) {
        this.taskWindow.removeChild(taskWindow.tipBubble);
        // With hideTips set, no bubble is shown and the button overlay is turned off.
        if (!FeatureFlags.hideTips) {
            taskWindow.acceptBtn.setOverlayVisible(true);
            // Places the bubble over the accept button, measured from the screen's right and
            // bottom edges by the button's offset inside its column.
            int bx = GameEngine.getScreenWidth()
                    - taskWindow.acceptBtn.getWidth()
                    - (taskWindow.boardButton.getWidth() - taskWindow.acceptBtn.getWidth()) / 2;
            int by = GameEngine.getScreenHeight()
                    - (taskWindow.boardButton.getHeight() - taskWindow.acceptBtn.getHeight()) / 2
                    - FontCache.getDefault().getLineHeight() + 6;
            taskWindow.tipBubble.showAt(bx, by, text);
            taskWindow.addChild(taskWindow.tipBubble);
        } else {
            taskWindow.acceptBtn.setOverlayVisible(false);
        }
    }

    // 设置步骤，并更新提示与按钮文字
    private void setStep(int step) {
        this.currentStep = step;
        switch (step) {
            case 1:
                this.showHint("点击跳过此页");
                this.taskWindow.setActionLabel("继续");
                break;
            case 2:
                this.showHint("点击接受任务");
                this.taskWindow.setActionLabel("接受");
                break;
            case 3:
                this.showHint("点击执行任务");
                this.taskWindow.setActionLabel("马上去做");
                break;
            case 4:
                this.showHint("点击提交任务");
                this.taskWindow.setActionLabel("提交");
                break;
        }
    }

    // -------------------------------------------------------------------------
    // 更新任务列表并显示面板
    // -------------------------------------------------------------------------

    public final void updateTaskList(int slideTaskId, String description,
                                     List leftTasks, List rightTasks) {
        this.actionBar.setImage(slideTaskId);

        int i;
        for (i = 0; i < leftTasks.size(); ++i) {
            QuestController con;
            // Reuses the controller at this index and only creates one when the list is too short.
            if (this.taskItems.size() > i) {
                con = (QuestController) this.taskItems.get(i);
            } else {
                con = new QuestController();
                this.taskItems.add(con);
            }
            con.setQuest((TaskInfo) leftTasks.get(i));
        }

        for (i = 0; i < rightTasks.size(); ++i) {
            QuestController con;
            if (this.rewardItems.size() > i) {
                con = (QuestController) this.rewardItems.get(i);
            } else {
                con = new QuestController();
                this.rewardItems.add(con);
            }
            con.setQuest((TaskInfo) rightTasks.get(i));
        }

        if (this.taskItems.size() > leftTasks.size()) {
            i = leftTasks.size();

            // Each removal shifts later items down, so i stays at the new size until the list
            // shrinks to it. The decrement and increment cancel out.
            while (i < this.taskItems.size()) {
                this.taskItems.remove(i);
                --i;
                ++i;
            }
        }

        if (this.rewardItems.size() > rightTasks.size()) {
            i = rightTasks.size();

            while (i < this.rewardItems.size()) {
                this.rewardItems.remove(i);
                --i;
                ++i;
            }
        }

        // Passes the controller lists, not the raw TaskInfo lists.
        this.taskWindow.showTaskResult(description, this.taskItems, this.rewardItems);
        this.setVisible(true);
    }

    // -------------------------------------------------------------------------
    // 显示单个任务，从步骤 1 开始
    // -------------------------------------------------------------------------

    public final void setTask(QuestStage task) {
        // A null task is ignored and the previous currentTask stays.
        if (task != null) {
            this.currentTask = task;
            int kind = task.getImageId();
            this.actionBar.setImage(kind);
            this.taskWindow.showMessage(task.name, task.getDescription());
            this.setStep(1);
        }
    }

    // -------------------------------------------------------------------------
    // 按钮响应：仅在两段滑动动画都到位后处理
    // -------------------------------------------------------------------------

    @Override
    public final void onPress(Container child, TouchEvent msg) {
        // Presses are ignored while either slide animation is still moving.
        if (this.taskWindow.slideContainer.isAtTarget() && this.actionBar.slideEffect.isAtTarget()) {
            // With no listed tasks and no button column shown, any non-null press closes the
            // panel.
            if (taskWindow.taskList != null && taskWindow.taskList.getChildCount() <= 0
                    && taskWindow.indexOf(taskWindow.boardButton) == -1
                    && child != null) {
                this.setVisible(false);
            } else {
                if (child == this.taskWindow.boardButton) {
                    // A press anywhere in the button column acts as a press on the accept button.
                    child = this.taskWindow.acceptBtn;
                }

                if (child == this) {
                    this.setVisible(false);
                } else if (child == this.taskWindow.acceptBtn) {
                    // Without a current task, the press is only logged.
                    if (this.currentTask == null) {
                        System.out.println("=============>处理的任务为空:" + this.currentTask);
                        return;
                    }

                    switch (this.currentStep) {
                        case 1:
                            // 文本还有下一页时只翻页
                            if (!this.taskWindow.extraLabel.scrollToNextPage()) {
                                // When advance returns false, the extra text is shown and the flag
                                // picks the next step: 0 goes to execute, 1 to accept and 2 to
                                // submit. Any other flag stays on step 1.
                                if (!this.currentTask.advance()) {
                                    this.taskWindow.extraLabel.layoutWrapped(this.currentTask.getExtraText(), this.taskWindow.textWidth);
                                    this.taskWindow.extraLabel.setRowsPerPage(5);
                                    this.taskWindow.setPosition(this.taskWindow.contentX,
                                            FontCache.getDefault().getLineHeight() + 10);
                                    // 根据任务标志决定下一步
                                    switch (this.currentTask.getFlag()) {
                                        case 0:
                                            this.setStep(3);
                                            return;
                                        case 1:
                                            this.setStep(2);
                                            return;
                                        case 2:
                                            this.setStep(4);
                                        default:
                                            return;
                                    }
                                }

                                // When advance returns true, the new stage's description is shown.
                                // If its image differs, the bar slides out and update swaps in
                                // targetId.
                                this.taskWindow.extraLabel.layoutWrapped(this.currentTask.getDescription(), this.taskWindow.textWidth);
                                this.taskWindow.extraLabel.setRowsPerPage(5);
                                this.taskWindow.setPosition(this.taskWindow.contentX,
                                        FontCache.getDefault().getLineHeight() + 10);
                                this.targetId = this.currentTask.getImageId();
                                if (this.actionBar.imageId != this.targetId) {
                                    this.actionBar.slideOut();
                                }
                            }
                            break;
                        case 2:
                            // setVisible(false) runs currentTask.reset() before count is read for
                            // the request below.
                            this.setVisible(false);
                            TeamHandler inst = TeamHandler.INSTANCE;
                            TeamHandler.requestJoin(this.currentTask.count);
                            return;
                        case 3:
                            this.setVisible(false);
                            inst = TeamHandler.INSTANCE;
                            TeamHandler.requestSelect(this.currentTask.count);
                            return;
                        case 4:
                            this.setVisible(false);
                            inst = TeamHandler.INSTANCE;
                            TeamHandler.requestAccept(this.currentTask.count);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // 显示时滑入对话框与图片栏，隐藏时滑出并重置任务
    // -------------------------------------------------------------------------

    @Override
    public final void setVisible(boolean visible) {
        // The panel covers the screen minus one pixel in each dimension.
        this.setSize(GameEngine.getScreenWidth() - 1, GameEngine.getScreenHeight() - 1);
        if (visible) {
            // Map UI is hidden while the panel shows and restored when it hides.
            MapScene.uiManager.setVisible(false);
            this.addChild(taskWindow);
            this.addChild(actionBar);
            this.setActive(true);
            this.taskWindow.slideIn();
            this.actionBar.slideIn();
        } else {
            MapScene.uiManager.setVisible(true);
            this.taskWindow.slideOut();
            this.actionBar.slideOut();
            // The task is reset but kept as currentTask.
            if (this.currentTask != null) {
                this.currentTask.reset();
            }
        }
    }

    // 图片栏滑出完毕后换图再滑入；对话框滑出完毕后清空并停用面板
    @Override
    public final void update(final int delta) {
        super.update(delta);
        // Checked every frame. The image swap uses targetId as last set in onPress.
        if (this.taskWindow.slideContainer.isMoving()
                && this.actionBar.slideEffect.isAtTarget()
                && !this.actionBar.slideEffect.isMoving()) {
            this.actionBar.setImage(this.targetId);
            this.actionBar.slideIn();
        } else if (this.taskWindow.slideContainer.isAtTarget()
                && !this.taskWindow.slideContainer.isMoving()) {
            this.onLayoutChanged();
            this.setActive(false);
        }
    }

}
