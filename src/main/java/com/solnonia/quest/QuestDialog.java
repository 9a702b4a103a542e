/*
 * The right-hand panel of the quest screen: a centered title, a scrollable info label in the
 * middle, and action buttons along the bottom. setSize lays these out from the panel size.
 * setState puts labels on leftButton and rightButton through setButtons and records the state in
 * the static currentState, which QuestScreen.onPress reads to decide what a click does. setButtons
 * also stretches or shrinks the scroll area, depending on whether any button is shown.
 */
package com.solnonia.quest;

import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.solnonia.ui.TextLabel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 状态对话框，显示任务描述、进度信息和操作按钮。
 * <p>
 * 根据 QuestScreen 的任务状态显示不同的内容和按钮，
 * 状态值包括: 1:提交 / 2:刷新 / 4:刷新与马上去做 / 8:领取奖励 / 16:见好就收与加注挑战 / 32:仅信息。
 */
final class QuestDialog extends ViewGroup2 {
	// 对话框当前状态（决定显示哪些内容和按钮的组合）
	static int currentState;

	// 按钮面板数组（未使用的按钮会被隐藏）
	TextPanel[] buttons = new TextPanel[5];

	// 标题文本（显示当前对话框的主要信息文本）
	final TextWidget messageText = new TextWidget("");

	// 滚动区域，包含信息标签
	private GridPanel progressBar = new GridPanel();

	// 滚动区域中的信息标签（显示说明或提示文本）
	final TextLabel infoLabel = new TextLabel();

	// 左侧按钮（第一个操作按钮）
	final TextPanel leftButton = new TextPanel();

	// 右侧按钮（第二个操作按钮）
	final TextPanel rightButton = new TextPanel();

	// 领取奖励后的提示信息
	static final String failMessage = HtmlTags.largeFont("今天的挑战到此为止，请明天再接再厉！")
			+ "<br>" + HtmlTags.largeFont("只有明智抉择，才能走的更远。");

	// 本环完成时的选择提示
	static final String choiceHint = HtmlTags.largeFont("选择＂见好就收＂获得对应环数奖励")
			+ "<br>" + HtmlTags.largeFont("选择＂加注挑战＂未完成到下一环将没有任何奖励")
			+ "<br>" + HtmlTags.largeFont("勇士，你敢挑战自己吗？") + "<br>";

	// 规则说明信息
	static final String ruleText = HtmlTags.largeFont("循环任务每日默认有8次任务机会，提交任务，加注挑战有概率抽取任务次数；")
			+ "<br>"
			+ HtmlTags.largeFont("完成每次任务获得对应奖励，每完成5次任务为一环，每到一环都有博弈的机会；")
			+ "<br>"
			+ HtmlTags.largeFont("选择＂见好就收＂获得对应环数奖励，选择＂加注挑战＂未完成当前环将没有任何奖励；")
			+ "<br>" + HtmlTags.largeFont("刷新任务消耗一次任务机会");

	// 未达到整环次数时的提示信息
	static final String giveUpText = HtmlTags.largeFont("很遗憾，你未能达到整环次数没有获得任何奖励！")
			+ "<br>" + HtmlTags.largeFont("真正的骑士，绝不轻易妥协！");

	// 完成全部循环任务的祝贺信息
	static final String completeAllText = HtmlTags.largeFont("恭喜你完成全部循环任务，请领取丰厚的奖励!")
			+ "<br>" + HtmlTags.largeFont("只有真正的强者才能走到这里！");

	// 完成循环任务的祝贺信息
	static final String completeLoopText = HtmlTags.largeFont("恭喜你完成循环任务，请领取丰厚的奖励!") + "<br>";

