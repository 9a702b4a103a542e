/*
 * Runs a full-screen chat window. Channel buttons go through handleChannelAction, which sets
 * currentChannel and the filter code passed to chatTabs. setText and insertItemLink build the
 * outgoing message as tagged text in inputBuffer, and a press on emojiButton validates, echoes and
 * sends it. Incoming chat arrives through handlePacket and, like local notices, goes through
 * addChannelMessage, which prefixes the coloured channel name and posts to chatTabs and the map
 * message panel. Channel 8 is one-shot: entering it stores lastChannel and the label text, and
 * sending or toggling restores them.
 */
package com.solnonia.chat;

import com.solnonia.ToastQueue;
import com.solnonia.ai.Npc;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.Actor;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.mentor.ApprenticeDetailPanel;
import com.solnonia.mount.ChatHandler;
import com.solnonia.mount.RequestHandler;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.scene.Entity;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.EditableText;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class ChatPanel extends Widget implements ConfirmListener, EditableText {

   static final int[] menuItemIds = {15163, 15164, 15304, 15165, 15305, 15306, 15166, 15167,
         15168, 15169, 15170, 15171, 15172, 15173, 15174, 15175, 15176, 15177, 15307, 15178,
         15179, 15180, 15308, 15181, 15182
   };
   /**
    * Shared lookup tables; both return a fallback instead of null for unknown codes, so the casts
    * to String in this class always get a value.
    */
   static final IntHashMap channelNames = new ChannelNameTable();
   static final IntHashMap channelColors = new ChannelColorTable();
   static final int[] channelIds = new int[] {16, 256, 32, 64, 128};
   /**
    * 80x80 hit area in the top-right corner; pressing it hides the panel.
    */
   private final PartButton friendsBar = new PartButton();
   /**
    * Despite its name this is a button; pressing it opens clearFinishDialog, whose yes clears all
    * chat entries.
    */
   private PartButton clearRecordDialog = new PartButton();
   /**
    * Holds every chat entry keyed by channel; setFilter with currentChannelArg picks what is
    * shown, and setShowAll(true) is paired with the -1 filter.
    */
   private ScrollBox chatTabs = new ScrollBox();
   MessageBubble chatInput = new MessageBubble();
   private PartGroup chatRecorder = new PartGroup();
   /**
    * History of submitted lines: each send adds the input text, and historyButton shows it.
    */
   private TextListPanel inputHandler = new TextListPanel(this, (byte)0);
   /**
    * Six channel buttons; index 0 selects the all filter and indexes 1 to 5 map to channels 16,
    * 256, 32, 64 and 128 in onPress.
    */
   SpriteWidget[] channelButtons;
   /**
    * Toggles channel 8 rather than sending; its selected state marks channel 8 as active and is
    * cleared whenever another channel is chosen or a message goes out.
    */
   private PartButton sendButton;
   private PartButton toolbar;
   /**
    * Pressing this button submits the composed message.
    */
   private PartButton emojiButton;
   private PartButton nearbyButton;
   private PartButton deleteButton;
   private PartButton historyButton;
   /**
    * Shows the current channel label or the whisper target, coloured by channel; tapping it opens
    * touchHandler.
    */
   private TextWidget statusLabel;
   private final AnimationGridPanel scrollHandler;
   /**
    * Whisper target; targetRoleId -1 means no target, which blocks sending on channel 128.
    */
   private String targetName;
   private long targetRoleId;
   /**
    * Filter code for chatTabs; each value set here is two codes OR'd together, for example 24 =
    * 16|8, 264 = 256|8 and 640 = 128|512, and -1 goes with show-all.
    */
   private int currentChannelArg;
   private int currentChannel;
   /**
    * Saved when switching to channel 8: lastChannel keeps the previous channel and savedDraft
    * keeps the status label text, not the input; both are restored after a send or a second
    * toggle.
    */
   private int lastChannel;
   private String savedDraft;
   /**
    * The message being composed, including font tags; chatInput always displays a copy of it.
    */
   StringBuilder inputBuffer;
   /**
    * Scratch buffer shared by addChannelMessage, handlePacket, insertItemLink and the send path;
    * callers call toString before calling addChannelMessage, because that method clears and reuses
    * it.
    */
   private StringBuilder tempBuffer;
   /**
    * Acts as a layout-not-done flag: true until layoutWidgets runs once, false afterwards.
    */
   private boolean autoScroll;
   /**
    * When true, sendMessage only shows a toast.
    */
   private boolean muted;
   /**
    * Confirms switching to channel 8; its yes is handled in onYes.
    */
   private ConfirmDialog clearConfirmDialog;
   private ConfirmDialog clearFinishDialog;
   private TextPanel friendsTab;
   private GridPanel friendsList;
   private TextPanel nearbyTab;
   private TextPanel gmTab;
   private GridPanel nearbyList;
   private PartGroup tabGroup;
   LayoutContainer tabLayout;
   /**
    * worldTimer restarts at 60 and drives the periodic tab refocus in update; gmTimer is the
    * 10-unit cooldown for GM messages.
    */
   private CountdownTimer worldTimer;
   private CountdownTimer gmTimer;
   /**
    * Armed for 1 by onDrag on the delete button; whether it has finished decides if a press
    * empties the buffer or trims its end.
    */
   private CountdownTimer deleteTimer;
   /**
    * Set to 3 after each world-channel send.
    */
   private CountdownTimer channelTimer;
   private final Runnable scrollTask;
   final OptionListPanel touchHandler;
   /**
    * True when the next text from setText should be wrapped in a colour font tag.
    */
   boolean colorPending;
   /**
    * Compared with chatInput.getTextWidth on send, not with the buffer length, because the buffer
    * also holds tags.
    */
   public int maxInputLength;

   public ChatPanel() {
      this.channelButtons = new SpriteWidget[6];
      this.sendButton = new PartButton();
      this.toolbar = new PartButton();
      this.emojiButton = new PartButton();
      this.nearbyButton = new PartButton();
      this.deleteButton = new PartButton();
      this.historyButton = new PartButton();
      this.statusLabel = new TextWidget();
      this.scrollHandler = new AnimationGridPanel(this, (byte)0);
      this.targetName = "";
      this.targetRoleId = -1L;
      this.currentChannelArg = -1;
      this.currentChannel = 16;
      this.lastChannel = this.currentChannel;
      this.savedDraft = "";
      this.inputBuffer = new StringBuilder(512);
      this.tempBuffer = new StringBuilder(512);
      this.autoScroll = true;
      this.muted = false;
      this.clearConfirmDialog = new ConfirmDialog();
      this.clearFinishDialog = new ConfirmDialog();
      this.friendsTab = new TextPanel("好友");
      this.friendsList = new GridPanel();
      this.nearbyTab = new TextPanel("附近");
      this.gmTab = new TextPanel("给GM留言");
      this.nearbyList = new GridPanel();
      this.tabGroup = new PartGroup();
      this.tabLayout = new LayoutContainer();
      this.worldTimer = new CountdownTimer();
      this.gmTimer = new CountdownTimer();
      this.deleteTimer = new CountdownTimer();
      this.channelTimer = new CountdownTimer();
      this.scrollTask = new ScrollResetTask(this);
      this.touchHandler = new OptionListPanel(this, (byte)0);

      // Each button joins chatRecorder so the six can be handled as one group.
      this.maxInputLength = 50;
      for(int i = 0; i < this.channelButtons.length; ++i) {
         this.channelButtons[i] = new SpriteWidget();
         this.channelButtons[i].setGroup(this.chatRecorder);
      }

      // Layout runs here, so the later layoutWidgets calls from addChannelMessage, handlePacket
      // and onActivate find the flag false and return at once.
      this.setAttached(true);
      this.layoutWidgets();
   }

   /**
    * Adds one player row to the friends or nearby column, sized to the column width; pressing the
    * row later opens the player menu for that id.
    */
   private void appendPlayerEntry(boolean isFriend, long id, String name) {
      ItemButton p = new ItemButton(name, id);
      if(isFriend) {
         p.setSize(this.friendsList.getWidth(), p.getHeight());
         this.friendsList.addChild(p);
      } else {
         p.setSize(this.nearbyList.getWidth(), p.getHeight());
         this.nearbyList.addChild(p);
      }

   }

   private void sendMessage(int channel, String text) {
      if(!this.muted) {
         // Private messages need a target; with targetRoleId -1 only a local error line is posted
         // and nothing is sent. Other channels send with no target.
         if(channel == 128) {
            if(this.targetRoleId == -1L) {
               this.addChannelMessage(128, HtmlTags.colorFont("错误的用户名！", "ffffff"));
            } else {
               PacketHandler.sendChat(channel, text, true, this.targetRoleId);
            }
         } else {
            PacketHandler.sendChat(channel, text, false, 0L);
            // Only world sends start channelTimer.
            switch(channel) {
            case 16:
               this.channelTimer.setRemaining(3);
               break;
            default:
            }
         }
      } else {
         ToastQueue.showToast("您已经被屏蔽发言！");
      }

   }

   /**
    * Switches to private chat with the given player: filter 640, no show-all, button 5 selected
    * and a label reading the target name.
    */
   private void startWhisper(long id, String name) {
      this.targetRoleId = id;
      this.targetName = name;
      this.currentChannel = 128;
      this.currentChannelArg = 640;
      this.chatTabs.setShowAll(false);
      this.setScrollPosition(this.currentChannelArg);
      this.channelButtons[5].setSelected(true);
      this.refreshTargetLabel();
   }

   private void showChannelLabel(String text) {
      if (text.length() == 0) {
         this.statusLabel.setText("      ");
      } else {
         this.statusLabel.setText(text);
      }

      // Private chat uses colour -1; other channels parse their table colour, and -1 is also the
      // parse fallback.
      if (this.currentChannel == 128) {
         this.statusLabel.color = -1;
      } else {
         this.statusLabel.color = HitTest.parseColor((String) channelColors.get(this.currentChannel), -1);
      }

      // Centres the label on x 134 and on y height - 43; a label 60 wide and 20 high on a 720-high
      // panel lands at (104, 667).
      this.statusLabel.setPosition(134 - this.statusLabel.getWidth() / 2, this.height - 43 - this.statusLabel.getHeight() / 2);
   }

   /**
    * Used by the four broadcast channels: it clears the draft, sets channel and filter, shows the
    * channel name, and turns off channel 8 and show-all.
    */
   private void selectChannel(int channel, int arg) {
      this.inputBuffer.setLength(0);
      this.currentChannel = channel;
      this.currentChannelArg = arg;
      this.showChannelLabel((String) channelNames.get(channel));
      this.sendButton.setSelected(false);
      this.chatTabs.setShowAll(false);
   }

   private void setScrollPosition(int i) {
      this.chatTabs.setFilter(i);
   }

   /**
    * Leaving GM channel 512 for any other code first resets to world with no target and starts the
    * 10-unit GM cooldown; the switch then applies the requested code. For example, pressing world
    * while on 512 resets and then calls selectChannel(16, 24).
    */
   void handleChannelAction(int channel) {
      if (this.currentChannel == 512 && channel != 512) {
         this.gmTimer.setRemaining(10);
         this.targetRoleId = -1L;
         this.targetName = "";
         this.currentChannel = 16;
         this.currentChannelArg = -1;
         this.chatTabs.setShowAll(true);
         this.showChannelLabel("【世界】");
      }

      switch (channel) {
      case 16:
         this.selectChannel(channel, 24);
         break;
      case 32:
         this.selectChannel(channel, 40);
         break;
      case 64:
         this.selectChannel(channel, 72);
         break;
      case 256:
         this.selectChannel(channel, 264);
         break;
      // Channel 8 toggles: entering asks for confirmation and onYes completes it, while pressing
      // again restores lastChannel and the saved label.
      case 8:
         this.inputBuffer.setLength(0);
         if (this.currentChannel != 8) {
            this.clearConfirmDialog.showConfirm("大喇叭", "在背包中的大喇叭不足的情况下，将会直接扣除金币？", this);
         } else {
            this.currentChannel = this.lastChannel;
            this.showChannelLabel(this.savedDraft);
            this.sendButton.setSelected(false);
         }
         break;
      // Private mode keeps the existing target, so the label still shows the last whisper partner.
      case 128:
         this.inputBuffer.setLength(0);
         this.currentChannel = 128;
         this.currentChannelArg = 640;
         this.refreshTargetLabel();
         this.sendButton.setSelected(false);
         this.chatTabs.setShowAll(false);
         break;
      // startWhisper sets channel 128 and the -1 target named GM; the lines below then override
      // the channel to 512.
      case 512:
         this.startWhisper(-1L, "GM");
         this.addChannelMessage(512, "您的热情参与就是我们的动力，提交bug和建议可以参与幸运抽奖！");
         this.inputBuffer.setLength(0);
         this.currentChannel = 512;
         this.currentChannelArg = 640;
         this.sendButton.setSelected(false);
         this.chatTabs.setShowAll(false);
         break;
      // The all code only changes the filter and leaves currentChannel unchanged.
      case -1:
         this.currentChannelArg = -1;
         this.chatTabs.setShowAll(true);
         break;
      default:
         break;
      }

      // The input box is emptied for every code, and the filter is applied last so it reflects any
      // change made above.
      this.chatInput.onLayoutChanged();
      this.chatInput.setText("");
      this.setScrollPosition(this.currentChannelArg);
   }

   /**
    * Builds the whole screen once from the screen size, with every position counted from the panel
    * edges.
    */
   private void layoutWidgets() {
      if (this.autoScroll) {
         this.setSize(GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
         this.friendsBar.setSize(80, 80);
         this.friendsBar.setPosition(this.width - this.friendsBar.getWidth(), 0);
         this.addChild(this.friendsBar);
         this.channelButtons[0].setSelected(true);
         this.sendButton.setImage(985, PartButton.STYLE_PRESS);
         this.sendButton.setPosition(20, this.height - this.sendButton.getHeight() - 12);
         this.addChild(this.sendButton);
         this.chatInput.setTouchable(true);
         // Input width is the panel width minus 510, so a 1280-wide screen gives 770.
         this.chatInput.setSize(this.width - 510, 55);
         this.chatInput.setPosition(194, this.height - this.chatInput.getHeight() - 14);
         this.addChild(this.chatInput);
         this.toolbar.setImage(1018, PartButton.DEFAULT_STYLE);
         this.toolbar.setTouchable(true);
         // The four toolbar hit areas sit side by side at x 0, 64, 130 and 190 inside the toolbar
         // image.
         this.deleteButton.setPosition(0, 0);
         this.deleteButton.setSize(63, 55);
         this.toolbar.addChild(this.deleteButton);
         this.historyButton.setPosition(64, 0);
         this.historyButton.setSize(65, 55);
         this.toolbar.addChild(this.historyButton);
         this.nearbyButton.setPosition(130, 0);
         this.nearbyButton.setSize(63, 55);
         this.toolbar.addChild(this.nearbyButton);
         this.emojiButton.setPosition(190, 0);
         this.emojiButton.setSize(110, 55);
         this.toolbar.addChild(this.emojiButton);
         int toolbarX = this.width - this.toolbar.getWidth() - 20;
         int toolbarY = this.height - this.toolbar.getHeight() - 14;
         this.toolbar.setPosition(toolbarX, toolbarY);
         this.addChild(this.toolbar);
         this.showChannelLabel("【世界】");
         this.statusLabel.setTouchable(true);
         this.addChild(this.statusLabel);
         this.chatTabs.setPosition(25, 100);
         this.chatTabs.setSize(this.width - 240, this.height - 210);
         this.addChild(this.chatTabs);
         this.nearbyTab.setPosition(this.width - 200, 85);
         this.nearbyList.setPosition(this.width - 190, this.nearbyTab.getY() + this.nearbyTab.getHeight() + 5);
         this.nearbyList.setSize(185, this.height - 250);
         this.tabLayout.addWidget(this.nearbyTab, this.nearbyList);
         this.friendsTab.setPosition(this.width - 95, 85);
         // The friends list is placed exactly over the nearby list; tabLayout pairs each tab with
         // its list so only the focused one is in use.
         this.friendsList.setPosition(this.nearbyList.getX(), this.nearbyList.getY());
         this.friendsList.setSize(185, this.height - 250);
         this.tabLayout.addWidget(this.friendsTab, this.friendsList);
         this.addChild(this.tabLayout);
         this.gmTab.setPosition(this.width - 165, this.nearbyList.getY() + this.nearbyList.getHeight() + 5);
         this.addChild(this.gmTab);
         // Divides the width left after 140 among the buttons. On a 1280-wide screen w = 1140 / 6
         // = 190 and padding = (190 - 160) + 50 = 80, so buttons sit at x 80, 270, 460, and so on.
         // Narrow screens clamp the extra to 0, leaving a 50 margin.
         int w = (this.width - 140) / this.channelButtons.length;
         int padding = w - 160;
         padding = (padding < 0? 0 : padding) + 50;

         for(int i = 0; i < this.channelButtons.length; ++i) {
            SpriteWidget button = this.channelButtons[i];
            button.setPosition(w * i + padding, 15);
            button.setOverlay(1065, i, 1064, i);
            button.setSpriteIds(955, 956);
            this.addChild(button);
         }

         this.clearRecordDialog.setImage(1019, PartButton.STYLE_PRESS);
         this.clearRecordDialog.setPosition(20, 24);
         this.addChild(this.clearRecordDialog);
         this.setScrollPosition(this.currentChannelArg);
         this.chatTabs.setShowAll(true);
         this.autoScroll = false;
      }

   }

   /**
    * Label for private chat: the name after the fixed prefix, shortened to fit under 94 pixels.
    * Each loop pass cuts at an earlier index, which also drops the "..." added before, so the
    * result is the longest prefix plus "..." that fits, or "..." alone. With no target the label
    * is blank.
    */
   private void refreshTargetLabel() {
      if(this.targetName.length() != 0) {
         StringBuilder s = new StringBuilder();
         s.append("对");
         s.append(this.targetName);
         if(FontCache.getDefault().measureText(s.toString()) >= 94) {
            for(int i = s.length() - 1; i >= 0; --i) {
               s.setLength(i);
               s.append("...");
               if(FontCache.getDefault().measureText(s.toString()) < 94) {
                  break;
               }
            }
         }

         this.showChannelLabel(s.toString());
      } else {
         this.showChannelLabel("");
      }

   }

   @Override
   public final String getText() {
      return "";
   }

   /**
    * Prefixes the coloured channel name, wraps text that does not begin with '<' in a font tag,
    * and posts the result to chatTabs and the map message panel. The text must be non-empty,
    * because charAt(0) throws on an empty string. The formatted string is returned so handlePacket
    * can reuse it.
    */
   public final String addChannelMessage(int channel, String text) {
      this.layoutWidgets();
      this.tempBuffer.setLength(0);
      String name = (String)channelNames.get(channel);
      String fcolor = (String)channelColors.get(channel);
      HtmlTags.appendColorFont(this.tempBuffer, name, fcolor);
      if(text.charAt(0) != '<') {
         text = HtmlTags.font(text);
      }

      this.tempBuffer.append(text);
      String message = this.tempBuffer.toString();
      this.chatTabs.addEntry(channel, message);
      MapScene.uiManager.messagePanel.addMessage(message);
      return message;
   }

   public final void whisperTo(long id, String name) {
      this.setVisible(true);
      // The whisper starts only if the panel actually became visible.
      if(this.isVisible()) {
         this.startWhisper(id, name);
      }
   }

   @Override
   public final void onYes(ConfirmDialog confirm) {
      // Yes on the channel 8 prompt saves the current channel and label, then switches. From
      // private chat it also resets the filter to all and selects button 0, so the target-only
      // view does not remain.
      if(confirm == this.clearConfirmDialog) {
         if(this.currentChannel == 128) {
            this.lastChannel = this.currentChannel;
            this.savedDraft = this.statusLabel.getText();
            this.currentChannel = 8;
            this.showChannelLabel("【大喇叭】");
            this.currentChannelArg = -1;
            this.chatTabs.setShowAll(true);
            this.channelButtons[0].setSelected(true);
         } else {
            this.lastChannel = this.currentChannel;
            this.savedDraft = this.statusLabel.getText();
            this.currentChannel = 8;
            this.showChannelLabel("【大喇叭】");
         }

         this.sendButton.setSelected(true);
      } else if(this.clearFinishDialog == confirm) {
         this.chatTabs.clearEntries();
      }

   }

   /**
    * Reads a count byte, then per entry an int channel, a sender string and a content string, in
    * that order. The count is a signed byte, so values above 127 read as negative and no entries
    * are processed.
    */
   public final void handlePacket(Packet p) {
      this.layoutWidgets();
      byte size = p.readByte();

      for(int i = 0; i < size; ++i) {
         int channel = p.readInt();
         String sender = p.readString();
         String content = p.readString();
         this.tempBuffer.setLength(0);
         String color = (String)channelColors.get(channel);
         HtmlTags.appendColorFont(this.tempBuffer, "", color);
         // System lines with an empty sender get no name or colon, only the channel-coloured tag
         // and the content.
         if (sender.length() != 0) {
            this.tempBuffer.append(sender);
            HtmlTags.appendColorFont(this.tempBuffer, "：", "ffffff");
         }

         this.tempBuffer.append(content);
         String msg = this.addChannelMessage(channel, this.tempBuffer.toString());
         // Codes 4 and 8 also scroll across the map marquee; incoming private messages highlight
         // the message panel.
         switch(channel) {
         case 4:
         case 8:
            MapScene.marquee.show(msg);
            break;
         case 128:
            MapScene.uiManager.messagePanel.setHighlighted(true);
            break;
         default:
            break;
         }
      }

   }

   @Override
   public final void onPress(Container widget, TouchEvent evt) {
      if (this.friendsBar == widget) {
         this.setVisible(false);
      } else {
         if(this.statusLabel == widget) {
            this.touchHandler.setVisible(true);
         } else if (this.clearRecordDialog == widget) {
            this.clearFinishDialog.showConfirm("清除记录", "是否清除所有记录？",  this);
         } else if (this.gmTab == widget) {
            if (this.gmTimer.isFinished()) {
               this.handleChannelAction(512);
            } else {
               ToastQueue.showToast("请耐心等待！");
            }
         } else if (this.friendsTab == widget) {
            MapScene.mentorScreen.mentorPanel.applyGroup((byte) 1, false);
            this.worldTimer.setRemaining(60);
         } else if(this.nearbyTab == widget) {
            List<Entity> entities = new ArrayList<>();
            MapScene.mapLayer.collectSprites(entities);
            this.nearbyList.onLayoutChanged();

            for (Entity entity : entities) {
               if (entity instanceof Npc) {
                  Npc npc = (Npc) entity;
                  this.appendPlayerEntry(false, npc.getAttributes().getId(), npc.name);
               }
            }

            this.nearbyList.setOrientation(1);
            this.nearbyList.layoutItems(Integer.MAX_VALUE, 1, 0, 10);
            this.worldTimer.setRemaining(60);
         } else if (this.emojiButton == widget) {
            int textWidth = this.chatInput.getTextWidth();
            if (textWidth != 0) {
               if (textWidth <= this.maxInputLength) {
                  if (this.currentChannel == 512 && textWidth < 10) {
                     ToastQueue.showToast("您输入的字数太少，请重新输入！");
                     return;
                  }

                  // GM messages always echo locally, while private ones echo only with a target.
                  // The echo uses a font tag carrying roleID and playerName, so the target's name
                  // is pressable.
                  if ((this.currentChannel == 128 || this.currentChannel == 512) && (this.targetRoleId != -1L || this.currentChannel == 512)) {

                     this.tempBuffer.setLength(0);
                     HtmlTags.appendColorFont(this.tempBuffer, "你对", "ffffff");
                     HtmlTags.appendTag(this.tempBuffer, "font", this.targetName, "fcolor=" + "ffffff", "line=default", "roleID=" + this.targetRoleId, "playerName=" + this.targetName);
                     HtmlTags.appendColorFont(this.tempBuffer, "说：", "ffffff");
                     this.tempBuffer.append(this.inputBuffer);
                     this.addChannelMessage(this.currentChannel, this.tempBuffer.toString());
                  }

                  String s = this.inputBuffer.toString();
                  this.inputHandler.addLine(this.chatInput.getText());
                  // GM text goes through ChatHandler as the input's plain text once the cooldown
                  // is done. Other channels send the tagged inputBuffer, except a private message
                  // to one's own key, which only shows a toast.
                  if (this.currentChannel == 512) {
                     if (this.gmTimer.isFinished()) {
                        String t = this.chatInput.getText();
                        ChatHandler.sendMessage(t);
                     } else {
                        ToastQueue.showToast("请耐心等待！");
                     }
                  } else if (this.targetRoleId == Actor.getInstance().key && this.currentChannel == 128) {
                     ToastQueue.showToast("不能对自己说话！");
                  } else {
                     this.sendMessage(this.currentChannel, s);
                  }

                  // Channel 8 lasts for one message; afterwards the previous channel and label
                  // come back.
                  if (this.currentChannel == 8) {
                     this.currentChannel = this.lastChannel;
                     this.showChannelLabel(this.savedDraft);
                  }

                  this.sendButton.setSelected(false);
                  this.inputBuffer.setLength(0);
                  this.chatInput.onLayoutChanged();
                  this.chatInput.setText("");
               } else {
                  ToastQueue.showToast("超出字符最大限制！");
               }
            }
         } else if (this.nearbyButton == widget) {
            this.scrollHandler.setVisible(true);
         } else if (this.chatInput == widget) {
            // Opens the platform text input with this panel as the target; typed text comes back
            // through setText.
            com.cyvolia.kvm.platform.GameEngine.showInput(this);
         } else if (this.deleteButton == widget) {
            // A long press clears everything; otherwise the last character or the trailing tag is removed.
            if (this.deleteTimer.isFinished()) {
               // A finished timer empties the whole buffer; otherwise trailing text is trimmed.
               this.inputBuffer.setLength(0);
            } else {
               int pos = this.inputBuffer.length() - 1;
               // pos > 0 needs at least two characters, so a one-character buffer is left as it
               // is.
               if (pos > 0) {
                  boolean isItemLink = false;
                  int lastIndex = this.chatInput.getChildCount() - 1;
                  Container last;
                  // If the last input child is a player or item link, the cut starts at the
                  // buffer's last '<'.
                  if (lastIndex >= 0 && (last = this.chatInput.getChild(lastIndex)) instanceof ItemRecord && ((ItemRecord)last).roleId != -1L) {
                     isItemLink = true;

                     while (pos >= 0 && this.inputBuffer.charAt(pos) != '<') {
                        --pos;
                     }
                  }

                  if (!isItemLink) {
                     // A trailing tag is removed whole, back to its '<'.
                     if (this.inputBuffer.charAt(pos) == '>') {
                        for (int i = pos - 1; i >= 0; --i) {
                           if (this.inputBuffer.charAt(i) == '<') {
                              pos = i;
                              break;
                           }
                        }
                     } else if (this.inputBuffer.charAt(pos - 1) == '>') {
                        for (int i = pos - 2; i >= 0; --i) {
                           if (this.inputBuffer.charAt(i) == '<') {
                              pos = i;
                              break;
                           }
                        }
                     }
                  }

                  this.inputBuffer.delete(pos, this.inputBuffer.length());
               }
            }

            // Refreshes the input display in every case, including when nothing was deleted.
            this.chatInput.setText(this.inputBuffer.toString());
         } else if (this.historyButton == widget) {
            this.inputHandler.setVisible(true);
         } else {
            // The all button keeps the current channel, so a private mode with no target falls
            // back to world.
            if(this.channelButtons[0] == widget) {
               this.handleChannelAction(-1);
               if(this.currentChannel == 128 && (this.targetName == null || this.targetName.length() == 0)) {
                  this.currentChannel = 16;
                  this.showChannelLabel("【世界】");
                  this.sendButton.setSelected(false);
               }
            } else if(this.channelButtons[1] == widget) {
               this.handleChannelAction(16);
            } else if(this.channelButtons[2] == widget) {
               this.handleChannelAction(256);
            } else if(this.channelButtons[3] == widget) {
               this.handleChannelAction(32);
            } else if(this.channelButtons[4] == widget) {
               this.handleChannelAction(64);
            } else if(this.channelButtons[5] == widget) {
               this.handleChannelAction(128);
            } else if(this.sendButton == widget) {
               this.handleChannelAction(8);
            }

            // Compares exact classes, so subclasses of ItemRecord or ItemButton do not match here.
            Class<?> widgetClass = widget.getClass();
            if(widgetClass == ItemRecord.class) {
               ItemRecord record = (ItemRecord)widget;
               // A record with a template id opens the item view, flagged by a non-zero item id;
               // otherwise it is a player link, ignored for -1 or one's own key.
               if (record.templetId != 0) {
                  ItemGridPanel.columnLayout.show(record.roleId, record.itemId != 0L, record.templetId, record.itemId);
               } else {
                  long roleId = record.roleId;
                  if (roleId != -1L && roleId != Actor.getInstance().key) {
                     MapScene.playerMenu.show(roleId, record.rawText);
                  }
               }
            } else if(widgetClass == ItemButton.class) {
               ItemButton button = (ItemButton)widget;
               MapScene.playerMenu.show(button.tag, button.getName());
            }

         }
      }
   }

   /**
    * Dims the whole screen at alpha 200 and draws the 80-high top bar, the 86-high bottom bar and
    * a 4-wide divider 210 from the right edge. It then draws image 836 in the top-right corner and
    * a 100-wide outlined box 85 in from the left, as tall as the input box.
    */
   @Override
   protected final void draw(Graphics g, int offsetX, int offsetY, int frame) {
      super.draw(g, offsetX, offsetY, frame);
      g.setColor(0);
      g.setAlpha(200);
      g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
      g.setColor(4075043);
      g.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(), 80);
      g.fillRect(0.0F, this.height - 86, GameEngine.getScreenWidth(), 86);
      g.fillRect(this.width + offsetX - 210, offsetY + 80, 4, this.height - 86 - 80);
      g.setAlpha(255);
      BitmapSprite sprite = ResourceStore.loadImage(836);
      if (sprite != null) {
         sprite.draw(g, this.width + offsetX - sprite.getImageWidth() - 2, offsetY + 2, 0);
      }

      offsetX += 85;
      offsetY += this.chatInput.getY();
      int width = 100;
      int height = this.chatInput.getHeight();
      g.setColor(0);
      g.fillRect(offsetX, offsetY, width, height);
      g.setColor(8216921);
      g.strokeRect(offsetX, offsetY, width, height);
      g.setAlpha(255);
   }

   @Override
   public final void setText(String text) {
      // Null or empty text is ignored. Angle brackets become full-width forms, so typed text can
      // never open or close a tag in inputBuffer.
      if (text != null && text.length() != 0) {
         String t = text.replace('<', '＜').replace('>', '＞');
         // The flag is turned on when the buffer has no tag yet, so the first chunk and the first
         // chunk after an item link get a colour tag; later chunks are appended bare inside it.
         if (!this.colorPending) {
            this.colorPending = this.inputBuffer.indexOf("<") < 0;
         }

         // Channel 8 colours new text with the same value its table entry uses; other channels
         // colour it white.
         if (this.currentChannel == 8) {
            if (this.colorPending) {
               this.inputBuffer.append(HtmlTags.colorFont(t, "f561db"));
               this.colorPending = false;
            } else {
               this.inputBuffer.append(t);
            }
         } else if (this.colorPending) {
            String c = "ffffff";
            this.inputBuffer.append(HtmlTags.colorFont(t, c));
            this.colorPending = false;
         } else {
            this.inputBuffer.append(t);
         }

         this.chatInput.setText(this.inputBuffer.toString());
      }

   }

   /**
    * Adds an item or player link to the input. The text must contain "<font" followed by a '>'.
    * The attributes go in right after "<font", and '[' goes right after the tag's '>'. '[' is
    * inserted first because the attribute insert comes earlier in the string and would shift
    * endIdx. For example, "<font c>Sword</font>" becomes "<font line=default roleID=… templetID=…
    * itemID=… c>[Sword</font>", followed by ']'.
    */
   public final void insertItemLink(String text, long roleId, boolean itemFlag, int templetId, long itemId) {
      long i = !itemFlag ? 0L : itemId;
      this.tempBuffer.setLength(0);
      String attrs = " line=default roleID=" + roleId + " templetID=" + templetId + " itemID=" + i;
      this.tempBuffer.append(text);
      int startIdx = this.tempBuffer.indexOf("<font");
      int attrIdx = startIdx + "<font".length();
      int endIdx = this.tempBuffer.indexOf(">", attrIdx) + 1;
      this.tempBuffer.insert(endIdx, '[');
      this.tempBuffer.insert(attrIdx, attrs);
      this.inputBuffer.append(this.tempBuffer);
      this.inputBuffer.append(']');
      this.chatInput.setText(this.inputBuffer.toString());
      // Makes the next typed text start a new colour tag outside the link.
      this.colorPending = true;
   }

   /**
    * Fills the friends column, one row per entry, with each entry's role id and name; the raw list
    * is cast, so every element must be an ApprenticeDetailPanel.
    */
   public final void setEntries(List players) {
      this.friendsList.onLayoutChanged();

      for (ApprenticeDetailPanel entry : (List<ApprenticeDetailPanel>) players) {
         this.appendPlayerEntry(true, entry.getInfo().roleId, entry.getInfo().name);
      }

      this.friendsList.setOrientation(1);
      this.friendsList.layoutItems(Integer.MAX_VALUE, 1, 0, 10);
   }

   /**
    * Each activation restarts the refocus timer and queues scrollTask on the sync thread to focus
    * the first tab.
    */
   @Override
   public final void onActivate() {
      this.layoutWidgets();
      this.tabGroup.clear();
      this.recenter();
      this.worldTimer.setRemaining(60);
      GameEngine.runOnSyncThread(this.scrollTask);
   }

   /**
    * Declining either prompt leaves the channel unchanged and only deselects the channel 8 button.
    */
   @Override
   public final void onNo() {
      this.sendButton.setSelected(false);
   }

   @Override
   public final void update(int frames) {
      super.update(frames);
      // Every 60 units the focused tab is focused again, then the timer restarts.
      if (this.worldTimer.isFinished()) {
         this.tabLayout.focusAtIndex(this.tabLayout.getFocusedIndex());
         this.worldTimer.setRemaining(60);
      }

   }

   /**
    * Reads one boolean; success posts a thank-you line in the GM channel, and the 10-unit GM
    * cooldown restarts either way.
    */
   public final void handleReply(Packet p) {
      if (p.readBoolean()) {
         this.addChannelMessage(512, "感谢您的热情参与，我们将尽快处理您提出的宝贵意见！");
      }

      this.gmTimer.setRemaining(10);
   }

   @Override
   public final void onDrag(Container widget, TouchEvent evt) {
      // Dragging on the delete button arms the 1-unit timer that onPress checks.
      if (this.deleteButton == widget) {
         this.deleteTimer.setRemaining(1);
      }

   }

   @Override
   public final void onDeactivate() {
      // On close, the tab group and the shared request handler are cleared and the map UI is shown
      // again.
      this.tabGroup.clear();
      RequestHandler.INSTANCE.clear();
      MapScene.uiManager.setVisible(true);
   }

   protected final void onInit() {
   }

   @Override
   public final void onDismiss() {
      this.sendButton.setSelected(false);
   }
}
