/*
 * A full-screen page for one daily quest. It asks the game server for data with packet 6020, fills
 * its fields from the reply in applyTaskInfo, and lays out a title, a description frame, a status
 * line and buttons whose labels depend on taskState. requestTaskList shows a loading dialog that
 * applyTaskInfo closes. The action button either opens TaskPanel or sends 6020 again, first asking
 * through a ConfirmDialog when accepting costs silver. The layout is rebuilt on activation and
 * whenever new data arrives while the page is visible.
 */
package com.solnonia.quest;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.login.PacketRouter;
import com.solnonia.ui.ItemFactory;
import com.solnonia.ui.TextPanel;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;
import com.cyvolia.html.HtmlTags;

/**
 * 永恒幻境任务面板。
 * 任务状态机：
 *   - taskState=0: "马上去做" → 关闭窗口并打开任务指引
 *   - taskState=1: "接受任务" → 有扣费时先确认，再发送6020
 *   - taskState=2: "提交" → 直接发送6020
 *   - taskState=3: 只显示"返回"按钮
 */
public final class TaskPage extends Widget {
    // 任务信息文本（含颜色标签）
    String taskText;
    /**
     * Reused for every silver-cost confirmation; the answer goes to confirmListener.
     */
    ConfirmDialog messageBox = new ConfirmDialog();
    int contentX;
    int contentY;
    /**
     * Values 0 to 3 as described above; layoutContents indexes buttonLabels with every value
     * except 3, so only these four values are handled.
     */
    private byte taskState;
    /**
     * Silver charged for accepting; any value above 0 sends accepting through the confirm dialog
     * first.
     */
    private long deduction;
    private short completedCount;
    private String taskDesc;
    private String progress;
    private String[] buttonLabels;
    private TextPanel returnButton;
    private TextPanel actionButton;
    private boolean firstOpen;
    private ConfirmListener confirmListener;

    public TaskPage() {
        this.taskDesc = "";
        this.progress = "";
        // Indexed by taskState 0, 1 and 2.
        this.buttonLabels = new String[]{"马上去做", "接受任务", "提交"};
        this.returnButton = new TextPanel("返回");
        this.actionButton = new TextPanel();
        this.firstOpen = true;
        this.confirmListener = new TaskPageListener(this);
    }

    // -----------------------------------------------------------------------
    // 显示加载提示并发送 6020 请求到游戏服
    // -----------------------------------------------------------------------
    public static void requestTaskList() {
        MessageDialog.showLoading();
        // Nothing is written into the packet here; the same request is used for listing, accepting
        // and submitting.
        OutgoingMessage pkt = PacketRouter.createPacket(6020);
        ConnectionManager.sendToGame(pkt);
    }

