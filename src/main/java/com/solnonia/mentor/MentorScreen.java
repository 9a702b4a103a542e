/*
 * A full-screen relationship screen with three tabs. Types 1 and 2 show MentorPanel lists plus a
 * name field for sending relation requests. Type 3 shows MentorPanel2 with a confirm button and
 * sends packets to the game server. onActivate loads sprite tree 10012 and creates one
 * MentorButton per buttonTypes entry on the first call, and only refreshes the tree on later
 * calls. Tab presses and setVisible(true) go through handleMenuItem, which swaps the attached
 * panel. onPress dispatches a touch by comparing the pressed container with known widgets, and
 * onDeactivate unloads images and restores the main UI. rootPanel and inputField stay null until
 * onActivate has run.
 */
package com.solnonia.mentor;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.mount.RelationManager;
import com.solnonia.throttle.VisitLimiter;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

/**
 * 师徒界面
 */
public final class MentorScreen extends Widget {

  /**
   * The tab type for each button, in creation order; a type's index here also sets its horizontal
   * slot.
   */
  static final byte[] buttonTypes = new byte[] {1, 2, 3};

  // 菜单项按钮
  ArrayList menuItems = new ArrayList(3);

  // 面板容器
  PartPanel rootPanel = null;

  TextPanel submitButton = new TextPanel();
  TextPanel confirmButton = new TextPanel();

  // 单选按钮组
  PartGroup touchListener = new PartGroup();

  MentorButton selectedEntry;

  public MentorPanel mentorPanel = new MentorPanel();

  public FriendListScreen detailPanel = new FriendListScreen();
  
  public MentorPanel2 relationPanel;
  
  public OptionMenu popupMenu = new OptionMenu();

  public FriendAdder statusBar = new FriendAdder();

  public Recommendation hintPanel = new Recommendation();

  TextField inputField;

  // 输入的文字
  String inputText;

  // 退格按钮
  PartButton backspaceButton;

  // 关闭按钮
  PartButton closeButton;

  // 确认按钮的访问限制
  VisitLimiter cooldownTimer = new VisitLimiter();

  public MentorScreen() {
    super();
    // Both panels share the same rectangle, because handleMenuItem attaches only one of them at a
    // time.
    mentorPanel.setPosition(60, 175);
    mentorPanel.setSize(674, 250);
    
    relationPanel = new MentorPanel2();
    relationPanel.setPosition(60, 175);
    relationPanel.setSize(674, 250);
    relationPanel.rowPanel.setSize(674, 50);
    relationPanel.rowPanel.setPosition(0, 0);
  }

  /**
   * 处理选择指定菜单项
   * 
   * @param menuItem
   *          指定菜单项
   */
  private void handleMenuItem(MentorButton menuItem) {
    if (menuItem != null) {
      menuItem.button.setSelected(true);
      byte msid = menuItem.type;
      if (msid == 3) {
        // Both panels are removed before relationPanel is added, so it is the only one attached
        // and is added last.
        rootPanel.removeChild(mentorPanel);
        rootPanel.removeChild(relationPanel);
        rootPanel.addChild(relationPanel);
        relationPanel.showInputPrompt();
        confirmButton.setBackgroundImages(960, 961);
        confirmButton.setTextOnly("");
        // The confirm button sits 500 pixels right of the submit button's width; a width of 100
        // gives x = 600.
        confirmButton.setPosition(submitButton.getWidth() + 450 + 50, 100);
        rootPanel.removeChild(confirmButton);
        rootPanel.addChild(confirmButton);
        
        // 发送打开师徒关系界面请求
        MentorPanel2 panel = relationPanel;
        panel.refresh();
        // Packet 7111 is sent only when the limiter allows it. It carries the limiter's version as
        // a long, and a loading dialog is shown after sending.
        if (panel.sender.allowVisit()) {
          long mentorOrApprenticeId = panel.sender.getVersion();
          OutgoingMessage message = PacketHandler.createPacket(7111);
          message.writeLong(mentorOrApprenticeId);
          ConnectionManager.sendToGame(message);
          MessageDialog.showLoading();
          Logger.log("请求打开师徒关系界面");
        }
      } else {
        // 清除输入框文本
        inputField.setText("");
        rootPanel.removeChild(confirmButton);
        rootPanel.removeChild(relationPanel);
        rootPanel.removeChild(mentorPanel);
        rootPanel.addChild(mentorPanel);
        // 刷新师徒列表
        mentorPanel.applyGroup(msid, true);
      }
    }
  }

