/*
 * The cycle-challenge screen: a background with a close area at the top right, five reward icons
 * at fixed slots, a QuestDialog on the right, and a horizontal strip of CycleCells. Server packets
 * drive it. loadCycles builds the cells with their reward entries, and loadTaskState reads the
 * mode, progress and flags to choose the title, the dialog text and the button state. Both end by
 * selecting currentCycle, which fills the reward icons from that cycle's entries. onPress routes
 * the dialog's two buttons through QuestDialog.currentState to TeamHandler requests or a UI
 * command. Images are released on deactivation.
 */
package com.solnonia.quest;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.UiActionDispatcher;
import com.solnonia.connection.MapScene;
import com.solnonia.mount.TeamHandler;
import com.solnonia.ui.GameUtil;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.solnonia.ui.TextLabel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 任务/挑战进度界面。
 * <p>
 * 展示当前的任务或挑战环数，
 * 根据任务模式显示不同的状态对话框，
 * 下方展示奖励预览和环数分类列表。
 */
public final class QuestScreen extends Widget {
  // 奖励图标槽在图片中的坐标（共5个槽，每个槽占 x,y 两个值）
  private static final int[] slotPositions = {258, 387, 126, 371, 397, 377,
      60, 302, 470, 304};

  // 任务当前进度（当前完成到的环号）
  byte progress;

  // 当前选中的环号
  byte currentCycle;

  // 环数单元数组
  private CycleCell[] cycles;

  // 布局是否已初始化（防止重复初始化）
  private boolean initialized;

  // 服务端下发的循环任务数据，点击“马上去做”时使用
  private int loopIndex;

  // 是否已接收到服务端的环数列表数据
  private boolean dataLoaded;

  // 任务模式
  private byte mode;

  // 右上角的关闭区域（点击后关闭界面）
  private PartButton headerPanel = new PartButton();

  // 环数列表容器
  private ViewGroup2 cycleList = new ViewGroup2();

  // 环数单元的按钮组（保证同一时间只有一环被选中）
  private PartGroup cycleStore = new PartGroup();

  // 奖励图标列表（共 5 个槽位）
  private RewardIcon[] rewardItems = new RewardIcon[5];

  // 状态对话框（显示任务描述、进度信息和操作按钮）
  private QuestDialog dialog = new QuestDialog();

  // 顶部标题文字
  private TextLabel titleLabel = new TextLabel();