	/**
	 * 构造函数，初始化所有按钮、消息文本和滚动区域，并设置默认按钮文字。
	 */
	public QuestDialog() {
		// 创建基础按钮面板
		buttons[0] = new TextPanel("刷新");
		buttons[1] = new TextPanel("马上去做");
		buttons[2] = new TextPanel("提交");
		buttons[3] = new TextPanel("见好就收");
		buttons[4] = new TextPanel("加注挑战");
		// 设置按钮尺寸
		for (int i = 0; i < buttons.length; ++i) {
			// All five entries share one 80x33 size, so the bottom-row arithmetic in setSize can
			// use buttons[0]'s height for each of them.
			buttons[i].setSize(80, 33);
		}
		// 构建滚动区域（包含信息标签）
		progressBar.addChild(infoLabel);
		// The info label lives inside the scroll area, so long text scrolls instead of overlapping
		// the buttons.
		this.addChild(progressBar);
		// 设置标题文本颜色
		messageText.color = 15918497;
		this.addChild(messageText);
		// 左右按钮初始化尺寸
		leftButton.setSize(80, 33);
		rightButton.setSize(80, 33);
		this.addChild(leftButton);
		this.addChild(rightButton);
	}

	/**
	 * 根据子组件布局计算对话框尺寸。
	 * <p>
	 * 按钮位于底部，左按钮靠左，右按钮靠右（留20像素边距），
	 * 标题文本居中显示，滚动区域占据中间区域。
	 */
	@Override
	public final void setSize(int width, int height) {
		super.setSize(width, height);
		// The bottom row sits 14 px above the panel's bottom edge. With the 300 px height
		// QuestScreen sets and 33 px buttons, bottomY = 300 - 33 - 14 = 253.
		int bottomY = height - buttons[0].getHeight() - 14;
		int rightBtnX = width - rightButton.getWidth() - 20;
		buttons[0].setPosition(20, bottomY);
		buttons[1].setPosition(rightBtnX, bottomY);
		buttons[2].setPosition((width - buttons[2].getWidth()) / 2, bottomY);
		buttons[3].setPosition(20, bottomY);
		buttons[4].setPosition(rightBtnX, bottomY);
		messageText.setPosition((getWidth() - messageText.getWidth()) / 2, 10);
		// The scroll area starts 10 px below the title and ends 10 px above the button row. It is
		// inset 15 px on each side, hence width - 30.
		progressBar.setPosition(15, messageText.getY() + messageText.getHeight() + 10);
		progressBar.setSize(width - 30, bottomY - progressBar.getY() - 10);
		progressBar.setOrientation(1);
		// The label is given the full scroll-area size here; setInfo later resets its height to 0
		// before new text goes in.
		infoLabel.setSize(progressBar.getWidth(), progressBar.getHeight());
		leftButton.setSize(105, leftButton.getHeight());
		leftButton.setPosition(20, bottomY);
		rightButton.setSize(105, rightButton.getHeight());
		rightButton.setPosition(rightBtnX, bottomY);
	}

	/**
	 * 绘制对话框背景图片，按对话框尺寸绘制。
	 */
	@Override
	protected final void draw(Graphics g, int x, int y, int flags) {
		// The background image is stretched to the panel's current width and height. If the image
		// does not load, nothing is drawn.
		BitmapSprite img = ResourceStore.loadImage(1136);
		if (img != null) {
			img.drawDefault(g, x, y, width, height);
		}
	}

	/**
	 * 设置对话框主显示消息内容，并居中显示。
	 *
	 * @param msg 消息文本
	 */
	final void setMessage(String msg) {
		messageText.setTextWithFont(msg, 22);
		// The title is re-centered after the text changes because its width depends on the text;
		// its Y stays where setSize put it.
		messageText.setPosition((getWidth() - messageText.getWidth()) / 2, messageText.getY());
	}