  private boolean alreadyHasRelation() {
    // This blocks only when relationPanel.state is 0 and tab 3 is selected. It clears the field,
    // shows a toast and returns true so the caller aborts.
    if (relationPanel.state == 0) {
      if (selectedEntry.type == 3) {
        inputField.setText("");
        ToastQueue.showToast("你已经存在师徒关系了");
        return true;
      }
    }
    return false;
  }
  
  /**
   * 通过指定编号以选择对应菜单项
   * 
   * @param msid
   *          指定编号
   */
  public final void selectMenuItem(byte msid) {
    // Only the first matching tab is handled, and selectedEntry is not updated here, unlike in
    // onPress.
    for (int i = 0; i < menuItems.size(); i++) {
      MentorButton mi = (MentorButton) menuItems.get(i);
      if (mi.type == msid) {
        handleMenuItem(mi);
        break;
      }
    }
  }

  @Override
  public final void onPress(Container c, TouchEvent iea) {
    boolean found = false;
    // A tab press records the tab in selectedEntry before handling it, which later submit and
    // confirm presses rely on.
    for (int i = 0; i < menuItems.size(); i++) {
      MentorButton mi = (MentorButton) menuItems.get(i);
      if (c == mi.button) {
        selectedEntry = mi;
        handleMenuItem(selectedEntry);
        found = true;
        break;
      }
    }

    // Presses on the input field itself are ignored here; onDrag clears it instead.
    if (!found && c != inputField) {
      if (c == closeButton) {// 关闭界面
        setVisible(false);
      } else if (c == backspaceButton) {// 输入框退格
        inputText = inputField.getText();
        // For backspace, one-character text becomes null and the field is emptied; empty text only
        // shows a toast.
        if (inputText != null && inputText.length() > 0) {
          if (inputText.length() == 1) {
            inputText = null;
            inputField.setText("");
          } else {
            // The last character is dropped, so "abc" becomes "ab".
            inputText = inputText
                .substring(0, inputText.length() - 1);
            inputField.setText(inputText);
          }
        } else {
          ToastQueue.showToast("你没有输入文字");
        }
      } else if (c == submitButton) {
        // 点击确定按钮
        if (selectedEntry.type == 3) {
          if (alreadyHasRelation()) return;
          String text = inputField.getText();
          // The two prompt strings count as no name having been entered.
          if (text.equals("请输入师傅的名字:") ||
              text.equals("请输入徒弟的名字:"))
            ToastQueue.showToast("你还没有输入名字!");
          else {
            inputText = inputField.getText();
            if (inputText != null && inputText.length() > 0) {
              // On tab 3 the invite goes through MentorPanel2.sendInvite; on the other tabs
              // RelationManager sends a request tagged with the tab type.
              MentorPanel2.sendInvite(inputText);
            } else 
              ToastQueue.showToast("你还没有输入名字!");
          }
        } else {
          inputText 
              = inputField.getText();
          if (inputText != null
              && inputText.length() > 0) {
            RelationManager.INSTANCE
                .sendRelationRequest(selectedEntry.type,
                    inputText);
          } else {
            ToastQueue.showToast("你还没有输入名字!");
          }
        }
     
      } else if (c == confirmButton) {
        if (alreadyHasRelation()) return;
        // When the cooldown allows, packet 7113 is sent with no payload. Otherwise hintPanel is
        // shown again with its current name and items.
        if (cooldownTimer.allowVisit()) {
          MentorPanel2 panel = relationPanel;
          OutgoingMessage message = PacketHandler.createPacket(7113);
          ConnectionManager.sendToGame(message);
          MessageDialog.showLoading();
          Logger.log("");
        } else {
          hintPanel.setRecommendations(hintPanel.name, hintPanel.items);
        }
      } else if (c == relationPanel.header) {
        hintPanel.requestRecommend("解除关系在24小时内生效,在此期间不能再创建新的师徒关系!");
      } else if (c == relationPanel.rowPanel.nameLabel) {
        // Packet 7112 goes out only when the row timer has finished and the remaining count is
        // positive; each failed check has its own toast.
        if (relationPanel.rowPanel.timeText.isFinished()) {
          if (relationPanel.rowPanel.count <= 0) {
            ToastQueue.showToast("今日操作次数达到上限");
          } else {
            OutgoingMessage message = PacketHandler.createPacket(7112);
            ConnectionManager.sendToGame(message);
            MessageDialog.showLoading();
            Logger.log("请求操作师徒关系");
          }
        } else {
          ToastQueue.showToast("耐心等待过冷却时间过后操作！");
        }
      }
    }
  }

