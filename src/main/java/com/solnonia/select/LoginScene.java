/*
 * A full-screen widget that runs the login front end as a state machine: each show method or
 * inline branch calls resetPanels, sets state, attaches one panel sprite or shared manager widget
 * and picks a title frame for draw. dispatchTouch turns a tap into the id of the tapped container
 * and routes it by the current state, either switching panels or sending login, registration,
 * password or enter-game requests through LoginHandler, ConnectionManager and PacketHandler. The
 * state, panel and menuBar fields are shared across all of these paths. loadResources and onUpdate
 * bracket the scene's image use by preloading and releasing the same resource ids.
 */
package com.solnonia.select;

import com.solnonia.KnightGameLogic;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.login.LoginHandler;
import com.solnonia.session.GameManager;
import com.solnonia.throttle.VisitLimiter;
import com.solnonia.ui.TextFormatter;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 登录选择场景。
 * <p>
 * 管理登录、注册、服务器列表、角色列表等多种 UI 状态。
 * 通过 {@link #state} 字段区分当前显示的面板。
 * </p>
 */
public final class LoginScene extends Widget {

   // ── 状态常量 ──

   /** 登录状态 */
   private static final int STATE_LOGIN = 0;
   /**
    * Menu panel shown by showConfirmPanel; its taps 2, 4 and 202 open the registration form, the
    * info panel or the disconnect prompt.
    */
   private static final int STATE_REGISTER = 1;
   /** 注册表单状态 */
   private static final int STATE_REG_FORM = 2;
   /**
    * These three states react only to event 202, which returns to the STATE_REGISTER menu through
    * showConfirmPanel.
    */
   private static final int STATE_INFO_FILL = 3;
   private static final int STATE_INFO_SUBMIT = 4;
   private static final int STATE_INFO_WAIT = 5;
   /** 服务器列表状态 */
   private static final int STATE_SERVER_LIST = 6;
   /** 角色列表状态 */
   private static final int STATE_ROLE_LIST = 7;
   /**
    * Entered through showSettings, which saves the prior state in previousState so that event 202
    * can return to the role list or the server list.
    */
   private static final int STATE_SETTINGS = 8;
   /** 帮助菜单状态 */
   private static final int STATE_HELP = 9;
   /** 修改密码状态 */
   private static final int STATE_PWD_RESET = 10;
   /** 通过密保找回密码状态 */
   private static final int STATE_PWD_CHANGE = 11;
   /** 密保设置状态 */
   private static final int STATE_SURVEY = 12;

   // ── 资源 ID ──

   /** 背景图资源 ID（根据屏幕分辨率选择） */
   public static int backgroundId = 0;

   // ── 实例字段 ──

   /** 当前场景状态 */
   int state = STATE_LOGIN;

   /** 当前显示的面板 */
   Container panel = null;

   /**
    * Toggle bar that is attached only by the panels that need it and detached by every resetPanels
    * call, which also sets its id back to 200 so that a tap on it reaches dispatchTouch as event
    * 200.
    */
   ToggleIcon menuBar = null;

   /**
    * Bar with id 201, so a tap on it arrives as event 201 (in the login state it opens the
    * registration form, and in the server list it refreshes).
    */
   SlotIcon topBar = null;

   /**
    * Bar with id 202, so a tap on it arrives as event 202, which most states treat as going back
    * one screen.
    */
   SlotIcon bottomBar = null;

   /** 当前显示的标题帧编号，-1 表示无 */
   int frameIndex = 6;

   /**
    * Set true by the form and list panels and cleared by resetPanels.
    */
   boolean showForm = false;

   public int selectedIndex = -1;

   /** 服务器信息面板 */
   private ServerEntry infoPanel = null;

   /** 上一个场景状态 */
   int previousState = STATE_LOGIN;

   /**
    * Byte stored by setQuestionId and passed to sendPasswordReset when the recovery form is
    * submitted; it stays -1 until a value is stored.
    */
   byte channel = -1;

   /** “获取密保”按钮 */
   TextPanel securityField = new TextPanel();

   /** 上次手动刷新的时间（毫秒），用于 60 秒内防止重复刷新 */
   private long lastRefreshTime = 0;

   /**
    * 构造登录场景。
    * 初始化各按钮和服务器信息面板。
    */
   public LoginScene() {
      // The scene covers the whole screen and starts inactive with index -1.
      this.largerThanScreen = true;
      this.active = false;
      setIndex(-1);
      setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());

      // The menu bar is created here but not attached, because only some panels show it.
      this.menuBar = new ToggleIcon();

      this.topBar = new SlotIcon();
      this.topBar.resetPosition();
      this.topBar.setId(201);
      addChild(this.topBar);

      this.bottomBar = new SlotIcon();
      this.bottomBar.moveToRight();
      this.bottomBar.setId(202);
      addChild(this.bottomBar);

      this.infoPanel = new ServerEntry();
      // Centred horizontally on the x value from getPlatformLimit and placed 10 px above the
      // bottom edge; it is attached only by showServerList.
      this.infoPanel.setPosition(GameEngine.getPlatformLimit() - this.infoPanel.getWidth() / 2, GameEngine.getScreenHeight() - this.infoPanel.getHeight() - 10);
   }

   /**
    * 重置所有面板。
    */
   private void resetPanels() {
      // Frame -1 on each bar and frameIndex -1 make draw skip the title strip until the next panel
      // picks a frame.
      this.topBar.setFrame(-1);
      this.bottomBar.setFrame(-1);
      this.menuBar.setFrame(-1);
      this.frameIndex = -1;
      this.showForm = false;
      // The panel field still points at the old panel after removal, and the caller replaces it,
      // so only one panel is attached at a time.
      if (this.panel != null) {
         removeChild(this.panel);
      }

      removeChild(this.menuBar);
      this.menuBar.setId(200);
      // The info panel is detached here, so it shows only while showServerList keeps it attached.
      removeChild(this.infoPanel);
   }

   /**
    * 显示状态 {@link #STATE_REGISTER} 的菜单面板。
    */
   private void showConfirmPanel() {
      // The reset must come first, because setting state or panel before it would leave the
      // previous panel attached.
      resetPanels();
      this.state = STATE_REGISTER;
      this.panel = ResourceStore.getSprite(10030);
      // Centres the sprite on the point given by getPlatformLimit and getPlatformFlags, which
      // every centred panel in this scene uses as its midpoint.
      this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags() - this.panel.getHeight() / 2);
      this.frameIndex = 3;
      addChild(this.panel);
      this.bottomBar.setFrame(2);
      refresh();
   }

   /**
    * 显示注册表单面板。
    */
   private void showRegisterForm() {
      resetPanels();
      this.state = STATE_REG_FORM;
      this.showForm = true;
      this.panel = ResourceStore.getSprite(10032);
      this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags() - this.panel.getHeight() / 2);
      this.frameIndex = 3;
      addChild(this.panel);
      this.menuBar.uncheck();
      this.menuBar.setFrame(2);
      addChild(this.menuBar);
      this.bottomBar.setFrame(2);
      ((TextField) this.panel.findChild(12)).setText("");
      ((TextField) this.panel.findChild(13)).setText("");
      ((TextField) this.panel.findChild(15)).setText("");
      // Fields 12, 13 and 15 are cleared above, so a revisited registration form always starts
      // empty.
      refresh();
   }

   /**
    * 显示帮助菜单面板。
    */
   public final void showCheckPanel() {
      resetPanels();
      this.state = STATE_HELP;
      this.panel = ResourceStore.getSprite(10030);
      this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags() - this.panel.getHeight() / 2);
      // Frame 8 is the title frame that draw shows above the help menu.
      this.frameIndex = 8;
      addChild(this.panel);
      this.bottomBar.setFrame(2);
      refresh();
   }

   /**
    * 显示密保设置表单。
    */
   private void showFeedbackForm() {
      resetPanels();
      this.state = STATE_SURVEY;
      this.panel = ResourceStore.getSprite(10033);
      this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags() - this.panel.getHeight() / 2);
      this.frameIndex = 7;
      addChild(this.panel);
      this.bottomBar.setFrame(2);
      this.menuBar.uncheck();
      this.menuBar.setFrame(1);
      addChild(this.menuBar);

      // Child widgets 8 to 13 receive the questions 0 to 5 of GameManager.questionSet in order, so
      // that list must hold at least six strings.
      TextWidget[] questionLabels = new TextWidget[6];
      int labelIdx = 8;
      for (int i = 0; i < questionLabels.length; i++, labelIdx++) {
         questionLabels[i] = (TextWidget) this.panel.findChild(labelIdx);
         questionLabels[i].setText((String) GameManager.questionSet.get(i));
      }
      refresh();
   }

   /**
    * 校验文本字段的长度和字符合法性。
    *
    * @param field    输入文本
    * @param fieldName  字段名称（用于错误提示）
    * @param minLength 最小长度
    * @param maxLength 最大长度
    * @return true 表示校验通过
    */
   private static boolean validateField(String field, String fieldName, int minLength, int maxLength) {
      // Checks run in order and stop at the first failure, so one call posts at most one notice.
      // For example, "abc" with min 6 fails the length check, and a null or "" field gets the
      // "cannot be empty" notice.
      boolean valid = false;
      if (field != null && field.length() > 0) {
         if (field.length() >= minLength && field.length() <= maxLength) {
            // A field is rejected if TextFormatter finds characters of type 1 or of type 8, and
            // both cases give the same notice.
            if (TextFormatter.containsCharType(field, 1)) {
               GameManager.mainMenu.showNotice(fieldName + "包含了非法字符!");
            } else if (TextFormatter.containsCharType(field, 8)) {
               GameManager.mainMenu.showNotice(fieldName + "包含了非法字符!");
            } else {
               valid = true;
            }
         } else {
            GameManager.mainMenu.showNotice(fieldName + "长度有误!");
         }
      } else {
         GameManager.mainMenu.showNotice(fieldName + "不能为空!");
      }
      return valid;
   }

   /**
    * 处理密保设置面板的按钮事件。
    *
    * @param eventCode 事件码
    */
   private void handleSubmit(int eventCode) {
      // Fields 21 to 23 and the six option buttons, children 2 to 7, make up the security-question
      // form built by showFeedbackForm.
      TextField passwordField = (TextField) this.panel.findChild(21);
      TextField passwordConfirmField = (TextField) this.panel.findChild(22);
      TextField accountField = (TextField) this.panel.findChild(23);
      PartButton[] checkboxes = new PartButton[6];
      int checkIdx = 2;
      for (int i = 0; i < checkboxes.length; i++, checkIdx++) {
         checkboxes[i] = (PartButton) this.panel.findChild(checkIdx);
      }

      // Event 202 clears the inputs, reselects the first option so the form is reset for next
      // time, and returns to the help menu.
      if (eventCode == 202) {
         passwordField.setText("");
         passwordConfirmField.setText("");
         accountField.setText("");
         checkboxes[0].setSelected(true);
         showCheckPanel();
      } else if (eventCode == 200) {
         String newPassword = passwordField.getText();
         String confirmPassword = passwordConfirmField.getText();
         String accountName = accountField.getText();
         int selectedIndex = -1;

         // The index of the first selected option is sent; if none is selected it stays -1 and is
         // cast to byte as -1.
         for (int i = 0; i < checkboxes.length; i++) {
            if (checkboxes[i].isSelected()) {
               selectedIndex = i;
               break;
            }
         }

         // All three inputs must be non-empty; beyond that nothing is validated here.
         if (newPassword != null && newPassword.length() > 0
               && confirmPassword != null && confirmPassword.length() > 0
               && accountName != null && accountName.length() > 0) {
            LoginHandler.sendProtectReset(newPassword, confirmPassword, (byte) selectedIndex, accountName);
         } else {
            ToastQueue.showToast("输入有误");
         }
      }
   }

   /**
    * 根据当前设备分辨率加载背景图和 UI 资源。
    */
   public static void loadResources() {
      // Width and height pick the background. Example: 800x480 gives 2701; 900x600 gives 2702;
      // 800x600 fails the height limit and the width test and falls to 2700.
      if (GameEngine.getScreenWidth() <= 820 && GameEngine.getScreenHeight() <= 500) {
         backgroundId = 2701;
      } else if (GameEngine.getScreenWidth() > 820 && GameEngine.getScreenWidth() <= 960) {
         backgroundId = 2702;
      } else {
         backgroundId = 2700;
      }

      // Each getImage call loads the image ahead of time so that draw's loadImage calls find it;
      // onUpdate releases these ids.
      ResourceStore.getImage(backgroundId);
      ResourceStore.getImage(2481);
      ResourceStore.getImage(2482);
      ResourceStore.getImage(2484);
      ResourceStore.getImage(2489);
      ResourceStore.getImage(2490);
      ResourceStore.getImage(2491);
      ResourceStore.getImage(2492);
      ResourceStore.getImage(2509);
      ResourceStore.getImage(2510);
      ResourceStore.getImage(2511);
      ResourceStore.getImage(2512);
      ResourceStore.getImage(2517);
      ResourceStore.getImage(2480);
      ResourceStore.getImage(2494);
      ResourceStore.getImage(2495);
      ResourceStore.getImage(2496);
      ResourceStore.getImage(2485);
      ResourceStore.getImage(2497);
      ResourceStore.getImage(2488);
      ResourceStore.getImage(2487);
      ResourceStore.getImage(2484);
      ResourceStore.getImage(2493);
      ResourceStore.getImage(2481);
      ResourceStore.getImage(2482);
   }

   /**
    * 设置找回密码时提交的标识字节。
    *
    * @param channelId 标识字节
    */
   public final void setQuestionId(byte channelId) {
      // Read only when the password-recovery form is submitted with event 200.
      this.channel = channelId;
   }

   @Override
   protected final void draw(Graphics graphics, int unused, int unused2, int frameIndex) {
      if (this.state == STATE_LOGIN) {
         // In the login state the background is drawn undimmed with the logo over it.
         BitmapSprite background = ResourceStore.loadImage(backgroundId);
         if (background != null) {
            background.draw(
                  graphics,
                  GameEngine.getPlatformLimit() - background.getImageWidth() / 2,
                  GameEngine.getPlatformFlags() - background.getImageHeight() / 2,
                  0);
         }
         BitmapSprite logo = ResourceStore.loadImage(2481);
         if (logo != null) {
            logo.draw(
                  graphics,
                  GameEngine.getPlatformLimit() - logo.getImageWidth() / 2,
                  (GameEngine.getPlatformFlags() - 65 - logo.getImageHeight()) / 2 + 50,
                  0);
         }
      } else {
         BitmapSprite background = ResourceStore.loadImage(backgroundId);
         if (background != null) {
            background.draw(
                  graphics,
                  GameEngine.getPlatformLimit() - background.getImageWidth() / 2,
                  GameEngine.getPlatformFlags() - background.getImageHeight() / 2,
                  0);
         }
         // Every other state dims the background with a black fill at alpha 150; alpha goes back
         // to 255 so that later drawing is not faded too.
         graphics.setAlpha(150);
         graphics.setColor(0);
         graphics.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
         graphics.setAlpha(255);
      }

      // frameIndex picks one frame of strip 2495, drawn centred at y 30, with 2503 drawn 10 px to
      // its left and 2502 drawn 10 px to its right. The side pieces are drawn only when the strip
      // image has loaded.
      if (this.frameIndex != -1) {
         int frameCount = this.frameIndex;
         BitmapSprite sprite = ResourceStore.loadImage(2495);
         if (sprite != null) {
            sprite.drawFrame(
                  graphics, GameEngine.getPlatformLimit() - sprite.getImageWidth() / 2,
                  30,
                  frameCount,
                  0);
            BitmapSprite frame0 = ResourceStore.loadImage(2503);
            if (frame0 != null) {
               frame0.draw(
                     graphics,
                     GameEngine.getPlatformLimit() - sprite.getImageWidth() / 2 - frame0.getImageWidth() - 10,
                     30,
                     0);
            }
            BitmapSprite frame1 = ResourceStore.loadImage(2502);
            if (frame1 != null) {
               int horizontalAnchor = GameEngine.getPlatformLimit();
               frame1.draw(
                     graphics, horizontalAnchor + sprite.getImageWidth() / 2 + 10,
                     30,
                     0);
            }
         }
      }
   }

   /**
    * 设置密保问题显示文本。
    *
    * @param text 密保问题文本
    */
   public final void setStatusText(String text) {
      // Child 10 is the question label of the recovery panel; null or empty text leaves the
      // current label unchanged.
      TextWidget questionLabel = (TextWidget) this.panel.findChild(10);
      if (text != null && text.length() > 0) {
         questionLabel.setText(text);
      }
   }

   @Override
   public final void setVisible(boolean flag) {
      super.setVisible(flag);
   }

   @Override
   public final boolean dispatchTouch(TouchEvent event) {
      // Routing happens only when the superclass handled the event and its action is 1. The method
      // returns true in every case.
      if (super.dispatchTouch(event) && event.action == 1) {
         int eventCode;
         // The event code is the id of the tapped container, or -1 when nothing was hit, and every
         // state below compares against this code.
         Container parent = getClickTarget();
         if (parent != null) {
            eventCode = parent.getId();
         } else {
            eventCode = -1;
         }

         switch (this.state) {
            case STATE_LOGIN: {
               if (eventCode == 3) {
                  // The account and password are stored in GameManager before validation, so they
                  // hold the typed text even when validation fails.
                  GameManager.accountName = ((TextField) this.panel.findChild(5)).getText();
                  GameManager.password = ((TextField) this.panel.findChild(6)).getText();

                  // The && short-circuits, so the password is checked only after the account
                  // passes (6 to 10 characters); the password must be 6 to 12.
                  if (validateField(GameManager.accountName, "用户名", 6, 10)
                        && validateField(GameManager.password, "密码", 6, 12)) {
                     // dataCache is made visible before each request is sent here, including
                     // cached login, handshake, registration and refresh.
                     GameManager.dataCache.setVisible(true);
                     GameManager.dataSaved = false;
                     LoginHandler.sendCredentials(GameManager.accountName, GameManager.password);
                  }
               } else if (eventCode == 201) {
                  showRegisterForm();
               } else if (eventCode == 202) {
                  showCheckPanel();
               } else if (eventCode == 200) {
                  // With a saved account: a saved server that can be found is used for a cached
                  // login; a saved id that no longer matches is cleared and the list is shown.
                  // Without a saved account, a handshake is sent instead.
                  if (GameManager.saveData.hasAccount()) {
                     GameManager.paused = true;
                     if (GameManager.saveData.hasLastServer()) {
                        GameManager.selectedServer = GameManager.findServer(GameManager.saveData.lastServerId);
                        if (GameManager.selectedServer == null) {
                           GameManager.saveData.clearLastServer();
                           GameManager.battleManager.showServerList();
                        } else {
                           GameManager.dataCache.setVisible(true);
                           ConnectionManager.loginWithCachedInfo();
                        }
                     } else {
                        GameManager.battleManager.showServerList();
                     }
                  } else {
                     GameManager.dataCache.setVisible(true);
                     LoginHandler.sendHandshake();
                  }
               }
               break;
            }
            case STATE_REGISTER: {
               if (eventCode == 2) {
                  showRegisterForm();
               } else if (eventCode == 4) {
                  resetPanels();
                  this.state = STATE_INFO_WAIT;
                  this.showForm = true;
                  // Builds the info panel inline and enters STATE_INFO_WAIT, whose only action is
                  // going back with event 202.
                  this.panel = ResourceStore.getSprite(10031);
                  this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags() - this.panel.getHeight() / 2);
                  this.frameIndex = 4;
                  addChild(this.panel);
                  this.menuBar.setFrame(4);
                  this.menuBar.uncheck();
                  addChild(this.menuBar);
                  this.bottomBar.setFrame(2);
                  refresh();
               } else if (eventCode == 202) {
                  confirmDisconnect();
               }
               break;
            }
            case STATE_REG_FORM: {
               if (eventCode == 202) {
                  showLogin();
                  break;
               }
               if (eventCode == 200) {
                  // Registration allows usernames of 4 to 12 characters and passwords of 6 to 12.
                  // The repeated password must match exactly before the request is sent with an
                  // empty third argument and the current connect mode.
                  String accountName = ((TextField) this.panel.findChild(12)).getText();
                  if (validateField(accountName, "用户名", 4, 12)) {
                     String newPassword = ((TextField) this.panel.findChild(13)).getText();
                     if (validateField(newPassword, "密码", 6, 12)) {
                        String confirmPassword = ((TextField) this.panel.findChild(15)).getText();
                        if (validateField(confirmPassword, "重复密码", 6, 12)) {
                           if (!newPassword.equals(confirmPassword)) {
                              GameManager.mainMenu.showNotice("两次输入的密码不相同!");
                              break;
                           }
                           GameManager.dataCache.setVisible(true);
                           // Username and password are stored only after every check passes.
                           GameManager.accountName = accountName;
                           GameManager.password = newPassword;
                           LoginHandler.sendLoginRequest(accountName, newPassword, "", ConnectionManager.connectMode);
                        }
                     }
                  }
               }
               break;
            }
            case STATE_INFO_FILL: {
               if (eventCode == 202) {
                  showConfirmPanel();
               }
               break;
            }
            case STATE_INFO_SUBMIT: {
               if (eventCode == 202) {
                  showConfirmPanel();
               }
               break;
            }
            case STATE_INFO_WAIT: {
               if (eventCode == 202) {
                  showConfirmPanel();
               }
               break;
            }
            case STATE_SERVER_LIST: {
               if (eventCode == 202) {
                  confirmDisconnect();
               } else if (eventCode == 201) {
                  // Example: a refresh at time t followed by a tap at t+30 s gets the toast.
                  // lastRefreshTime is updated only on success, so early taps do not extend the
                  // wait, and the initial 0 lets the first tap through.
                  long now = System.currentTimeMillis();
                  if (now - lastRefreshTime < VisitLimiter.SIXTY_SECONDS) {
                     ToastQueue.showToast("刷新太频繁，请1分钟后再刷新");
                  } else {
                     lastRefreshTime = now;
                     GameManager.dataCache.setVisible(true);
                     LoginHandler.sendVersionCheck();
                  }
               }
               break;
            }
            case STATE_ROLE_LIST: {
               if (eventCode == 202) {
                  showServerList();
               } else {
                  RoleSelectScreen selectScreen = GameManager.skillManager;
                  // Ids 10 to 12 are the three role slots. handleDeleteTap gets the first chance
                  // at the tap, and if it returns true the slot is not selected.
                  if (eventCode >= 10 && eventCode <= 12) {
                     if (selectScreen.handleDeleteTap(event)) {
                        break;
                     }
                     int roleIndex = eventCode - 10;
                     // Example: a tap on slot 12 with two actors gives index 2, which is not less
                     // than 2, so the settings screen opens instead of a selection.
                     if (roleIndex >= Actor.actors.size()) {
                        GameManager.battleManager.showSettings();
                        break;
                     }
                     // parent is non-null here, because an event code between 10 and 12 comes from
                     // a container. The highlight is placed 15 px up and left of the slot.
                     selectScreen.scrollX = parent.getAbsoluteX() - 15;
                     selectScreen.scrollY = parent.getAbsoluteY() - 15;
                     selectScreen.paintIndex = roleIndex;
                     break;
                  }
                  if (eventCode == 200) {
                     // Scans slot buttons 10 to 12 and stops at the first selected one; it enters
                     // the game only when that slot holds an actor.
                     int index = 10;
                     while (index < 13) {
                        PartButton button = (PartButton) selectScreen.layout.findChild(index);
                        if (button.isSelected()) {
                           int roleIndex = index - 10;
                           if (roleIndex < Actor.actors.size()) {
                              selectScreen.paintIndex = roleIndex;
                              GameManager.playerData = (Actor) Actor.actors.get(roleIndex);
                              PacketHandler.sendEnterGame(GameManager.playerData.key);
                           }
                           break;
                        }
                        index++;
                     }
                  } else {
                     // Any other event code goes to the delete handling of the role screen.
                     selectScreen.handleDeleteTap(event);
                  }
               }
               break;
            }
            case STATE_SETTINGS: {
               if (eventCode == 202) {
                  if (previousState == STATE_ROLE_LIST) {
                     showRoleList();
                  } else {
                     showServerList();
                  }
               } else {
                  // Any code other than 202 is forwarded with the touch event to the settings
                  // widget.
                  GameManager.itemManager.handleKey(eventCode, event);
               }
               break;
            }
            case STATE_HELP: {
               switch (eventCode) {
                  case 2: {
                     String aboutUs = HtmlTags.font("关于我们") + HtmlTags.breaks()
                           + HtmlTags.font("示例软件工作室") + "<br>" + HtmlTags.font("客服电话: 000-0000000");
                     GameManager.mainMenu.showNotice(aboutUs);
                     break;
                  }
                  case 3: {
                     showFeedbackForm();
                     break;
                  }
                  case 4: {
                     resetPanels();
                     this.state = STATE_PWD_RESET;
                     // Uses the same sprite as the info panel in STATE_REGISTER, but here it
                     // enters STATE_PWD_RESET, whose handler reads children 21, 23, 24 and 28.
                     this.panel = ResourceStore.getSprite(10031);
                     this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags() - this.panel.getHeight() / 2);
                     this.frameIndex = 4;
                     addChild(this.panel);
                     this.bottomBar.setFrame(2);
                     this.menuBar.uncheck();
                     this.menuBar.setFrame(1);
                     addChild(this.menuBar);
                     refresh();
                     break;
                  }
                  case 5: {
                     resetPanels();
                     this.state = STATE_PWD_CHANGE;
                     this.panel = ResourceStore.getSprite(10034);
                     this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags() - this.panel.getHeight() / 2);
                     this.frameIndex = 6;
                     addChild(this.panel);
                     // The same securityField instance is used on every visit, so it is removed
                     // before being added to avoid a duplicate child.
                     this.panel.removeChild(this.securityField);
                     this.securityField.setBackgroundImages(960, 961);
                     this.securityField.setTextOnly("获取密保");
                     // Id 16 is the code that STATE_PWD_CHANGE handles by sending the account for
                     // verification.
                     this.securityField.setId(16);
                     // Placed 25 px from the right edge of the panel and 32 px from its top.
                     this.securityField.setPosition(this.panel.getWidth() - this.securityField.getWidth() - 25, 32);
                     this.panel.addChild(this.securityField);
                     this.bottomBar.setFrame(2);
                     this.menuBar.uncheck();
                     this.menuBar.setFrame(1);
                     addChild(this.menuBar);
                     refresh();
                     break;
                  }
                  case 202:
                     showLogin();
               }
               break;
            }
            case STATE_PWD_RESET: {
               // Children 21, 23, 24 and 28 of this panel; onPasswordChanged clears the same four.
               TextField oldPasswordField = (TextField) this.panel.findChild(21);
               TextField newPasswordField = (TextField) this.panel.findChild(23);
               TextField confirmPasswordField = (TextField) this.panel.findChild(24);
               TextField questionField = (TextField) this.panel.findChild(28);

               switch (eventCode) {
                  case 202: {
                     oldPasswordField.setText("");
                     newPasswordField.setText("");
                     confirmPasswordField.setText("");
                     questionField.setText("");
                     showCheckPanel();
                     break;
                  }
                  case 200: {
                     String questionAnswer = oldPasswordField.getText();
                     String oldPassword = newPasswordField.getText();
                     String newPassword = confirmPasswordField.getText();
                     String userId = questionField.getText();

                     // Children 21, 23 and 24 must be non-empty, then child 28 must be non-empty,
                     // and children 23 and 24 must match.
                     if (questionAnswer == null || questionAnswer.length() <= 0
                           || oldPassword == null || oldPassword.length() <= 0
                           || newPassword == null || newPassword.length() <= 0) {
                        ToastQueue.showToast("输入有误");
                     } else if (userId != null && userId.length() > 0
                           && oldPassword != null && oldPassword.length() > 0) {
                        if (!oldPassword.equals(newPassword)) {
                           ToastQueue.showToast("两次输入的密码不一致");
                        } else {
                           // Sends the text of child 28, then child 21, then child 23.
                           LoginHandler.sendChangePassword(userId, questionAnswer, oldPassword);
                        }
                     } else {
                        ToastQueue.showToast("输入有误");
                     }
                     break;
                  }
               }
               break;
            }
            case STATE_PWD_CHANGE: {
               // Children 15, 1, 24 and 9 of the recovery panel; onPasswordReset clears the same
               // four.
               TextField phoneLabelField = (TextField) this.panel.findChild(15);
               TextField answerField = (TextField) this.panel.findChild(1);
               TextField passwordField = (TextField) this.panel.findChild(24);
               TextField latestPasswordField = (TextField) this.panel.findChild(9);

               switch (eventCode) {
                  case 16: {
                     String accountName = phoneLabelField.getText();
                     if (accountName != null && accountName.length() > 0) {
                        // Only the account text is sent; the returned question is expected to
                        // reach the label through setStatusText.
                        LoginHandler.sendPasswordVerify(accountName);
                     } else {
                        ToastQueue.showToast("请输入账号");
                     }
                     break;
                  }
                  case 202: {
                     phoneLabelField.setText("");
                     answerField.setText("");
                     passwordField.setText("");
                     latestPasswordField.setText("");
                     setStatusText("输入账号后获取");
                     showCheckPanel();
                     break;
                  }
                  case 200: {
                     String userId = phoneLabelField.getText();
                     String phoneNumber = latestPasswordField.getText();
                     String newPassword = answerField.getText();
                     String confirmPassword = passwordField.getText();

                     // The texts are not null-checked here. Child 15, child 9 and child 1 must be
                     // non-empty, and children 1 and 24 must match.
                     if (userId.length() <= 0 || phoneNumber.length() <= 0 || newPassword.length() <= 0) {
                        ToastQueue.showToast("答案或者密码错误");
                     } else if (!newPassword.equals(confirmPassword)) {
                        ToastQueue.showToast("两次输入的密码不一致");
                     } else {
                        // channel is the byte stored by setQuestionId, or -1 if none was stored.
                        LoginHandler.sendPasswordReset(userId, channel, phoneNumber, newPassword);
                     }
                     break;
                  }
               }
               break;
            }
            case STATE_SURVEY: {
               handleSubmit(eventCode);
            }
         }
      }
      return true;
   }

   /**
    * 显示登录面板。
    */
   public final void showLogin() {
      resetPanels();
      this.state = STATE_LOGIN;
      // A non-zero connect mode passes the login screen to KnightGameLogic, leaving the scene with
      // no panel and state STATE_LOGIN.
      if (ConnectionManager.connectMode != 0) {
         KnightGameLogic.getInstance().showLogin((Object[]) null);
      } else {
         this.panel = ResourceStore.getSprite(10029);
         // Unlike the other panels, the login panel has its top edge at the getPlatformFlags y
         // value rather than being centred on it.
         this.panel.setPosition(GameEngine.getPlatformLimit() - this.panel.getWidth() / 2, GameEngine.getPlatformFlags());
         addChild(this.panel);
         this.topBar.setFrame(0);
         this.bottomBar.setFrame(5);
         // Saved credentials prefill both fields, and menu frame 8 is used instead of 7; focus
         // goes to the account field either way.
         if (GameManager.saveData.hasAccount()) {
            this.menuBar.setFrame(8);
            ((TextField) this.panel.findChild(5)).setText(GameManager.saveData.account);
            ((TextField) this.panel.findChild(6)).setText(GameManager.saveData.password);
            ((TextField) this.panel.findChild(5)).requestFocus();
         } else {
            this.menuBar.setFrame(7);
            ((TextField) this.panel.findChild(5)).setText("");
            ((TextField) this.panel.findChild(6)).setText("");
            ((TextField) this.panel.findChild(5)).requestFocus();
         }

         this.menuBar.check();
         addChild(this.menuBar);
      }
   }

   /**
    * 确认是否断开连接。
    */
   public final void confirmDisconnect() {
      if (ConnectionManager.isGameConnected()) {
         // The red server name needs GameManager.selectedServer to be set whenever a game
         // connection exists. ResetListener receives this scene to act on the OK or cancel choice.
         String message = HtmlTags.colorFont("你确定要断开与 ", "ffffff")
               + HtmlTags.colorFont(GameManager.selectedServer.serverName, "ff0000")
               + HtmlTags.colorFont(" 服务器的连接返回到主界面吗？", "ffffff");
         GameManager.mainMenu.showOkCancel(message, new ResetListener(this));
      } else {
         showLogin();
      }
   }

   /**
    * 显示服务器列表。
    */
   public final void showServerList() {
      resetPanels();
      this.state = STATE_SERVER_LIST;
      this.frameIndex = 2;
      this.showForm = true;
      this.bottomBar.setFrame(2);
      this.topBar.setFrame(3);
      // The shared server-list widget is filled with populate(false) and then used as the panel
      // itself.
      GameManager.stageManager.populate(false);
      this.panel = GameManager.stageManager;
      addChild(this.panel);
      // A non-zero saved id shows that server as the last login if it is available. If the id is
      // not found it is cleared, and if the server is found but unavailable nothing is shown and
      // the id is kept.
      if (GameManager.saveData.lastServerId != 0) {
         ServerEntry entry = GameManager.findServer(GameManager.saveData.lastServerId);
         if (entry != null) {
            if (entry.isAvailable()) {
               // Connection fields are copied into the scene's own ServerEntry rather than
               // attaching the list's entry.
               this.infoPanel.address = entry.address;
               this.infoPanel.serverName = entry.serverName;
               this.infoPanel.port = entry.port;
               this.infoPanel.tip = entry.tip;
               this.infoPanel.serverId = entry.serverId;
               this.infoPanel.lineNo = entry.lineNo;
               this.infoPanel.setLabel(HtmlTags.colorFont("上次登录：", "ECE518"));
               addChild(this.infoPanel);
            }
         } else {
            GameManager.saveData.clearLastServer();
         }
      } else {
         // With no saved server, the first server is offered as recommended, but only when it
         // exists and is available.
         ServerEntry entry = GameManager.getFirstServer();
         if (entry != null && entry.isAvailable()) {
            this.infoPanel.address = entry.address;
            this.infoPanel.serverName = entry.serverName;
            this.infoPanel.port = entry.port;
            this.infoPanel.tip = entry.tip;
            this.infoPanel.serverId = entry.serverId;
            this.infoPanel.lineNo = entry.lineNo;
            this.infoPanel.setLabel(HtmlTags.colorFont("推荐服：", "ECE518"));
            addChild(this.infoPanel);
         }
      }
      refresh();
   }

   /**
    * 显示设置面板。
    */
   public final void showSettings() {
      // previousState must be saved before resetPanels changes the screen. For example, opening
      // settings from the role list lets event 202 return there.
      this.previousState = this.state;
      resetPanels();
      this.state = STATE_SETTINGS;
      this.frameIndex = 1;
      this.bottomBar.setFrame(2);
      this.menuBar.uncheck();
      this.menuBar.setFrame(6);
      addChild(this.menuBar);
      this.panel = GameManager.itemManager;
      GameManager.itemManager.reset();
      addChild(this.panel);
      refresh();
   }

   @Override
   public final void onDeactivate() {
   }

   /**
    * 显示角色列表面板。
    */
   public final void showRoleList() {
      // Records the state the role list was opened from.
      this.previousState = this.state;
      resetPanels();
      this.state = STATE_ROLE_LIST;
      this.frameIndex = 0;
      this.bottomBar.setFrame(2);
      this.menuBar.setFrame(0);
      addChild(this.menuBar);
      this.panel = GameManager.skillManager;
      // The role widget is refreshed before it is attached so its slots match the current actor
      // list.
      GameManager.skillManager.refresh();
      addChild(this.panel);
      refresh();
   }

   /**
    * 清空修改密码面板的输入框。
    */
   public final void onPasswordChanged() {
      // Must run while the STATE_PWD_RESET panel is current, because it clears that panel's
      // children 21, 23, 24 and 28.
      TextField accountField = (TextField) this.panel.findChild(21);
      TextField passwordField = (TextField) this.panel.findChild(23);
      TextField questionField = (TextField) this.panel.findChild(24);
      TextField answerField = (TextField) this.panel.findChild(28);
      answerField.setText("");
      accountField.setText("");
      passwordField.setText("");
      questionField.setText("");
   }

   /**
    * 清空找回密码面板的输入框并恢复提示文字。
    */
   public final void onPasswordReset() {
      // Must run while the recovery panel is current; it also puts back the hint that child 10
      // shows before an account is entered.
      TextField phoneNumberField = (TextField) this.panel.findChild(15);
      TextField newPasswordField = (TextField) this.panel.findChild(1);
      TextField confirmPasswordField = (TextField) this.panel.findChild(24);
      TextField oldPasswordField = (TextField) this.panel.findChild(9);
      phoneNumberField.setText("");
      newPasswordField.setText("");
      confirmPasswordField.setText("");
      oldPasswordField.setText("");
      setStatusText("输入账号后获取");
   }

   /**
    * 清空密保设置面板的输入框并选中第一个选项。
    */
   public final void onProtectReset() {
      // Must run while the security-question panel is current; child 2 is the first of its six
      // option buttons.
      TextField nameField = (TextField) this.panel.findChild(21);
      TextField passwordField = (TextField) this.panel.findChild(22);
      TextField accountField = (TextField) this.panel.findChild(23);
      nameField.setText("");
      passwordField.setText("");
      accountField.setText("");
      PartButton agreementCheckbox = (PartButton) this.panel.findChild(2);
      agreementCheckbox.setSelected(true);
   }

   @Override
   public final void onUpdate() {
      // Releases the background chosen by loadResources along with the fixed UI and title images,
      // then asks the JVM to collect garbage.
      ResourceStore.releaseImage(backgroundId);
      ResourceStore.releaseImage(2515);
      ResourceStore.releaseImage(2481);
      ResourceStore.releaseImage(2482);
      ResourceStore.releaseImage(2484);
      ResourceStore.releaseImage(2489);
      ResourceStore.releaseImage(2490);
      ResourceStore.releaseImage(2491);
      ResourceStore.releaseImage(2492);
      ResourceStore.releaseImage(2509);
      ResourceStore.releaseImage(2510);
      ResourceStore.releaseImage(2511);
      ResourceStore.releaseImage(2512);
      ResourceStore.releaseImage(2517);
      ResourceStore.releaseImage(2480);
      ResourceStore.releaseImage(2494);
      ResourceStore.releaseImage(2495);
      ResourceStore.releaseImage(2496);
      ResourceStore.releaseImage(2485);
      ResourceStore.releaseImage(2497);
      ResourceStore.releaseImage(2488);
      ResourceStore.releaseImage(2487);
      ResourceStore.releaseImage(2484);
      ResourceStore.releaseImage(2493);
      ResourceStore.releaseImage(2503);
      ResourceStore.releaseImage(2502);
      ResourceStore.releaseImage(2514);
      ResourceStore.releaseImage(2513);
      ResourceStore.releaseImage(2503);
      ResourceStore.releaseImage(2503);
      ResourceStore.releaseImage(2503);
      ResourceStore.releaseImage(2503);
      ResourceStore.releaseImage(2503);
      ResourceStore.releaseImage(2503);
      System.gc();
   }

}