    // -----------------------------------------------------------------------
    // 构建布局内容
    // -----------------------------------------------------------------------
    private void layoutContents() {
        // 清除所有子组件，从头布局
        onLayoutChanged();

        // 标题 "永恒幻境"
        TextWidget label = new TextWidget();
        label.setText("永恒幻境");
        // The width is read after setText, so the centring uses the title's actual size.
        int labelX = (width - label.getWidth()) / 2;
        label.setPosition(labelX, 10);
        addChild(label);

        // 分割线1
        ImageWidget sep1 = new ImageWidget();
        sep1.setImageId(1081);
        int sepX = getWidth() / 2 - sep1.getWidth() / 2;
        // The first separator sits 20 px below the title's height, the description frame 30 px,
        // and the second separator 40 px plus the frame's height.
        int sep1Y = label.getHeight() + 20;
        sep1.setPosition(sepX, sep1Y);
        addChild(sep1);

        // 内层框A：任务描述
        GridPanel frameA = new GridPanel();
        // The frame is 150 px narrower and 230 px shorter than the page; a 280 by 270 page gives a
        // 130 by 40 frame.
        frameA.setSize(width - 150, height - 230);
        RichTextView infoLabel = new RichTextView();
        // The description wraps 10 px inside the frame's width.
        infoLabel.layoutWrapped(taskDesc, frameA.getWidth() - 10);
        frameA.addChild(infoLabel);
        frameA.setOrientation(1);
        frameA.layoutItems(1, 1, 1, 10);
        // contentX centres the frame and is reused as the left edge of the status text.
        contentX = getWidth() / 2 - frameA.getWidth() / 2;
        int frameAY = label.getHeight() + 30;
        frameA.setPosition(contentX, frameAY);
        addChild(frameA);

        // 分割线2
        ImageWidget sep2 = new ImageWidget();
        sep2.setImageId(1081);
        int sep2Y = label.getHeight() + 40 + frameA.getHeight();
        int sep2X = getWidth() / 2 - sep2.getWidth() / 2;
        sep2.setPosition(sep2X, sep2Y);
        addChild(sep2);

        // 任务信息：完成次数、扣费、说明、进度
        RichTextView taskInfoText = new ItemFactory();
        // Labels use colour efd672 and values use f40f0f, so the count, the cost and the progress
        // stand out.
        taskText = HtmlTags.colorFont("今日完成次数：", "efd672")
                + HtmlTags.colorFont("" + (int) this.completedCount, "f40f0f")
                + HtmlTags.colorFont("                 接受任务消耗银币：", "efd672")
                + HtmlTags.colorFont("" + this.deduction, "f40f0f")
                + "<br>"
                + HtmlTags.colorFont("永恒幻境任务每日免费接受1次，第二次开始需收取银币。", "efd672")
                + "<br>"
                + HtmlTags.colorFont("击杀异魔：", "efd672")
                + HtmlTags.colorFont(progress, "f40f0f");
        // Puts the status text below the second separator: two title heights plus 35 px plus the
        // frame height.
        contentY = label.getHeight() * 2 + 35 + frameA.getHeight();
        taskInfoText.layoutAutoWrap(taskText);
        taskInfoText.setPosition(contentX, contentY);
        addChild(taskInfoText);

        // 按钮区
        if (this.taskState == 3) {
            // taskState==3：只有一个"返回"按钮，居中
            returnButton.setBackgroundImages(962, 963);
            // Each button is made 20 px wider than its text before it is positioned.
            returnButton.setSize(returnButton.getWidth() + 20, returnButton.getHeight());

            returnButton.setPosition(
                    getWidth() / 2 - returnButton.getWidth() / 2,
                    getHeight() - returnButton.getHeight() - 20);
            addChild(returnButton);
        } else {
            // taskState 0/1/2：操作按钮在左，"返回"按钮在右
            actionButton.setTextOnly(this.buttonLabels[this.taskState]);
            actionButton.setBackgroundImages(962, 963);
            actionButton.setSize(actionButton.getWidth() + 20, actionButton.getHeight());
            // The action button sits 80 px from the left edge and 20 px above the bottom.
            actionButton.setPosition(80, getHeight() - actionButton.getHeight() - 20);
            addChild(actionButton);

            returnButton.setTextOnly("返回");
            returnButton.setBackgroundImages(962, 963);
            // The return button takes the action button's width, so the two buttons match and
            // mirror each other, 80 px from each side.
            returnButton.setSize(actionButton.getWidth(), returnButton.getHeight());
            int returnX = getWidth() - 80 - returnButton.getWidth();
            returnButton.setPosition(returnX, getHeight() - returnButton.getHeight() - 20);
            addChild(returnButton);
        }

    }

    // -----------------------------------------------------------------------
    // 6020 响应：依次读取 short、long、UTF、UTF、byte
    // -----------------------------------------------------------------------
    public final void applyTaskInfo(DataReader dr) {
        // Every read advances the reader, so these must stay in the server's order; a mismatch
        // misreads every field after it.
        this.completedCount = dr.readShort();
        this.deduction = dr.readLong();
        this.taskDesc = dr.readString();
        this.progress = dr.readString();
        this.taskState = dr.readByte();
        Logger.log("任务描述:" + this.taskDesc);
        Logger.log("任务进度:" + this.progress);
        Logger.log("任务状态:" + (int) this.taskState);
        Logger.log("扣费:" + this.deduction);
        // 如果窗口已打开，刷新布局
        if (this.isVisible()) {
            this.layoutContents();
        }
        // Closes the loading dialog opened by requestTaskList.
        MessageDialog.hideLoading();
    }

