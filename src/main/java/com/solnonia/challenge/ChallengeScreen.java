/*
 * Builds and drives the challenge panel. onActivate creates the menu and its buttons once; each
 * activation then recenters the panel, shows the loading indicator and sends a request. Server
 * replies are decoded by loadBattleData, updateSlots, loadEntries and the apply and set methods,
 * each reading DataReader fields in a fixed order. The decoded values sit in fields shared with
 * onResize, which paints rewards, the countdown and assist texts, and with dispatchTouch and
 * onPress, which turn taps into packets or a battle. onDeactivate drops the lists so that the next
 * loadBattleData rebuilds them.
 */
package com.solnonia.challenge;

import com.solnonia.KnightGameLogic;
import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;
import com.solnonia.ui.FeatureGate;
import com.solnonia.ui.SellDialog;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.Listener;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.Logger;
import com.cyvolia.kvm.platform.TouchEvent;

/**
 * 挑战界面, 子面板: RankingScreen 与 RewardScreen
 */
public final class ChallengeScreen
  extends Widget
  implements Listener {
   final String title = "[查看]";
   PartPanel menu = null;
   int offsetX;
   int offsetY;
   /**
    * Remaining challenges. onPress refuses to start a battle at zero or below, and onResize prints
    * the value.
    */
   int challengesLeft;
   int extraCost = 0;        // 增加次数的花费, -1 表示已达上限
   int extraLimit = 0;

   String message;
   GridPanel monsterList = null;    // 战况列表
   PartGroup scrollPanel = null;
   ViewGroup2 battleList = null;

   int rewardGold;
   int rewardGems ;
   int rewardTickets;

   CountdownTimer cooldownTimer = new CountdownTimer(false);
   /**
    * 0 or 1. With 1 the battle button sends packet 1913; with 0 it opens rankPanel and sends 1927.
    * loadBattleData and setBattleMode set it to 1; resetAttackMode and a successful onBattleResult
    * set it to 0.
    */
   byte mode = 0;
   /**
    * Once this countdown has finished, a battle-button tap switches mode to 1, and onResize shows
    * the claim text instead of the remaining time.
    */
   CountdownTimer refreshTimer = new CountdownTimer(false);

   private SellDialog actionBar = null;
   /**
    * Index 0 holds the record with both an attacker and a target; indexes 1 to 5 hold ordinary
    * records, newest at 1. The array is nulled by onDeactivate and dispatchTouch, and recreated by
    * loadBattleData and updateSlots.
    */
   Slot[] slots = new Slot[6];
   /**
    * Up to five target buttons, reused across loads. Their ids 200 to 204 fall in the range that
    * dispatchTouch checks for the cooldown toast.
    */
   Entry[] entries = new Entry[5];

   private RichTextView[] assistSprites = new RichTextView[3];
   int assistCount;
   private TextPanel refreshButton = new TextPanel("刷新");
   private TextPanel addButton = new TextPanel("增加");
   private SpriteWidget resultButton = new SpriteWidget();
   private SpriteWidget battleButton = new SpriteWidget();
   private ConfirmDialog dialog = new ConfirmDialog();
   private ConfirmListener dialogListener = new ChallengeListener(this);
   byte dialogAction = 0;
   private RankingScreen helpPanel;
   private RewardScreen rankPanel;

   public ChallengeScreen()
   {
      setSize(800, 480);
      actionBar = new SellDialog(null);
      helpPanel = new RankingScreen();
      rankPanel = new RewardScreen();
   }

   private static int replaceMarker(StringBuilder text, String marker, String replacement)
   {
      int i = 0;
      while (i < text.length()) {
         int k = 0;
         int m = 0;
         for (;;) {
            // k counts the characters matched so far, so the text is rewritten only when k equals
            // the full marker length.
            if ((m >= marker.length()) || (i + m >= text.length())) {
               if (k != marker.length()) {
                  break;
               }
               text.delete(i, i + k);
               text.insert(i, replacement);
               return i;
            }
            if (text.charAt(i + m) != marker.charAt(m)) {
               break;
            }
            k = m + 1;
            m += 1;
         }
         i += 1;
      }

      // 未找到标记
      return 0;
   }

   /**
    * Moves slots[1..4] to slots[2..5]: with a length of 6 that copies 4 elements and drops the old
    * slots[5]. slots[1] stays in place until the caller overwrites it. The argument is only
    * compared to 1, and callers pass slots.length - 1.
    */
   private void shiftSlots(int lastIndex)
   {
      if (lastIndex != 1) {
         // 将 slots[1..] 整体后移一位
         System.arraycopy(this.slots, 1, this.slots, 2, this.slots.length - 2);
      }
   }

   /**
    * Reads one ordinary record as text, name, id and start time, in that order. Callers run it
    * even for records they discard, so the reader stays aligned. The name position starts as the
    * character index from replaceMarker and is then replaced by the x and width of the laid-out
    * type-24 widget whose text equals the name, if one exists.
    */
   private Slot buildSlot(DataReader reader) {
      StringBuilder text = new StringBuilder(reader.readString());
      String itemName = reader.readString();
      long itemId = reader.readLong();
      long startTime = reader.readLong();
      Slot slot = new Slot(this);
      slot.itemName = itemName;
      slot.itemId = itemId;
      // 名字在文字中的开始位置.
      slot.actionStart = replaceMarker(text, "@name", itemName);
      // 名字宽度
      slot.actionWidth = FontCache.getDefault().measureText(itemName);
      slot.startTime = startTime;
      // The layout wraps at 400, but the slot is then widened to 700 while keeping the height the
      // layout produced.
      slot.layoutAuto(FontCache.getDefault(), text.toString(), 400);
      slot.setSize(700, slot.getHeight());
      int i = 0;

      while (i < slot.getChildCount()) {
         Container child = slot.getChild(i);
         if (child.getType() == 24) {
            TextWidget textWidget = (TextWidget)child;
            if (textWidget.getText().equals(itemName)) {
               slot.actionStart = textWidget.getX();
               slot.actionWidth = textWidget.getWidth();
               break;
            }
         }
         i += 1;
      }

      return slot;
   }

   /**
    * 设为不可领取并更新倒计时
    */
   public final void resetAttackMode(DataReader reader)
   {
      mode = 0;
      refreshTimer.setRemainingMillis(reader.readInt());
   }

   @Override
   public final void onPress(Container source, TouchEvent event)
   {
      // A tap starts battle type 5 against entry.id only when challenges remain, the id is
      // non-zero and the cooldown has finished. An empty entry or a running cooldown is ignored
      // without a message.
      if ((source instanceof Entry))
      {
         Entry entry = (Entry)source;

         if (challengesLeft <= 0) {
            ToastQueue.showToast("可挑战次数不足");
         } else {
            if ((entry.id == 0L) || (!cooldownTimer.isFinished())) {
               return;
            }

            MapScene.inputPanel.enterBattle((byte)5, entry.id);
         }
      }
   }

   @Override
   public final void onAttach(Graphics g, int x, int y) {}


    /**
     * 点击事件的处理
     * @param event 事件
     * @return boolean
     */
    @Override
    public final boolean dispatchTouch(TouchEvent event)
    {
      // When hitTest is true the panel hides and drops the slots array, which the next load
      // recreates.
      if (super.hitTest(event)) {
          setVisible(false);
          slots = null;
      } else if (super.dispatchTouch(event)) {
          Container target = super.getTouchedChild();
          // Only events on a child with action 1 reach the buttons; every other event is consumed,
          // because this method returns true on all paths.
          if ((target == null) || (event.action != 1)) {
            return true;
          }

          Logger.log("jcccccc = " + target.getId());
          if (target == addButton) {   // 增加挑战次数
            if (extraCost == -1) {
              ToastQueue.showToast("增加次数已达上限！");
            } else {
              String tip = "增加挑战次数需要扣除" + extraCost + "金币或礼券，是否继续？";
              dialogAction = 0;
              dialog.showConfirm("温馨提示", tip, dialogListener);
            }
          } else if (target == resultButton) {
            helpPanel.setVisible(true);
            MessageDialog.showLoading();
            OutgoingMessage packet = PacketHandler.createPacket(1926);
            ConnectionManager connection = ConnectionManager.INSTANCE;
            connection.sendToGame(packet);
          } else if (target == battleButton) {
            // A finished timer switches mode to 1 here even without a server message, so this tap
            // claims the reward.
            if (refreshTimer.isFinished()) {
               mode = 1;
            }

            if (mode == 1) {
                // 可领取
               MessageDialog.showLoading();
               OutgoingMessage packet = PacketHandler.createPacket(1913);
               ConnectionManager connection = ConnectionManager.INSTANCE;
               connection.sendToGame(packet);
            }
            else if (mode == 0) {
               rankPanel.showCentered();
               MessageDialog.showLoading();
               OutgoingMessage packet = PacketHandler.createPacket(1927);
               ConnectionManager connection = ConnectionManager.INSTANCE;
               connection.sendToGame(packet);
            }
          } else if ((target.getId() >= 200) && (target.getId() < 210))
          {
            if (!cooldownTimer.isFinished()) {
               ToastQueue.showToast("请等待冷却时间完成!");
            }
          } else if (refreshButton == target) {
            ConnectionManager connection = ConnectionManager.INSTANCE;
            OutgoingMessage packet = PacketHandler.createPacket(1606);
            connection.sendToGame(packet);
          }
      }
      return true;
    }


    @Override
    public final void onActivate()
    {
      // The menu and buttons are built once; later activations reuse them and only recenter and
      // refetch.
      if (menu == null)
      {
         menu = ResourceFacade.getSprite(10020);
         addChild(menu);
         setSize(menu.getWidth(), menu.getHeight());
         recenter();
         addListener(this);
         resultButton.setSpriteIds(2490, 2489);
         resultButton.setOverlay(1189, 1, 1189, 0);
         battleButton.setSpriteIds(2491, 2489);
         battleButton.setOverlay(1190, 1, 1190, 0);
         resultButton.setPosition(325, 225);
         battleButton.setPosition(606, 416);
         addButton.setPosition(205, 242);
         refreshButton.setPosition(682, 242);
         menu.addChild(battleButton);
         menu.addChild(resultButton);
         menu.addChild(refreshButton);
         menu.addChild(addButton);
      }
      // Centers the menu on screen. The offsets place helpPanel just right of the result button,
      // in screen coordinates.
      offsetX = ((GameEngine.getScreenWidth() - menu.getWidth()) / 2);
      offsetY = ((GameEngine.getScreenHeight() - menu.getHeight()) / 2);
      if (helpPanel != null) {
         helpPanel.setPosition(offsetX + resultButton.getX() + resultButton.getWidth(), offsetY + 15);
      }
      menu.refreshAll();
      // Loads image 1188, which onResize and Entry.draw draw numbers from; onDeactivate releases
      // it.
      ResourceStore.loadImage(1188);
      MessageDialog.showLoading();
      OutgoingMessage packet = PacketHandler.createPacket(1904);
      ConnectionManager connection = ConnectionManager.INSTANCE;
      connection.sendToGame(packet);
    }

   public final void setBattleMode(DataReader reader)
   {
      mode = 1;
      refreshTimer.setRemainingMillis(reader.readInt());
   }

   @Override
   public final void setShown(boolean visible)
   {
      // Hiding is always allowed. Showing requires FeatureGate.challengeUnlocked; otherwise only a
      // toast appears and visibility is unchanged.
      if ((!visible) || (FeatureGate.challengeUnlocked)) {
         super.setShown(visible);
      } else {
         ToastQueue.showToast("请升级或做任务开启系统！");
      }
   }

    @Override
    public final void onResize(Graphics g, int x, int y)
    {
        // Nothing is painted until image 1188 is loaded.
        BitmapSprite image = ResourceStore.loadImage(1188);
        int i;
        if (image != null)
        {
            if (refreshTimer.isFinished())
            {
                KnightGameLogic.drawOutlinedString(g, "马上领取", x + 550, y + 439, 1, 0, -1);
            }
            else
            {
                // A countdown of an hour or more shows whole hours only; a shorter one uses the
                // timer's own text.
                int j = refreshTimer.getHours();
                KnightGameLogic.drawOutlinedString(g, "领奖倒计时", x + 550, y + 424, 1, 0, -1);
                if (j > 0) {
                    KnightGameLogic.drawOutlinedString(g, j + "小时", x + 550, y + 450, 1, 0, -1);
                } else {
                    KnightGameLogic.drawOutlinedString(g, refreshTimer.toString(), x + 550, y + 450, 1, 0, -1);
                }
            }
            image.drawNumberAligned(g, x + 133, y + 453, rewardGold, 0);
            image.drawNumberAligned(g, x + 290, y + 453, rewardGems, 0);
            image.drawNumberAligned(g, x + 449, y + 453, rewardTickets, 0);
            g.setColor(16777215);
            g.drawText(challengesLeft + "", x + 170, y + 244, 0);

            // Each assist text is centered in a 110-wide column: a width of 70 gives an offset of
            // (110 - 70) / 2 = 20. One text uses the middle column at 362, two add the left column
            // at 93, and three add the right column at 623. Any other count draws none.
            if (assistCount == 1)
            {
                int i1 = 110;
                int j1 = (i1 - assistSprites[0].getWidth()) / 2;
                assistSprites[0].paint(g, x + 362 + j1, y + 60, 0);
            }
            else if (assistCount == 2)
            {
                int k = 110;
                int j1 = (k - assistSprites[0].getWidth()) / 2;
                assistSprites[0].paint(g, x + 362 + j1, y + 57, 0);
                i = 110;
                int m = (i - assistSprites[1].getWidth()) / 2;
                assistSprites[1].paint(g, x + 93 + m, y + 65, 0);
            }
            else if (assistCount == 3) {
                int j = 110;
                int k = (j - assistSprites[0].getWidth()) / 2;
                assistSprites[0].paint(g, x + 362 + k, y + 61, 0);
                i = 110;
                int m = (i - assistSprites[1].getWidth()) / 2;
                assistSprites[1].paint(g, x + 93 + m, y + 71, 0);
                int n = 110;
                int i1 = (n - assistSprites[2].getWidth()) / 2;
                assistSprites[2].paint(g, x + 623 + i1, y + 71, 0);
            }
        }
    }

  public final void onBattleResult(DataReader reader)
  {
    MessageDialog.hideAll();
    // Reads a flag and then a message. Only when the flag is true is mode reset to 0 and a further
    // int read for the countdown.
    if (reader.readBoolean()) {
      mode = 0;
      ToastQueue.showToast(reader.readString());
      refreshTimer.setRemainingMillis(reader.readInt());
    } else {
      ToastQueue.showToast(reader.readString());
    }
  }

  @Override
  public final void onDetach() {}

    /**
     * Decodes the whole panel in this order: claim flag, countdown, gold, gems, tickets, assist
     * texts, the optional attack record, ordinary records, remaining challenges, targets through
     * loadEntries, and extra cost. Reading any field out of order shifts every later one.
     */
    public final void loadBattleData(DataReader reader)
    {

        if (reader.readBoolean()) {
            mode = 1;
        }
        refreshTimer.setRemainingMillis(reader.readInt());

        // 战况列表在首次加载时创建
        if (monsterList == null) {
            monsterList = new GridPanel();
            addChild(monsterList);
        }
        monsterList.onLayoutChanged();
        if (scrollPanel == null) {
            scrollPanel = new PartGroup();
        }
        // scrollPanel and battleList must exist before loadEntries, which uses them without null
        // checks.
        scrollPanel.clear();
        if (battleList == null) {
            battleList = new ViewGroup2();
            battleList.setId(500);
            addChild(battleList);
        }
        battleList.onLayoutChanged();

        ResourceFacade.getImage(1188);

        if (slots == null) {
            slots = new Slot[6];
        }

        // 奖励数值
        rewardGold = reader.readShort();
        rewardGems = reader.readInt();
        rewardTickets = reader.readShort();


        assistCount = reader.readByte();
        // Every assist string is read, even past three, but only the first three are kept.
        for (int indx = 0; indx < assistCount; indx++)
        {
            String assistText = reader.readString();
            if (indx >= assistSprites.length)
            {
                continue;
            }
            assistSprites[indx] = new RichTextView();
            assistSprites[indx].layoutAutoWrap(assistText);
        }

        // 第一条战况(含攻击方与目标)
        byte hasAttack = reader.readByte();
        // The attack record reuses slots[0] and replaces both @atk and @target, so it has two
        // clickable names.
        if (hasAttack > 0)
        {
            String atkName = reader.readString();
            long atkId = reader.readLong();

            String descName = reader.readString();
            long descId = reader.readLong();
            StringBuilder text = new StringBuilder(reader.readString());
            long startTime = reader.readLong();
            Slot slot = null;

            try
            {
                slot = slots[0];
            } catch (Exception e) {
            }

            if (slot == null) {
                slot = new Slot(this);
                slots[0] = slot;
            }

            monsterList.addChild(slot);
            slot.itemName = atkName;
            slot.itemId = atkId;
            slot.actionStart = replaceMarker(text, "@atk", atkName);

            slot.targetName = descName;
            slot.targetId = descId;
            slot.targetStart = replaceMarker(text, "@target", descName);
            slot.startTime = startTime;

            // Text starting with '<' goes through layoutAutoWrap. Other text goes through
            // layoutAuto with Integer.MAX_VALUE as the width, where buildSlot passes 400. An empty
            // text throws at charAt(0).
            if (text.charAt(0) == '<')
            {
                slot.layoutAutoWrap(text.toString());

            }
            else
            {
                slot.layoutAuto(FontCache.getDefault(), text.toString(), 2147483647);
            }

            slot.setSize(700, slot.getHeight());

            // Pixel positions of the laid-out name widgets replace the character indexes. The loop
            // stops at the target match, so an attacker widget after it is never checked.
            for (int indx = 0;indx < slot.getChildCount();indx++)
            {
                Container child = slot.getChild(indx);
                if (child.getType() == 24)
                {
                    TextWidget textWidget = (TextWidget)child;
                    if (textWidget.getText().equals(atkName))
                    {
                        slot.actionStart = textWidget.getX();
                        slot.actionWidth = textWidget.getWidth();
                    }
                    else if (textWidget.getText().equals(descName))
                    {
                        slot.targetStart = textWidget.getX();
                        slot.targetWidth = textWidget.getWidth();
                        break;
                    }
                }
            }
            slot.setSize(700, 30);
        }


        byte usualAttack = reader.readByte();
        // Ordinary records fill slots[1..usualAttack]. buildSlot runs before the bounds check, so
        // records past index 5 are still consumed. If an index is taken, the slots shift right
        // first and the new record then takes that index.
        for (int indx = 1;indx < usualAttack + 1;indx++)
        {
            Slot slot = new Slot(this);
            slot = buildSlot(reader);
            if (indx >= slots.length)
            {
                continue;
            }
            if (slots[indx] == null)
            {
                slots[indx] = slot;
            }
            else
            {
                shiftSlots(slots.length - 1);
                slots[indx] = slot;
            }
        }

        // slots[0] was already added above, so indexes 1 to 5 follow it.
        for (int indx = 1;indx < slots.length;indx++)
        {
            if (slots[indx] != null) {
                monsterList.addChild(slots[indx]);
            }
        }
        monsterList.setOrientation(1);
        monsterList.layoutItems(100, 1, 5, 7);
        monsterList.setPosition(49, 290);
        monsterList.setSize(width, 127);

        // 剩余挑战次数
        challengesLeft = reader.readShort();

        loadEntries(reader);
        // 需要花费
        extraCost = reader.readShort();
        MessageDialog.hideLoading();
    }

  public final RewardScreen getRankPanel()
  {
    if (rankPanel == null) {
      rankPanel = new RewardScreen();
    }
    return rankPanel;
  }

  // 刷新单个
  public final void updateSlots(DataReader reader)
  {
    // The reader is left unread while the panel is hidden.
    if (!isVisible()) {
      return;
    }

    // After gems and tickets, one ordinary record is read; after the shift it becomes the newest,
    // at slots[1]. monsterList must already exist from loadBattleData.
    rewardGems = reader.readInt();
    rewardTickets = reader.readShort();
    if (slots == null) {
      slots = new Slot[6];
    }
    shiftSlots(slots.length - 1);
    Slot slot = new Slot(this);
    slot = buildSlot(reader);
    slots[1] = slot;
    for (int i = 1; i < slots.length; i++) {
      Logger.log("new=" + slots[i]);
    }
    // The first child is captured before onLayoutChanged and re-added only if it is the attack
    // record, so that record stays ahead of the ordinary ones.
    if (monsterList.getChildCount() > 0) {
      Container child = monsterList.getChild(0);
      monsterList.onLayoutChanged();
      if (child == slots[0]) {
        monsterList.addChild(child);
      }
    }
    for (int j = 1; j < slots.length; j++) {
      if (slots[j] != null) {
        monsterList.addChild(slots[j]);
      }
    }
    monsterList.setOrientation(1);
    monsterList.layoutItems(100, 1, 5, 5);
    monsterList.setPosition(30, 280);
    monsterList.setSize(monsterList.getContentWidth(), 130);
  }

  public final RankingScreen getHelpPanel()
  {
    if (helpPanel == null) {
      helpPanel = new RankingScreen();
    }
    return helpPanel;
  }

    // 读取挑战目标列表
    public final void loadEntries(DataReader reader) {
        // Relies on scrollPanel and battleList from loadBattleData; after onDeactivate both are
        // null.
        scrollPanel.clear();
        battleList.onLayoutChanged();
        byte count = reader.readByte();
        for (int i = 0; i < count; i++) {
           // Entries past five are read field by field and discarded, so the rest of the packet
           // stays aligned.
           if (i >= entries.length) {
              reader.readLong();
              reader.readString();
              reader.readInt();
              reader.readShort();
              reader.readShort();
              continue;
           }
           Entry entry = entries[i];

           if (entry == null) {
              entry = entries[i] = new Entry(this, i);
           }


           entry.setId(200 + i);
           entry.id = reader.readLong();
           entry.name = reader.readString();
           String str = "Lv " + reader.readInt();
           entry.label = str;
           // Set to 0 so that Entry.draw measures the new label again.
           entry.labelWidth = 0;
           entry.iconId = reader.readShort();
           entry.count = reader.readShort();
           scrollPanel.add(entry);
           battleList.addChild(entry);
        }
        battleList.setSize(1205, 101);
        battleList.setPosition(38, 109);
    }

  public final CountdownTimer getCooldownTimer()
  {
    return cooldownTimer;
  }

  public final void applyExtraCost(DataReader reader)
  {
    // The cost read last may be -1, which dispatchTouch treats as the limit having been reached.
    challengesLeft = reader.readShort();
    message = reader.readString();
    extraCost = reader.readShort();
    MessageDialog.hideLoading();
    ToastQueue.showToast(message);
  }

  public final void applyExtraLimit(DataReader reader)
  {
    message = reader.readString();
    extraLimit = reader.readShort();
    MessageDialog.hideLoading();
    cooldownTimer.clear();
    ToastQueue.showToast(message);
  }


    // 释放资源
    @Override
    public final void onDeactivate()
    {
        // Lists not yet built by loadBattleData are skipped. They are nulled so the next load creates them
        // anew.
        menu.updateAll();
        // Releases the image that onActivate loaded. menu is used above without a check, so
        // onActivate must have run first.
        ResourceStore.releaseImage(1188);
        if (monsterList != null) {
            monsterList.onLayoutChanged();
        }
        if (battleList != null) {
            detachTree(this.battleList);
            battleList.onLayoutChanged();
        }
        battleList = null;
        if (slots != null) {
            for (int i = 0; i < slots.length; i++) {
                slots[i] = null;
            }
        }
        slots = null;
        if (monsterList != null) {
            detachTree(monsterList);
        }
        monsterList = null;
        if (scrollPanel != null) {
            scrollPanel.clear();
        }
        scrollPanel = null;



    }
}