	/**
	 * 显示对话框左右按钮的文字。
	 * <p>
	 * 如果 left 为 null，则将 right 置于 left 的位置。
	 * 同时根据按钮可用性调整左右按钮的显示位置——
	 * 只有一个按钮时居中，两个按钮时左右分布。
	 *
	 * @param left  左按钮文字
	 * @param right 右按钮文字
	 */
	final void setButtons(String left, String right) {
		// A lone label is moved into the left slot, so a single button always uses leftButton.
		if (left == null) {
			left = right;
			right = null;
		}
		// 如果左按钮文字不为空
		if (left != null) {
			leftButton.setTextOnly(left);
			leftButton.setSize(105, leftButton.getHeight());
			leftButton.setActive(true);
		} else {
			leftButton.setActive(false);
		}
		// 如果右按钮文字不为空
		if (right != null) {
			rightButton.setTextOnly(right);
			rightButton.setSize(105, rightButton.getHeight());
			rightButton.setActive(true);
			// The x is computed after resizing to 105. For a 265 px panel the right button sits at
			// 265 - 105 - 20 = 140 and the left one at 20, both on leftButton's row.
			int rightBtnX = width - rightButton.getWidth() - 20;
			leftButton.setPosition(20, leftButton.getY());
			rightButton.setPosition(rightBtnX, leftButton.getY());
		} else {
			// 没有右按钮时左按钮居中，右按钮隐藏
			leftButton.setPosition((width - leftButton.getWidth()) / 2, leftButton.getY());
			// In the single-button case leftButton was just centered, e.g. (265 - 105) / 2 = 80.
			rightButton.setActive(false);
		}
		// 重新计算滚动区域布局（适应按钮区域变化）
		if (left == null && right == null) {
			// With no buttons the scroll area extends down to the same 14 px bottom margin, minus
			// the usual 10 px gap.
			int bottomY = height - 14;
			progressBar.setSize(width - 30, bottomY - progressBar.getY() - 10);
		} else {
			int bottomY = height - leftButton.getHeight() - 14;
			progressBar.setSize(width - 30, bottomY - progressBar.getY() - 10);
		}
	}

	/**
	 * 设置滚动区域中的详细信息文本。
	 * <p>
	 * 重置滚动位置，重新布局标签并以指定宽度显示文本。
	 *
	 * @param info 信息文本内容
	 */
	final void setInfo(String info) {
		// Scrolling back to the top means new text is not shown at the previous text's scroll
		// offset.
		progressBar.setScrollPosition(0, 0);
		infoLabel.setSize(progressBar.getWidth(), 0);
		infoLabel.setText(info);
	}

	/**
	 * 根据对话框状态切换按钮组合和显示内容。
	 * <p>
	 * 首先隐藏所有按钮，然后根据状态激活对应按钮。
	 * 不同状态显示不同的操作提示和按钮文本：
	 * <ul>
	 *   <li>1: "提交"</li>
	 *   <li>2: "刷新"</li>
	 *   <li>4: "刷新 | 马上去做"</li>
	 *   <li>8: "领取奖励"</li>
	 *   <li>16: "见好就收 | 加注挑战"</li>
	 *   <li>32: 无按钮</li>
	 * </ul>
	 *
	 * @param state 状态值（1/2/4/8/16/32）
	 */
	final void setState(int state) {
		// 先隐藏所有按钮
		for (int i = 0; i < buttons.length; ++i)
			buttons[i].setActive(false);
		// The static field is read by QuestScreen.onPress to map left and right clicks to actions.
		currentState = state;
		// 根据状态激活对应按钮和显示文本
		switch (state) {
			// Any value other than these six leaves all five array buttons inactive and
			// leftButton/rightButton as they were.
			case 1: // 提交按钮
				buttons[2].setActive(true);
				setButtons("提交", null);
				break;
			case 2: // 刷新按钮
				buttons[0].setActive(true);
				buttons[1].setActive(false);
				setButtons("刷新", null);
				break;
			case 4: // 刷新和马上去做按钮
				buttons[0].setActive(true);
				buttons[1].setActive(true);
				setButtons("刷新", "马上去做");
				break;
			case 8: // 单独的领取奖励按钮
				// buttons[3] is relabelled here, so case 16 must restore its own text.
				buttons[3].setTextOnly("领取奖励");
				buttons[3].setActive(true);
				buttons[4].setActive(false);
				setButtons("领取奖励", null);
				break;
			case 16: // 见好就收和加注挑战
				buttons[3].setTextOnly("见好就收");
				buttons[3].setActive(true);
				buttons[4].setActive(true);
				setButtons("见好就收", "加注挑战");
				break;
			case 32: // 只有信息——无按钮
				// With no buttons, setButtons grows the scroll area to the panel's bottom margin.
				setButtons(null, null);
				break;
		}
	}

}
