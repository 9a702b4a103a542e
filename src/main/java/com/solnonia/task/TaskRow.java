/*
 * A 580×48 row of the task list. bind() copies a QuestStage's id and flag into the row, lays out
 * the task name on the left and puts a green action button on the right whose caption depends on
 * the flag. Pressing either the row or the button calls submit(). submit() closes the task window,
 * switches to the main layout and sends a request chosen by the stored state.
 */
package com.solnonia.task;

import com.solnonia.connection.MapScene;
import com.solnonia.mount.TeamHandler;
import com.solnonia.quest.QuestStage;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.TextLabel;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.RichTextView;

/** 任务行控件：显示任务名与提交按钮 */
final class TaskRow extends TextPanel {

    final TaskScreen screen;

    /**
     * Copied from the task's flag in bind(); the values 0, 1 and 2 choose both the button caption
     * and the request that submit() sends.
     */
    int state;

    int taskId;

    private final PartListener submitListener;

    private final PartListenerAdapter detailListener;
    RichTextView view;
    TextLabel label;

    TaskRow(TaskScreen screen) {
        super();
        this.submitListener = new SubmitListener(this);
        this.detailListener = new DetailListener(this);

        this.screen = screen;
        setListener(this.detailListener);
        setSize(580, 48);

        this.view = new ItemFactory();
        this.view.setEnabled(false);

        this.label = new TextLabel();
        this.label.setListener(this.submitListener);
        addChild(this.view);
        addChild(this.label);
    }

    final void bind(QuestStage task) {
        this.taskId = task.count;
        this.state = task.getFlag();
        this.view.layoutAutoWrap(task.name);
        // Centres the name vertically, e.g. row height 48 and a 20-pixel text block give y = 14.
        int textY = (this.height - this.view.getContentHeight()) / 2;
        this.view.setPosition(5, textY);

        String btnText;
        if (this.state == 0) {
            btnText = "\u9A6C\u4E0A\u53BB\u505A"; // 马上去做
        } else if (this.state == 1) {
            btnText = "\u53BB\u770B\u770B"; // 去看看
        } else {
            btnText = "\u63D0\u4EA4"; // 提交
        }

        this.label.setText(btnText);
        this.label.setTextColor(0xff00);

        // Right-aligns the button 5 pixels in from the edge: a width of 580 and a label 80 wide
        // give x = 495.
        int btnX = this.width - this.label.getWidth() - 5;
        int btnY = (this.height - this.label.getHeight()) / 2;
        this.label.setPosition(btnX, btnY);
    }

    final void submit() {
        MapScene.taskWindow.setVisible(false);
        MapScene.uiManager.swapToMainLayout();
        // States 1 and 2 send the same request; any other state sends nothing, although the window
        // has already been hidden.
        switch (this.state) {
            case 0:
                TeamHandler.requestSelect(this.taskId);
                break;
            case 1:
                TeamHandler.requestKick(this.taskId);
                break;
            case 2:
                TeamHandler.requestKick(this.taskId);
                break;
        }
    }
}