  /**
   * 设置顶部标题文字并居中显示。
   *
   * @param title 标题文字内容
   */
  private void showTitle(String title) {
    // The title is centered after setText because its width depends on the text.
    titleLabel.setText(title);
    // 标题水平居中，垂直距离顶部23像素
    titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2, 23);
  }

  /**
   * 读取一段提示文字并以 Toast 显示，然后关闭所有消息对话框。
   *
   * @param in 消息数据包
   */
  public static void restoreProgress(Packet in) {
    // The packet carries one string, which is shown as a toast before every message dialog is
    // closed.
    String message = in.readString();
    ToastQueue.showToast(message);
    MessageDialog.hideAll();
  }

  /**
   * 选中指定环号的单元，并加载该环的奖励图标列表。
   *
   * @param cycle 要选中的环号
   */
  private void showCycle(int cycle) {
    // Before loadCycles has run there are no cells, and nothing changes.
    if (cycles != null) {
      // The cycle number is clamped into 1..cycles.length: 0 becomes 1, and 9 with six cells
      // becomes 6.
      if (cycle <= 0) cycle = 1;
      if (cycle > cycles.length) cycle = cycles.length;
      CycleCell cell = cycles[cycle - 1];
      if (cell != null) {
        // 选中该单元的按钮
        cell.setSelected(true);
        // 更新奖励图标——第 i 个槽显示该环的第 i 个条目
        for (int i = 0; i < rewardItems.length; ++i) {
          RewardIcon icon = rewardItems[i];
          // Slot i shows entry i. Slots past the entry count are cleared with iconId -1 and null
          // lines, and entries past the fifth are not shown.
          if (i < cell.entries.length) {
            QuestEntry e = cell.entries[i];
            icon.iconId = iconForType(e.kind);
            icon.lines = new String[]{e.text};
          } else {
            icon.iconId = -1;
            icon.lines = null;
          }
        }
      }
    }
  }

  /** 根据奖励类型映射对应的图标资源 ID */
  private static int iconForType(int type) {
    // Kinds 4 and 8 share an icon, as do 5 to 7; any other kind yields -1.
    switch (type) {
      case 1: return 1129;
      case 2: return 1135;
      case 3: return 1138;
      case 4: return 1140;
      case 8: return 1140;
      case 5:
      case 6:
      case 7: return 1139;
      case 9: return 1137;
      default: return -1;
    }
  }

  /** 初始化 UI 布局：设置界面尺寸，创建并定位关闭区域、奖励图标槽和对话框 */
  private void buildLayout() {
    // The guard keeps layout to a single run, whether loadTaskState or onActivate reaches it
    // first.
    if (!initialized) {
      // 按背景图尺寸设置界面大小，右上角放置关闭区域
      BitmapSprite sprite = ResourceStore.getImage(1130);
      // The screen takes the background image's size, and the 80x80 close area is pinned to its
      // top-right corner at x = width - 80.
      setSize(sprite.getImageWidth(), sprite.getImageHeight());
      headerPanel.setSize(80, 80);
      headerPanel.setPosition(getWidth() - headerPanel.getWidth(), 0);
      addChild(headerPanel);

      // 环数列表容器
      cycleList.setClipped(true);
      // Only the y of 400 lasts; loadCycles later replaces x to center the strip.
      cycleList.setPosition(12, 400);
      addChild(cycleList);

      // 奖励图标槽：根据预定义坐标创建 5 个奖励图标
      for (int i = 0; i < rewardItems.length; ++i) {
        rewardItems[i] = new RewardIcon();
        // 每个槽占 x,y 共 2 个元素
        int idx = i * 2;
        // Slot i reads slotPositions[2i] and [2i+1], e.g. i = 2 gives (397, 377). Each icon starts
        // with kind i + 1 until showCycle replaces it, and it is placed so that the slot point is
        // its bottom center.
        rewardItems[i].iconId = iconForType(i + 1); // 类型从 1 到 5
        // 图标居中放置在槽位置
        rewardItems[i].setPosition(
            slotPositions[idx] - rewardItems[i].getWidth() / 2,
            slotPositions[idx + 1] - rewardItems[i].getHeight());
        addChild(rewardItems[i]);
      }

      // 状态对话框放置在界面右侧
      dialog.setPosition(525, 80);
      // These 265x300 values drive the QuestDialog.setSize layout, including the bottom row at y
      // 253.
      dialog.setSize(265, 300);
      // The dialog starts with no buttons, so its scroll area reaches down to the bottom margin.
      dialog.setButtons(null, null);
      addChild(dialog);

      addChild(titleLabel);

      initialized = true;
    }
  }

  /**
   * 处理服务端返回的任务进度状态。
   * <p>
   * 读取任务名、循环名、描述、任务模式、当前进度和两个标志，
   * 并根据这些数据更新标题、对话框和选中的环。
   *
   * @param in 包含任务状态数据的数据包
   */
  public final void loadTaskState(Packet in) {
    // Layout is built first, because a state packet may arrive before the screen is activated.
    buildLayout();
    // The reads must follow the packet order: three strings and then four bytes. Mode 2 with a
    // nonzero extra flag is followed by one more int, read further down.
    String title = in.readString();       // 任务标题
    String loopName = in.readString();    // 当前循环名
    String desc = in.readString();        // 描述文本
    mode = in.readByte();              // 任务模式
    progress = in.readByte();          // 当前进度（环号）
    byte loopFlag = in.readByte();     // 循环标志
    byte extra = in.readByte();        // 附加标志

    showTitle(title);
    // Some branches step back one cycle to show the cycle just finished.
    currentCycle = progress;           // 默认选中当前进度对应的环

    if (extra == 0) {
      if (loopFlag == 0) {
        switch (mode) {
          // Mode 2 with both flags 0 means the current cycle is done. The dialog offers stop or
          // raise the stakes, and the finished cycle is shown: progress 3 shows cycle 2.
          case 2:
            // 本环完成——可选择见好就收或加注挑战
            dialog.setMessage("本环完成");
            dialog.setInfo(QuestDialog.choiceHint);
            dialog.setState(16);
            --currentCycle;
            showCycle(currentCycle);
            return;
          case 3:
            break;
          case 4:
            --currentCycle;
            break;
          // With both flags 0, modes other than 2, 3 and 4 only select the current cycle and leave
          // the dialog unchanged.
          default:
            showCycle(currentCycle);
            return;
        }
        // 挑战结束——显示领取提示和领取按钮
        showTitle("挑战结束");
        dialog.setMessage("任务完成");
        // Mode 3 falls here with currentCycle unchanged and gets completeAllText. Mode 4 has
        // already stepped back one cycle and gets completeLoopText. Both show the claim button
        // through state 8.
        dialog.setInfo(4 == mode ? QuestDialog.completeLoopText
            : QuestDialog.completeAllText);
        dialog.setState(8);
      } else if (2 == mode) {
        // 显示规则说明和刷新按钮
        dialog.setMessage("循环任务");
        dialog.setInfo(QuestDialog.ruleText);
        dialog.setState(2);
      } else if (4 == mode || 3 == mode) {
        // 挑战结束且未达到整环次数
        showTitle("挑战结束");
        // With extra 0 and loopFlag nonzero, modes other than 2, 3 and 4 leave the dialog
        // unchanged.
        dialog.setMessage("循环任务");
        dialog.setInfo(QuestDialog.giveUpText);
        dialog.setState(32);
      }
    } else if (mode == 1) {
      // 任务完成界面
      dialog.setMessage("任务完成");
      dialog.setInfo(desc);
      dialog.setState(1);
    } else if (mode == 2) {
      // 需进一步读取循环进度信息
      int loopData = in.readInt();
      // -1 means there is no loop task to resume, so the rules and the refresh button are shown.
      // Any other value is kept for the "go now" button.
      if (loopData == -1) {
        // 显示规则
        dialog.setMessage("循环任务");
        dialog.setInfo(QuestDialog.ruleText);
        dialog.setState(2);
      } else {
        // 循环进行中，显示本环进度
        dialog.setMessage("本环进度：" + loopName);
        dialog.setInfo(desc);
        // This is the value onPress dispatches when the right button is pressed in state 4.
        loopIndex = loopData;
        dialog.setState(4);
      }
    } else if (mode == 3) {
      // 显示任务信息，无描述时显示规则
      dialog.setMessage("循环任务");
      // An empty description falls back to the rule text.
      if (desc.length() == 0) {
        dialog.setInfo(QuestDialog.ruleText);
      } else {
        dialog.setInfo(desc);
      }
      dialog.setState(32);
    } else if (4 == mode) {
      if (loopFlag == 0) {
        showTitle("挑战结束");
        dialog.setMessage("循环任务");
        dialog.setInfo(QuestDialog.ruleText);
        dialog.setState(32);
      } else {
        showTitle("挑战结束");
        dialog.setMessage("循环任务");
        dialog.setInfo(QuestDialog.giveUpText);
        dialog.setState(32);
      }
    }
    // Every path that did not return selects currentCycle. If cycles are not loaded yet,
    // loadCycles selects it later.
    showCycle(currentCycle);
  }

  /**
   * 处理 UI 按钮交互事件：根据点击的按钮和当前对话框状态执行不同操作。
   */
  @Override
  public final void onPress(Container src, TouchEvent e) {
    // 点击右上角区域关闭界面
    if (headerPanel.equals(src)) {
      // The close area hides the screen; onDeactivate then restores the main UI.
      setVisible(false);
    } else if (dialog.leftButton == src) {
      // 左侧按钮
      switch (QuestDialog.currentState) {
        // States 1, 2 and 4 all send the same refresh request from the left button.
        case 1: // 提交
        case 2: // 刷新
        case 4: // 刷新
          TeamHandler.INSTANCE.requestRefresh();
          break;
        case 8:  // 领取奖励
        case 16: // 见好就收
          // In states 8 and 16 the dialog switches to its final text locally before the claim
          // request is sent.
          dialog.setMessage("任务完成");
          dialog.setInfo(QuestDialog.failMessage);
          dialog.setState(32);
          showTitle("挑战结束");
          TeamHandler.INSTANCE.requestClaim();
          break;
        default:
          break;
      }
    } else if (dialog.rightButton == src) {
      // 右侧按钮
      switch (QuestDialog.currentState) {
        case 4:  // 马上去做——执行对应指令并关闭界面
          // This dispatches loopIndex from the last mode-2 state packet, then closes the screen.
          UiActionDispatcher.onCommand(loopIndex);
          setVisible(false);
          break;
        case 16: // 加注挑战
          // Raising the stakes sends the same request as the left button in states 1 to 4.
          TeamHandler.INSTANCE.requestRefresh();
          break;
        default:
          break;
      }
    } else {
      // 点击环数单元——显示对应环的奖励
      for (int i = 0; cycles != null && i < cycles.length; ++i) {
        if (cycles[i] == src) {
          showCycle(i + 1);
        }
      }
    }
  }

  /**
   * 先调用父类绘制，再绘制背景图。
   */
  @Override
  public final void paint(Graphics g, int x, int y, int paintFlag) {
    super.paint(g, x, y, paintFlag);
    BitmapSprite bg = ResourceStore.loadImage(1130);
    if (bg != null) {
      bg.draw(g, x, y, 0);
    }
  }

  /**
   * 激活界面：初始化布局、覆盖全屏时隐藏主界面 UI，若数据尚未加载则请求数据。
   */
  @Override
  public final void onActivate() {
    buildLayout();
    // 界面覆盖整个屏幕时隐藏主界面 UI
    if (GameEngine.getScreenWidth() <= getWidth()
        && GameEngine.getScreenHeight() <= getHeight()) {
      MapScene.uiManager.setVisible(false);
    }
    // Until a cycle list has been loaded, every activation sends the request again.
    if (!dataLoaded) {
      TeamHandler.INSTANCE.requestCancel();
    }
    recenter();
  }

  /**
   * 处理服务端返回的环数列表数据。
   * <p>
   * 读取每个环的奖励条目列表，构建 CycleCell 组件，
   * 并对容器进行自适应布局。
   *
   * @param in 包含环数列表的数据包
   */
  public final void loadCycles(Packet in) {
    // The count and each entry count are read as signed bytes.
    int count = in.readByte();      // 环数总量
    cycleList.onLayoutChanged();
    cycleStore.clear();
    // The cell array is rebuilt on each packet, and the group is cleared first so only the new
    // cells belong to it.
    cycles = new CycleCell[count];
    for (int i = 0; i < count; ++i) {
      // The 1-based index passed here also sets each cell's x offset within the strip.
      cycles[i] = new CycleCell(i + 1, cycleStore);
      byte entryCount = in.readByte(); // 该环下的条目数
      cycles[i].entries = new QuestEntry[entryCount];
      for (int j = 0; j < entryCount; j++) {
        byte kind = in.readByte();
        String text = in.readString();
        cycles[i].entries[j] = new QuestEntry();
        cycles[i].entries[j].kind = kind;
        cycles[i].entries[j].text = text;
      }
      cycleList.addChild(cycles[i]);
    }
    // 按子组件调整容器大小
    GameUtil.fitToChildren(cycleList);
    // 水平居中
    cycleList.setPosition((width - cycleList.getWidth()) / 2, cycleList.getY());
    // Setting this stops onActivate from requesting data again. currentCycle then comes from any
    // earlier state packet, or is 0, which showCycle clamps to 1.
    dataLoaded = true;
    showCycle(currentCycle);
  }

  /**
   * 界面停用时释放资源，恢复主界面 UI 显示。
   */
  @Override
  public final void onDeactivate() {
    // This releases the background and the three CycleCell backgrounds; each reward icon releases
    // its own image.
    ResourceStore.releaseImage(1130);
    ResourceStore.releaseImage(1131);
    ResourceStore.releaseImage(1133);
    ResourceStore.releaseImage(1132);
    for (int i = 0; i < rewardItems.length; i++) {
      if (rewardItems[i] != null) {
        rewardItems[i].release();
      }
    }
    // The main UI is made visible again whether or not onActivate hid it.
    MapScene.uiManager.setVisible(true);
  }
}