    // -----------------------------------------------------------------------
    // 按钮响应
    // -----------------------------------------------------------------------
    @Override
    public final void onPress(Container child, TouchEvent msg) {
        // Buttons are matched by reference against the touched child that onPress receives.
        if (child == this.returnButton) {
            // "返回"按钮：关闭窗口
            this.setVisible(false);

        } else if (child == this.actionButton) {

            // Only states 0, 1 and 2 act here; in state 3 the action button is never added to the
            // page.
            if (this.taskState == 0) {
                // "马上去做"：关闭窗口并打开任务指引
                this.setVisible(false);
                MapScene.taskPanel.setVisible(true);
                return;
            }

            if (this.taskState == 1) {
                // "接受任务"：有扣费时先弹确认框，否则直接发送
                if (this.deduction > 0L) {
                    // Example: a deduction of 500 asks the player to confirm spending 500 silver;
                    // the answer comes back through TaskPageListener.onYes, which sends the same
                    // request.
                    String tip = "接任务需扣" + this.deduction + "银币，是否继续？";
                    this.messageBox.showConfirm("温馨提示", tip, this.confirmListener);
                } else {
                    requestTaskList();
                }
            } else if (this.taskState == 2) {
                // "提交"：直接发送 6020
                requestTaskList();
            }
        }
    }

    // -----------------------------------------------------------------------
    // 绘制背景
    // -----------------------------------------------------------------------
    @Override
    protected final void draw(final Graphics g, final int x, final int y, final int flags) {
        // Image 929 is stretched over the whole page; if it is not loaded, nothing is drawn behind
        // the content.
        BitmapSprite bg = ResourceFacade.findImage(929);
        if (bg != null) {
            bg.drawFrame(g, x, y, getWidth(), getHeight());
        }
    }

    // -----------------------------------------------------------------------
    // 管理可见性
    // -----------------------------------------------------------------------
    @Override
    public final void setVisible(boolean visible) {
        // 任务状态为 3 时不显示面板，而是清空进度并打开任务指引
        if (!visible) {
            // Hiding always passes straight to the superclass.
            super.setVisible(visible);
        } else {
            if (this.taskState != 3) {
                super.setVisible(visible);
            } else {
                progress = "";
                MapScene.taskPanel.setVisible(true);
            }
        }
    }

    // -----------------------------------------------------------------------
    // 激活时按屏幕尺寸居中并重新布局
    // -----------------------------------------------------------------------
    @Override
    public final void onActivate() {
        super.onActivate();
        // Example: a 480 by 320 screen gives a 280 by 270 page.
        int w = GameEngine.getScreenWidth() - 200;
        int h = GameEngine.getScreenHeight() - 50;
        this.setSize(w, h);
        // Places the page's centre at getPlatformLimit() horizontally and getPlatformFlags()
        // vertically.
        int finalX = GameEngine.getPlatformLimit() - this.getWidth() / 2;
        int finalY = GameEngine.getPlatformFlags() - this.getHeight() / 2;
        this.setPosition(finalX, finalY);
        this.layoutContents();
    }

    // -----------------------------------------------------------------------
    // 更新任务信息，刷新布局
    // -----------------------------------------------------------------------
    public final void refreshTask(DataReader dr) {
        // Reads the full 6020 reply through applyTaskInfo, then lays the page out again if it is
        // visible.
        this.applyTaskInfo(dr);
        if (this.isVisible()) {
            this.layoutContents();
        }
    }

    // -----------------------------------------------------------------------
    // 更新进度数据
    // -----------------------------------------------------------------------
    public final void updateProgress(DataReader dr) {
        // Reads only progress and then state; it neither redoes the layout nor closes the loading
        // dialog, so the new values show through getProgress, getTaskState or the next layout.
        progress = dr.readString();
        taskState = dr.readByte();
        Logger.log("任务进度:" + progress);
        Logger.log("任务状态:" + (int) taskState);
    }

    // -----------------------------------------------------------------------
    // 返回"击杀异魔：xx"HTML 文本
    // -----------------------------------------------------------------------
    public final String getMonsterKillText() {
        // Label and value are both white here, unlike the two-colour status line in
        // layoutContents.
        return HtmlTags.colorFont("击杀异魔：" + progress, "ffffff");
    }

    public final String getProgress() {
        return this.progress;
    }

    public final byte getTaskState() {
        return this.taskState;
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        // Clears the layout on deactivation; onActivate builds it again.
        this.onLayoutChanged();
    }
}