  /**
   * 设置输入框文本。
   * 
   * @param s
   *          需要设置的字符串
   */
  public final void setInputText(String s) {
    inputField.setText(s);
  }

  /**
   * 设置界面可见性。可见时选中当前菜单项(默认为第一个)。
   */
  @Override
  public final void setVisible(boolean visible) {
    // The superclass runs first. When shown, the first tab becomes the default if none has been
    // chosen; hiding does nothing more.
    super.setVisible(visible);
    if (visible) {
      if (!menuItems.isEmpty()) {
        if (selectedEntry == null)
          selectedEntry = (MentorButton) menuItems.get(0);
        handleMenuItem(selectedEntry);
      }
    }
  }

  @Override
  public final void onActivate() {
    // The screen is resized to 800×480 and centred on every activation.
    setSize(800, 480);
    recenter();
    
    // 加载界面资源
    if (rootPanel == null) {
      setAttached(true);
      rootPanel = ResourceFacade.getSprite(10012);
      rootPanel.setPosition(0, 0);
      attachTree(rootPanel);
      // Children 20, 21 and 3 are looked up in the loaded tree, and the casts assume those ids
      // have these widget types.
      inputField = (TextField) rootPanel.findChild(20);
      backspaceButton = (PartButton) rootPanel.findChild(21);
      backspaceButton.setSize(30, 30);
      closeButton = (PartButton) rootPanel.findChild(3);
      closeButton.setSize(80, 80);
      submitButton.setBackgroundImages(960, 961);
      submitButton.setTextOnly("");
      submitButton.setPosition(450, 100);
      rootPanel.addChild(submitButton);

      // The overlay frames are 0, 2 and 1 for types 1, 2 and 3. Buttons sit at x = (width + 30) *
      // i + 150, so a width of 100 gives 150, 280 and 410.
      for (int i = 0; i < buttonTypes.length; i++) {
        MentorButton menuItem = new MentorButton();
        menuItem.type = buttonTypes[i];
        menuItem.button.setSpriteIds(955, 956);
        // 设置标签，从而确定是哪一种界面
        switch (menuItem.type) {
        case 1:
          menuItem.button.setOverlay(894, 0, 893, 0);
          break;
        case 2:
          menuItem.button.setOverlay(894, 2, 893, 2);
          break;
        case 3:
          menuItem.button.setOverlay(894, 1, 893, 1);
          break;
        }

        SpriteWidget sp = menuItem.button;
        sp.setPosition(
            (sp.getWidth() + 30) * i + 150,
            15);
        rootPanel.addChild(sp);
        // The shared PartGroup groups the tab buttons.
        sp.setGroup(touchListener);
        menuItems.add(menuItem);
      }
      recenter();
    } else {
      rootPanel.refreshAll();
    }
    
    // 关闭主界面
    if (GameEngine.getScreenWidth() <= getWidth()
        && GameEngine.getScreenHeight() <= getHeight()) {
      MapScene.uiManager.setVisible(false);
    }
  }

  @Override
  public final void onDrag(Container c, TouchEvent iea) {
    // 清空输入框文本
    if (c == inputField) {
      inputField.setText("");
    }
  }

  @Override
  public final void onDeactivate() {
    // The images listed here are unloaded, then the main UI and map control are shown again.
    ResourceFacade.unloadImage(915);
    ResourceFacade.unloadImage(896);
    ResourceFacade.unloadImage(897);
    ResourceFacade.unloadImage(898);
    ResourceFacade.unloadImage(894);
    ResourceFacade.unloadImage(893);
    ResourceFacade.unloadImage(1128);
    MapScene.uiManager.setVisible(true);
    MapScene.mapControl.setVisible(true);
  }
}
