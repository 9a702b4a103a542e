/*
 * Runs the quiz activity screen. loadQuiz builds a sorted level list from server data and either
 * opens the rules dialog or shows the screen. showQuizResult then shows each question with its
 * answers in a shuffled order, or a pass or failure message. The confirm button sends the selected
 * answer id to the server, and a later showQuizResult call shows the outcome. Dialog choices come
 * back through onResult, which uses pendingAction and pendingDialog to decide whether to show or
 * close the screen.
 */
package com.solnonia.dialog;

import com.solnonia.session.MessageBox;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.GameManager;
import com.solnonia.MessageDialog;
import com.solnonia.session.ResultListener;
import com.solnonia.ui.GameUtil;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.TextColors;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class QuizScreen extends Widget implements ResultListener {
	/**
	 * This is static and shared with LevelItem.draw. It is reset to 0 on each load and updated
	 * from every question packet.
	 */
	static int currentLevel = 0;
	private PartGroup optionGroup = new PartGroup();
	private GridPanel levelList = null;
	private List levels = new ArrayList();
	private RichTextView questionPanel = new RichTextView();
	private TextPanel confirmButton = null;
	private OptionButton[] options = null;
	private StringBuilder textBuilder = new StringBuilder();

	public MessageBox dialog = new MessageBox();
	/**
	 * pendingAction and pendingDialog record what the open dialog was for. onResult reads them and
	 * resets both to -1, so each dialog answer is acted on only once.
	 */
	int pendingAction = -1;
	int pendingDialog = -1;

	@Override
	public final boolean onResult(int i) {
		int action = this.pendingAction;
		int owner = this.pendingDialog;
		this.pendingAction = -1;
		this.pendingDialog = -1;

		if (i == 0) {
			if (action == 0) {
				showCentered();
			} else if (action == 1) {
				setVisible(false);
			}
		} else if (i == 1 && owner == 1) {
			setVisible(false);
		}

		return true;
	}

	public final void loadQuiz(DataReader reader) {
		byte status = reader.readByte();

		// Status 0 or 1 carries only a notice string. The quiz screen is not built in that case.
		if (status == 0 || status == 1) {
			GameManager.mainMenu.showNotice(reader.readString());
			MessageDialog.hideAll();
			return;
		}

		boolean hasRules = reader.readBoolean();
		String rules = hasRules ? reader.readString() : null;
		QuizScreen.currentLevel = 0;
		this.levelList.onLayoutChanged();
		byte levelCount = reader.readByte();

		int index = 0;
		// LevelItem objects are reused across loads, and new ones are created only when more
		// levels arrive than before. The level id and reward string must be read in this order for
		// each level.
		while (index < levelCount) {
			LevelItem item;
			if (index < this.levels.size()) {
				item = (LevelItem)this.levels.get(index);
			} else {
				item = new LevelItem(this);
				item.setListener((PartListener) this);
				this.levels.add(item);
			}

			item.setSize(146, 53);
			item.levelIndex = reader.readByte();
			item.rewardText = reader.readString();
			++index;
		}

		// Sort levels by levelIndex (insertion sort).
		int i = 1;
		while (i < this.levels.size()) {
			LevelItem current = (LevelItem)this.levels.get(i);
			int slot = i;

			// A tile moves left only while the one before it has a strictly greater levelIndex, so
			// equal ids keep their arrival order. For example, ids 3, 1, 2 become 1, 2, 3.
			while (slot > 0 && ((LevelItem)this.levels.get(slot - 1)).levelIndex > current.levelIndex) {
				this.levels.set(slot, this.levels.get(slot - 1));
				--slot;
			}

			this.levels.set(slot, current);
			++i;
		}

		int n = 0;
		while (n < this.levels.size()) {
			this.levelList.addChild(((Container)this.levels.get(n)));
			++n;
		}

		this.levelList.setOrientation(1);
		// Children are added in sorted order so the vertical grid lists the levels from first to
		// last.
		this.levelList.layoutItems(1000, 1, 10, 10);

		// With rules, the screen appears only after the player picks the first option in onResult.
		// Without rules, it shows at once.
		if (hasRules) {
			this.dialog.setTitle("答题规则");
			this.pendingAction = 0;
			this.pendingDialog = 1;
			this.dialog.showOptions(rules, "进入", "取消", this);
			this.dialog.showCentered();
		} else {
			showCentered();
		}

		MessageDialog.hideAll();
	}

	/**
	 * Reads a result packet. The first flag false means the quiz failed and ends with an exit
	 * dialog. Otherwise, a second flag picks between the next question and the all-cleared
	 * message.
	 */
	public final void showQuizResult(DataReader reader) {
		if (!reader.readBoolean()) {
			this.pendingAction = 1;
			this.dialog.setTitle("答题结束");
			this.dialog.showOptions(HtmlTags.colorFont("很遗憾，您未能完成此次答题活动哦！", "ffffff") + "<br>"
					+ HtmlTags.colorFont("真正的骑士，绝不轻易妥协！", "ffffff") + "<br>"
					+ HtmlTags.colorFont("下期答题更精彩!", "ffffff"), "退出答题", this);
			MessageDialog.hideAll();
			return;
		}

		// The question packet reads, in order: the passed flag, the new level, the question total,
		// the question number, the question text, and then each answer's text and id.
		if (!reader.readBoolean()) {
			boolean passed = reader.readBoolean();
			int previousLevel = QuizScreen.currentLevel;
			QuizScreen.currentLevel = reader.readByte();
			byte questionTotal = reader.readByte();
			byte questionNumber = reader.readByte();
			String question = reader.readString();
			// The shared builder is cleared before reuse so the previous question's markup does
			// not carry over.
			this.textBuilder.delete(0, this.textBuilder.length());
			this.textBuilder.append(HtmlTags.colorFont("第", "ffffff"))
					.append(HtmlTags.colorFont(GameUtil.chineseDigits[QuizScreen.currentLevel],
							TextColors.HIGHLIGHT));
			this.textBuilder.append(HtmlTags.colorFont("关，第", "ffffff"))
					.append(HtmlTags.colorFont(questionNumber + "/" + questionTotal, TextColors.HIGHLIGHT))
					.append(HtmlTags.colorFont("题：", "ffffff"));
			this.textBuilder.append("<br>");
			this.textBuilder.append("<br>");
			this.textBuilder.append(HtmlTags.colorFont(question, "ffffff"));
			this.questionPanel.layoutWithWidth(380, this.textBuilder.toString());
			byte answerCount = reader.readByte();
			// Start at a random slot so the answers appear in shuffled order.
			int slot = HitTest.random(this.options.length);
			int n = 0;
			while (n < answerCount) {
				// Answers beyond the four buttons are still read and then dropped, which keeps the
				// reader aligned with the rest of the packet.
				if (n >= this.options.length) {
					reader.readString();
					reader.readByte();
					n++;
					continue;
				}
				this.options[slot].setText(reader.readString());
				this.options[slot].index = reader.readByte();
				this.options[slot].setSelected(false);
				// Filling wraps around from the random start slot. With 4 buttons and a start of
				// 2, answers go to slots 2, 3, 0, 1.
				slot++;
				if (slot >= this.options.length) {
					slot = 0;
				}
				n++;
			}

			// The reward shown belongs to the level just passed. If previousLevel is 2 and the new
			// level is 3, it shows digit index 2 and the reward of the second sorted tile.
			if (passed) {
				this.dialog.setTitle("过关奖励");
				this.dialog.showNotice(HtmlTags.colorFont("恭喜你闯过了第", "ffffff")
						+ HtmlTags.colorFont(GameUtil.chineseDigits[QuizScreen.currentLevel - 1], TextColors.HIGHLIGHT)
						+ HtmlTags.colorFont("关，获得了以下奖励：", "ffffff") + "<br>"
						+ HtmlTags.colorFont(((LevelItem)this.levels.get(previousLevel - 1)).rewardText, "ffffff"));
			}
		}
		else {
			// Setting the level past the list size makes every tile with a lower levelIndex draw
			// as completed. For example, with 5 levels the value is 6.
			QuizScreen.currentLevel = this.levels.size() + 1;
			this.pendingAction = 1;
			this.dialog.setTitle("过关奖励");
			this.dialog.showOptions(HtmlTags.colorFont("恭喜你闯过了第", "ffffff")
					+ HtmlTags.colorFont(GameUtil.chineseDigits[this.levels.size()], TextColors.HIGHLIGHT)
					+ HtmlTags.colorFont("关，获得了以下奖励：", "ffffff") + "<br>"
					+ HtmlTags.colorFont(((LevelItem)this.levels.get(this.levels.size() - 1)).rewardText, "ffffff") + "<br>"
					+ HtmlTags.colorFont("恭喜你通过了全部答题，下次答题更精彩!", "ffffff"), "退出答题", this);
		}

		MessageDialog.hideAll();
	}

	/**
	 * Builds a fixed 600x400 layout. The question text is on the left, the level list is in a
	 * 150-pixel column near the right edge, and the confirm button sits 30 above the bottom.
	 */
	public QuizScreen() {
		super();
		setSize(600, 400);
		this.levelList = new GridPanel();
		addChild(this.levelList);
		this.questionPanel.setSize(200, 100);
		this.questionPanel.setPosition(30, 60);
		addChild(this.questionPanel);
		this.levelList.setPosition(this.width - 160, 50);
		this.levelList.setSize(150, 325);
		this.confirmButton = new TextPanel("确定");
		this.confirmButton.setBackgroundImages(962, 963);
		this.confirmButton.setPosition(200, this.height - this.confirmButton.getHeight() - 30);
		this.confirmButton.setListener((PartListener) this);
		addChild(this.confirmButton);
		// There are four answer buttons in one PartGroup. Their starting index equals their slot,
		// but showQuizResult replaces it with server ids.
		this.options = new OptionButton[4];
		int i = 0;
		while (i < this.options.length) {
			OptionButton option = new OptionButton(this);
			this.options[i] = option;
			this.options[i].index = ((byte)i);
			this.optionGroup.add(this.options[i]);
			this.options[i].setListener((PartListener) this);
			addChild(this.options[i]);
			++i;
		}

		// The buttons form a 2x2 grid at x 30 and 230, placed 190 and 140 above the bottom edge.
		this.options[0].setPosition(30, this.height - 190);
		this.options[1].setPosition(230, this.height - 190);
		this.options[2].setPosition(30, this.height - 140);
		this.options[3].setPosition(230, this.height - 140);
		active = false;
	}

	@Override
	public final void onPress(Container widget, TouchEvent event) {
		// A press the inherited hit test accepts opens an exit confirmation with pendingDialog set
		// to 1. In onResult, result 1 then closes the screen.
		if (super.hitTest(event)) {
			this.dialog.setVisible(false);
			this.pendingDialog = 1;
			this.dialog.showOptions("确定退出答题活动吗？", "继续", "退出", this);
			return;
		}

		if (widget == this.confirmButton) {
			// The first selected button's server id is sent. -1 means nothing is selected.
			byte answer = -1;
			int i;
			for (i = 0; i < this.options.length; ++i) {
				OptionButton option = this.options[i];
				if (option.isSelected()) {
					answer = option.index;
					break;
				}
			}

			if (answer == -1) {
				ToastQueue.showToast("请选择答案!");
				return;
			}

			GameManager.dataCache.setVisible(true);
			// The answer goes out as a single byte in packet 10002. GameManager.dataCache is made
			// visible before the send.
			OutgoingMessage packet = PacketHandler.createPacket(10002);
			packet.writeByte(answer);
			ConnectionManager.sendToGame(packet);
			return;
		}

		// Pressing a level tile shows only that level's reward text.
		if (widget instanceof LevelItem) {
			LevelItem item = (LevelItem)widget;
			this.dialog.setTitle("过关奖励");
			this.dialog.showNotice(item.rewardText);
		}
	}

	@Override
	protected final void draw(Graphics g, int x, int y, int state) {
		ResourceStore.loadImage(929)
				.drawDefault(g, x, y, this.width, this.height);
		g.setColor(16777215);
		g.setFont(FontCache.getDefault());
		g.drawText("答题活动", GameEngine.getPlatformLimit()
				- FontCache.getDefault().getTextSize() * 2 - 100, y + 20, 0);
		BitmapSprite banner = ResourceStore.loadImage(1081);
		if (banner != null) {
			banner.draw(g,
					(this.getWidth() - banner.getImageWidth()) / 2 + x - 100,
					y + 20 + FontCache.getDefault().getLineHeight() + 10, 0);
		}

		ResourceStore.loadImage(834).draw(g, this.width + x - 50, y + 10,
				0);
	}

	@Override
	public final void onDeactivate() {}
}
