/*
 * Guild construction panel that draws the build state, sends build requests and applies the
 * server's answer, and edits the guild notice. A build press goes through BuildClickHandler to
 * startBuild, which either sends at once or asks through the confirm dialog, whose yes answer
 * calls submitBuild; the reply goes to onBuildResult, which updates cooldown, progress, cost and
 * remaining count. Notice editing flows through editButton, NoticeEditListener and NoticeTextInput
 * into notice and showNotice. initWidgets must run before draw, showNotice or the list refreshes,
 * since those use the widgets it creates.
 */
package com.solnonia.campaign;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.mount.GuildManager;
import com.solnonia.campaign.item.ApplicantItem;
import com.solnonia.campaign.item.JoinRequestItem;
import com.solnonia.throttle.VisitLimiter;
import com.solnonia.ui.ProgressBar;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class ConstructionPanel extends ViewGroup2 {
	/**
	 * Sixty seconds (60000 ms), the minimum gap after lastEditTime that notice editing checks.
	 */
	public static final long EDIT_COOLDOWN_MS = TimeUnit.SECONDS.toMillis(60);
	/** 当前选中的建筑 */
	public ApplicantItem selectedItem = null;
	/** 建筑队列左边视图 */
	GridPanel queueView = null;
	RichTextView infoPanel = null;
	public JoinRequestItem state = new JoinRequestItem(true);
	public ProgressBar nameField = new ProgressBar();
	/** 建筑队列右边视图(建筑信息) */
	GridPanel rightList = null;
	/** 上次更新通告信息时间 */
	public long lastEditTime = 0;
	private final PartListener buildHandler = new BuildClickHandler(this);
	/**
	 * Builds left today; decremented on each success and held at zero or above.
	 */
	int buildCount;
	CountdownTimer buildCooldown = new CountdownTimer(false);
	TextPanel buildButton;
	/**
	 * Silver cost of the next build, shown in the confirmation and the success toast and replaced
	 * by the server after each success.
	 */
	int coinCost;
	private ConfirmDialog confirmDialog = new ConfirmDialog();

	private final ConfirmListener buildCallback = new BuildCallback(this);
	TextPanel editButton = null;
	public String notice = "";
	private PartListenerAdapter editListener = new NoticeEditListener(this);
	public VisitLimiter messageBox = new VisitLimiter();

	public ConstructionPanel() {
		nameField.setSize(192, 16);
		this.addChild(nameField);
		nameField.setPosition(117, 150);
	}

	/**
	 * Sends message 2817 as created and shows the loading indicator, which onBuildResult hides.
	 */
	public static void submitBuild() {
		OutgoingMessage msg = PacketHandler.createPacket(2817);
		ConnectionManager.INSTANCE.sendToGame(msg);
		MessageDialog.showLoading();
	}

	/**
	 * 设置CD冷却时间
	 * 
	 * @param cooldownMs
	 *            冷却时间
	 */
	public final void addCooldown(long cooldownMs) {
		buildCooldown.setRemainingMillis(cooldownMs);
	}

	/**
	 * Reads a status byte. Status 0 is followed by a success flag: on success come a cooldown
	 * long, a progress increment int and the next cost int; on failure only a cooldown long. Any
	 * other status carries an error string. The loading indicator is hidden in every branch.
	 */
	public final void onBuildResult(Packet p) {
		if (p.readByte() == 0) {
			if (p.readBoolean()) {
				ToastQueue.showToast("消耗银币" + coinCost + ",建设成功");
				long d = p.readLong();
				buildCooldown.setRemainingMillis(d);

				// 升级成功,则建筑总进度增加
				int c = p.readInt();
				// For example, progress 300 with increment 50 becomes 350, and the bar is redrawn
				// against maxProgress.
				state.progress += (long) c;
				nameField.setProgress(state.progress, state.maxProgress);
				// 修改保存的建筑耗费
				coinCost = p.readInt();
				// 修改建筑次数
				buildCount--;
				if (buildCount < 0) {
					buildCount = 0;
				}

			} else {
				long d = p.readLong();
				buildCooldown.setRemainingMillis(d);
				ToastQueue.showToast("耐心等待过冷却时间过后操作！还差:" + buildCooldown);
			}
		} else {
			// 显示错误的提示信息
			ToastQueue.showToast(p.readString());
		}
		MessageDialog.hideLoading();
	}

	@Override
	public final void draw(Graphics g, int sx, int sy, int flags) {
		BitmapSprite background = ResourceFacade.findImage(837);
		if (background != null) {
			background.draw(g, sx, sy, 0);
		}
		g.setColor(0xffffff);
		g.strokeRect(infoPanel.getX() + sx - 5, infoPanel.getY() + sy - 5,
				290, 100);

		// These text offsets resolve to sx + 110 for the left column and sy + 24 for the first
		// row.
		g.drawText(this.state.guildName, 140 + sx - 30, 104 + sy - 80, 0);

		// 建筑临时提供的伙伴进度
		g.drawText((int) this.state.memberCount + " / " + (int) this.state.memberLimit,
				140 + sx - 30, 135 + sy - 80, 0);
		g.drawText(this.state.level + "", 140 + sx - 30, 163 + sy - 80, 0);

		// 建筑特殊属性
		g.drawText(this.state.leaderName, 350 + sx - 30, 104 + sy - 80, 0);
		// One record draws on the second row; two or more draw the first two, one per row.
		if (this.state.records.size() > 0 && this.state.records.size() < 2) {
			g.drawText((String) this.state.records.get(0), 350 + sx - 30, 132 + sy - 80, 0);
		} else if (this.state.records.size() > 1) {
			g.drawText((String) this.state.records.get(0), 350 + sx - 30, 132 + sy - 80, 0);
			g.drawText((String) this.state.records.get(1), 350 + sx - 30, 163 + sy - 80, 0);
		}

		g.drawText(buildCount + "次", 140 + sx - 30, 193 + sy - 80, 0);
		g.drawText(buildCooldown.toString(), 350 + sx - 30, 193 + sy - 80, 0);
		// Rates are stored in tenths, so 125 shows as 12% by integer division.
		g.drawText(this.state.primaryRate / 10 + "%", 535 + sx - 30, 120 + sy - 80, 0);
		g.drawText(this.state.secondaryRate / 10 + "%", 690 + sx - 30, 120 + sy - 80, 0);
	}

	/**
	 * infoPanel is always removed and is re-added only for non-empty text, cut to 40 characters
	 * and wrapped at width 280; a null or empty notice leaves no notice shown.
	 */
	public final void showNotice(String notice) {
		removeChild(infoPanel);
		if (notice != null && notice.length() > 0) {
			if (notice.length() > 40) {
				notice = notice.substring(0, 40);
			}
			infoPanel.layoutWithFont(FontCache.getDefault(), notice, 280);
			addChild(infoPanel);
		}
	}

	public final void setBuildCount(int count) {
		buildCount = count;
	}

	public final void addRecord(String name) {
		if (name != null && name.length() > 0) {
			// At most two records are kept; a name offered when two are already stored is not
			// added.
			if (this.state.records.size() < 2) {
				this.state.records.add(name);
			} else {
				Iterator iterator = this.state.records.iterator();
				while (iterator.hasNext() && ((String) iterator.next()).equals(name)) {
				}
			}
		}
	}

	final void startBuild() {
		String s = HtmlTags.font("本次建设消耗") + coinCost + "银币";
		// When the dialog's don't-remind option is set, the request is sent without asking.
		if (confirmDialog.isDontRemind()) {
			submitBuild();
		} else {
			confirmDialog.showConfirm("军团建设", s, buildCallback);
		}
	}

	public final boolean hasRecord(String id) {
		for (String e : (ArrayList<String>) this.state.records) {
			if (e.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each widget is created only when null, so repeated calls add no duplicates; infoPanel is
	 * created here but added later by showNotice.
	 */
	public final void initWidgets() {
		BitmapSprite background = ResourceStore.getImage(837);
		this.setSize(background.getImageWidth(), background.getImageHeight());
		{
			if (queueView == null) {
				queueView = new GridPanel();
				queueView.setSize(420, 110);
				queueView.setPosition(10, 245);
				this.addChild(queueView);
			}
			if (infoPanel == null) {
				infoPanel = new RichTextView();
				infoPanel.setPosition(455, 80);
			}
			if (rightList == null) {
				rightList = new GridPanel();
				rightList.setSize(275, 105);
				rightList.setPosition(455, 255);
				this.addChild(rightList);
			}
		}
		if (buildButton == null) {
			buildButton = new TextPanel();
			buildButton.setTextOnly("建设");
			this.addChild(buildButton);
			buildButton.setPosition(320, 145);
			buildButton.setListener(buildHandler);
		}
	}

	public final void setCoinCost(int coinCost) {
		this.coinCost = coinCost;
	}

	public final void removeRecord(String name) {
		this.state.records.remove(name);
	}

	public final void openEditor() {
		if (editButton == null) {
			editButton = new TextPanel();
			editButton.setTextOnly("修改");
			editButton.setListener(this.editListener);
			editButton.setBackgroundImages(960, 961);
			editButton.setPosition(650, 180);
		}
		// The button is built once but added on every call.
		addChild(editButton);
	}

	public final void refreshQueue() {
		this.queueView.onLayoutChanged();
		// Rows are synced from the state before being added, then the grid is set to orientation 1
		// with 100 columns.
		state.syncApplicantRows();
		final int size = state.applicantRows.size();
		for (int i = 0; i < size; i++) {
			ApplicantItem entry = (ApplicantItem) state.applicantRows.get(i);
			entry.layoutButtons();
			queueView.addChild(entry);

		}
		queueView.setOrientation(1);
		queueView.setColumns(100);

	}

	public final void clearLists() {
		state.applicants.clear();
		state.applicantRows.clear();
		queueView.onLayoutChanged();
	}

	/**
	 * selectedItem must be non-null; it is removed from the rows, its applicant from the applicant
	 * list, and its view from the queue.
	 */
	public final void removeSelected() {
		state.applicantRows.remove(selectedItem);
		state.applicants.remove(selectedItem.getApplicant());
		queueView.removeChild(selectedItem);
		queueView.setOrientation(1);
		queueView.setColumns(100);
	}

	public final void refreshRightList() {
		rightList.onLayoutChanged();
		final int size = state.history.size();
		for (int i = 0; i < size; i++) {
			RichTextView line = (RichTextView) state.history.get(i);
			rightList.addChild(line);
		}
		rightList.setOrientation(1);
		rightList.setColumns(Integer.MAX_VALUE);

	}

	/**
	 * Shows the state's applicants, history lines and progress and the notice again.
	 */
	public final void updateView() {
		refreshQueue();
		refreshRightList();
		nameField.setProgress(state.progress, state.maxProgress);
		showNotice(notice);
	}

	/**
	 * Resets the visit limiter that gates tryEditNotice.
	 */
	public final void tick() {
		messageBox.reset();
	}

	/**
	 * Saves with the limiter's version only when the limiter allows a visit, and returns whether
	 * it did.
	 */
	public final boolean tryEditNotice() {
		if (messageBox.allowVisit()) {
			GuildManager.INSTANCE.save(messageBox.getVersion());
			return true;
		}
		return false;
	}
}
