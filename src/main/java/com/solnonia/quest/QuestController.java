/*
 * Wraps a DialogBox that shows a TaskInfo's name as a label or as rich text, depending on
 * difficulty. On confirm it either hands a difficulty-2 quest to MapScene.taskPanel or dispatches
 * the quest's count as a UI command, then hides the overlay. setQuest must have run before a
 * click, because onClick reads currentQuest.
 */
package com.solnonia.quest;

import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.ui.ClickListener;
import com.solnonia.ui.DialogBox;

/**
 * 任务控制器，持有一个对话框视图，
 * 根据任务的难度等级显示标签信息或富文本信息。
 */
public final class QuestController implements ClickListener {

	// 当前任务对象
	TaskInfo currentQuest;

	// 对话框视图组件
	DialogBox listView = new DialogBox();

	/**
	 * 构造函数，初始化对话框并使用默认图片，设置监听器。
	 */
	public QuestController() {
		listView.useDefaultImages();
		listView.setListener(this);
	}

	/**
	 * 监听器回调：确认按钮点击时触发。
	 * <p>
	 * 难度等级为 2 的任务交给 MapScene 的任务管理器提交，
	 * 其他任务通过 UiActionDispatcher 执行指令。
	 * 两种情况下都隐藏对话框覆盖层。
	 */
	@Override
	public final void onClick() {
		// The cast depends on difficulty 2 marking a QuestStage, which is the value QuestStage's
		// constructor sets.
		if (currentQuest.difficulty == 2) {
			MapScene.taskPanel.setTask((QuestStage)currentQuest);
		} else {
			UiActionDispatcher.onCommand(currentQuest.count);
		}
		listView.setOverlayVisible(false);
	}

	/**
	 * 设置并显示指定的任务数据。
	 * <p>
	 * difficulty == 1 显示标签信息，difficulty == 2 显示富文本信息。
	 *
	 * @param quest 任务数据对象
	 */
	public final void setQuest(TaskInfo quest) {
		currentQuest = quest;
		// currentQuest is replaced even when the name is null or empty. In that case, and for
		// difficulties other than 1 and 2, the dialog content stays as it was.
		if (currentQuest != null && currentQuest.name != null
				&& currentQuest.name.length() > 0) {
			if (quest.difficulty == 1) {
				listView.showLabel(quest.name, 20);
			} else if (quest.difficulty == 2) {
				listView.showRichText(quest.name);
			}
		}
	}
}
