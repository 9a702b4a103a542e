/*
 * Runs a two-tab gem screen: an inlay tab that lists card groups, their equipment rows and up to
 * six gem sockets, and a merge tab that combines gems. Touches arrive in onPress, which branches
 * on the tab the LayoutContainer has focused and on the touched widget, updates the selection
 * fields and sends requests through PacketHub. The server result handlers each read a leading
 * success flag, then either fields in a fixed order or an error string shown as a toast.
 * onActivate builds the widget tree once, then clears all selection state and requests the group
 * list on every activation; onDeactivate releases the loaded sprites and image.
 */
package com.solnonia.codec;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.data.Card;
import com.solnonia.dialog.PopupDialog;
import com.solnonia.mount.PacketHub;
import com.solnonia.mount.RequestHandler;
import com.solnonia.shop2.Item;
import com.solnonia.shop2.ItemCell;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.UiFlags;
import com.solnonia.ui.SpriteWidget;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.LayoutContainer;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.Arrays;
import java.util.List;

public final class GemSocketScreen extends Widget {
   private TextWidget hintLabel;
   private PartButton removeButton;
   /**
    * Socket buttons taken from sprite parts 101 to 106 in onActivate; each userData holds the
    * Record it shows, or null when the socket is empty.
    */
   private final PartButton[] equipSlots = new PartButton[6];
   private final PartButton closeButton = new PartButton();
   private final SpriteWidget countButton = new SpriteWidget();
   private final SpriteWidget autoMergeButton = new SpriteWidget();
   public final Container inlayPanel = new ViewGroup2();
   public final Container mergePanel = new ViewGroup2();
   /**
    * Tab container: the inlay page is index 0 and the merge page index 1, in the order onActivate
    * adds them; its focused widget picks the branch in onPress.
    */
   final LayoutContainer screenManager = new LayoutContainer((byte)1);
   private TextWidget statusLabel;
   private PopupDialog dialog = new PopupDialog();
   /**
    * Group last picked in the group list; onGroupsResult and onRefreshResult write their parsed
    * data into it, so a reply that arrives with no group selected is not stored.
    */
   private RoundPanel selectedGroup;
   /**
    * Equipment row whose sockets are shown; set by a touch on the inlay tab and cleared on every
    * activation.
    */
   PlayerRow selectedEquipment;
   private ViewGroup2 groupList = new ViewGroup2();
   private final EmptySlotPanel equipList = new EmptySlotPanel();
   /**
    * Given as the listener of the "卸载" button in a socket's popup; it calls unsocketGem with
    * pendingSlot.
    */
   private PartListenerAdapter unequipCallback = new GemUnsocketListener(this);
   /**
    * Record of the socket last touched; its first is sent as the gem id on unsocketing, and
    * onUnsocketResult finds the record to drop by matching first.
    */
   Record pendingSlot;
   /**
    * Filled from the group list reply; auto merge is refused while it is false.
    */
   private boolean vipActive;
   /**
    * Merge preview from onStatsResult: first is shown when the result icon is touched, second is
    * the result icon, and state is the highest merge count the +/max buttons allow.
    */
   private StatsSnapshot mergeState = new StatsSnapshot();
   /**
    * True until the first onActivate has built the widgets, then false so later activations skip
    * the build.
    */
   private boolean initialized = true;

   /** Sends the socket request for the selected gem into the selected equipment. */
   static void socketSelectedGem(GemSocketScreen screen) {
      // The merge tab also sets selectedGem, so socketing only goes ahead while the inlay tab is
      // focused.
      PartButton focused = screen.screenManager.getFocused().widget;
      if(screen.selectedGem != null && screen.inlayTab == focused) {
         if(screen.selectedEquipment != null) {
            Record[] records = screen.selectedEquipment.bonus.records;
            // version holds the filled-socket count from updateEquipSlots; equal to the capacity
            // means every socket is full. For example, 2 of 3 filled goes on to the duplicate
            // check.
            if(screen.selectedEquipment.bonus.version != records.length) {
               // At most one gem of each category per equipment: any filled socket whose kind
               // equals the gem's category stops the request.
               for(int i = 0; i < records.length; ++i) {
                  Record record = records[i];
                  if(record != null && record.kind == screen.selectedGem.category) {
                     ToastQueue.showToast("不能镶嵌相同的宝石！");
                     return;
                  }
               }

               // Sends the actor key, the equipment's slot and expireTime, and the gem's
               // expireTime.
               PacketHub.sendRequest(Actor.getInstance().key, screen.selectedEquipment.player.getSlot(), screen.selectedEquipment.player.expireTime, screen.selectedGem.expireTime);
               return;
            }

            ToastQueue.showToast("装备已镶满宝石！");
         } else {
            ToastQueue.showToast("请选择一个装备！");
         }
      }

   }

   /**
    * Sends the given gem id together with the selected equipment's slot and expireTime; nothing is
    * sent while no equipment is selected.
    */
   static void unsocketGem(GemSocketScreen screen, int gemId) {
      if(screen.selectedEquipment != null) {
         PacketHub.sendRequest(Actor.getInstance().key, screen.selectedEquipment.player.getSlot(), screen.selectedEquipment.player.expireTime, gemId);
      }

   }

   /**
    * Redraws the equipment icon, the six socket buttons and the count hint from equip, and
    * recounts its filled sockets into bonus.version. For example, records [A, null, B, null] give
    * icons in slots 0 and 2, empty slots 1, 3, 4 and 5, version 2 and the hint "宝石数:2/4". A null
    * equip clears the icon, the hint and every slot.
    */
   private void updateEquipSlots(PlayerRow equip) {
      int i;
      if(equip != null) {
         this.removeButton.setImage(equip.player.iconId, PartButton.DEFAULT_STYLE);
         // Reset before counting, so version ends as the number of non-null records among the
         // first six.
         equip.bonus.version = 0;

         for(i = 0; i < this.equipSlots.length; ++i) {
            PartButton slot = this.equipSlots[i];
            if(i < equip.bonus.records.length && equip.bonus.records[i] != null) {
               Record record = equip.bonus.records[i];
               if(record != null) {
                  slot.setImage(record.second, PartButton.DEFAULT_STYLE);
                  slot.userData = record;
                  ++equip.bonus.version;
               }
            } else {
               slot.setImage(-1, PartButton.DEFAULT_STYLE);
               slot.userData = null;
            }
         }

         this.hintLabel.setText("宝石数:" + equip.bonus.version + "/" + equip.bonus.records.length);
      } else {
         this.removeButton.setImage(-1, PartButton.DEFAULT_STYLE);
         this.hintLabel.setText("");

         for(i = 0; i < this.equipSlots.length; ++i) {
            PartButton slot = this.equipSlots[i];
            slot.setImage(-1, PartButton.DEFAULT_STYLE);
            slot.userData = null;
         }
      }

   }

   /**
    * When no equipment is selected the reply is left unread; on success the packet's socket block
    * replaces the selected equipment's sockets.
    */
   public final void onSocketResult(Packet packet) {
      if(this.selectedEquipment != null) {
         if(packet.readBoolean()) {
            this.readEquipment(this.selectedEquipment, packet);
         } else {
            ToastQueue.showToast(packet.readString());
         }
      }

   }

   /**
    * Reads a socket block: a capacity byte, a filled-count byte, then one kind byte, first int and
    * second int for each filled socket. Filled records always come first and the rest stay null;
    * capacity 3 with count 1 reads one triple and leaves indices 1 and 2 empty. A new SocketInfo
    * replaces equip.bonus, and the slots are then redrawn for selectedEquipment, which need not be
    * equip.
    */
   private void readEquipment(PlayerRow equip, Packet in) {
      SocketInfo bonus = new SocketInfo();
      equip.bonus = bonus;

      byte alen = in.readByte();
      bonus.version = in.readByte();
      bonus.records = new Record[alen];

      for(int i = 0; i < bonus.records.length; ++i) {
         if(i < bonus.version) {
            bonus.records[i] = new Record();
            bonus.records[i].kind = in.readByte();
            bonus.records[i].first = in.readInt();
            bonus.records[i].second = in.readInt();
         } else {
           bonus.records[i] = null;
         }
      }

      this.updateEquipSlots(this.selectedEquipment);
   }

   /**
    * Fills the equipment list with the group's rows, stacked at row height plus one: rows 40 high
    * sit at y 0, 41 and 82. The shared row panel is cleared first so only this group's rows join
    * it. A null group only clears the status text.
    */
   private void refreshGroups(RoundPanel group) {
      if(group != null) {
         this.equipList.onLayoutChanged();
         PlayerRow.sharedPanel.clear();

         for(int i = 0; i < group.rows.length; ++i) {
            PlayerRow row = group.rows[i];
            row.setPosition(0, (row.getHeight() + 1) * i);
            row.setGroup(PlayerRow.sharedPanel);
            this.equipList.addChild(row);
         }

         this.equipList.layoutItems(Integer.MAX_VALUE, 1, this.equipList.getWidth(), 0);
         this.statusLabel.setText(group.summary);
      } else {
         this.statusLabel.setText("");
      }

   }

   /**
    * Reads a count byte and then that many strings, each followed by two spaces; "A" and "B" give
    * "A  B  ", and a count of zero gives an empty summary.
    */
   private static void readGroup(RoundPanel group, Packet in) {
      byte count = in.readByte();
      String summary = "";

      for(int i = 0; i < count; ++i) {
         summary = summary + in.readString() + "  ";
      }

      group.summary = summary;
   }

   /**
    * Null clears the label instead of passing null to setText.
    */
   private void setStatus(String status) {
      if(status != null) {
         this.statusLabel.setText(status);
      } else {
         this.statusLabel.setText("");
      }

   }

   /**
    * Merge-page parts 100 to 105: 0 and 1 show the source gem's icon, 2 the result icon, 3 lowers
    * the count, 4 raises it and 5 sets it to the maximum.
    */
   private final PartButton[] actionButtons = new PartButton[6];
   /**
    * Holds the merge count as text; it is parsed whenever a count button or the merge button is
    * pressed.
    */
   private TextField inputField;
   /**
    * Label of the confirm button in a gem's popup: "镶嵌" on the inlay tab and "选择" on the merge
    * tab.
    */
   private String actionLabel = "镶嵌";
   Item selectedGem;

   /**
    * Static form of onMergeResult that shows the toast and reads items but leaves the screen's
    * selection in place.
    */
   public static void handleMergeResult(Packet in) {
      if(in.readBoolean()) {
         ToastQueue.showToast("合成宝石成功！");
         PacketHub.readItems(in);
      } else {
         ToastQueue.showToast(in.readString());
      }

   }
   /**
    * Compared by identity with the focused widget to tell which tab is active.
    */
   TextPanel inlayTab = new TextPanel("镶嵌");
   private TextPanel mergeTab = new TextPanel("合成");

   /**
    * Calls the superclass setVisible because this class's override calls showTab(0), which would
    * loop. Indexes other than 0 and 1 leave the focus unchanged.
    */
   public final void showTab(int index) {
      super.setVisible(true);
      if(this.isVisible()) {
         if(index == 0) {
            this.screenManager.focusAtIndex(0);
         } else if(index == 1) {
            this.screenManager.focusAtIndex(1);
         }
      }

   }

   /**
    * A group whose data has not arrived is requested from the server: a group with a card sends
    * the card's id, flag and price, and the trailing group without a card sends the actor key.
    * Once onGroupsResult has set selected5, picking the group again rebuilds the list from its
    * stored rows. With no group picked, only a toast is shown.
    */
   private void openSelected() {
      if(this.selectedGroup != null) {
         RoundPanel group = this.selectedGroup;
         if(!group.selected5) {
            Card source = group.source;
            if(source != null) {
               PacketHub.sendRequest(source.cardId, true, source.isSpecial, source.price);
            } else {
               PacketHub.sendRequest(Actor.getInstance().key, false, false, 0L);
            }
         } else {
            this.refreshGroups(group);
         }
      } else {
         ToastQueue.showToast("请选择一个武将！");
      }

   }

   /**
    * Clears the merge preview: the icons of the first three action buttons, the chosen gem, the
    * count text and the merge state.
    */
   private void resetSelection() {
      for(int i = 0; i < 3; ++i) {
         this.actionButtons[i].imageId = -1;
      }

      this.selectedGem = null;
      this.inputField.setText("");
      this.mergeState.reset();
   }

   /**
    * Closing hides the screen; any other touch first handles a tab switch and then goes to the
    * branch for the focused tab.
    */
   @Override
   public final void onPress(Container target, TouchEvent event) {
      if(this.closeButton.equals(target)) {
         this.setVisible(false);
      } else {
         // The bag's item grid panel is moved between the two tab pages, so it is detached from
         // its current parent before it is added and resized to the page it now belongs to.
         if(this.inlayTab == target) {
            this.mergeState.reset();
            ItemGridPanel tooltip = MapScene.bagScreen.selectPanel(10003);
            if(tooltip != null) {
               tooltip.removeFromParent();
               this.inlayPanel.addChild(tooltip);
               tooltip.setPosition(0, 0);
               tooltip.setSize(this.inlayPanel.getWidth(), this.inlayPanel.getHeight());
               tooltip.setOrientation(0);
               tooltip.layoutItems(2, 5, 13, 5);
            }
         } else if(this.mergeTab == target) {
            // Switching to merge clears the gem chosen on the inlay tab so it does not carry over.
            this.resetSelection();
            ItemGridPanel tooltip = MapScene.bagScreen.selectPanel(10003);
            if(tooltip != null) {
               tooltip.removeFromParent();
               this.mergePanel.addChild(tooltip);
               tooltip.setPosition(0, 0);
               tooltip.setSize(this.mergePanel.getWidth(), this.mergePanel.getHeight());
               tooltip.setOrientation(0);
               tooltip.layoutItems(2, 8, 15, 5);
            }
         }

         // Exact class comparison, so subclasses of RoundPanel, PlayerRow or ItemCell do not
         // match.
         Class targetClass = target.getClass();
         PartButton focused = this.screenManager.getFocused().widget;
         if(this.inlayTab == focused) {
            this.actionLabel = "镶嵌";
            if(targetClass == RoundPanel.class) {
               this.selectedGroup = (RoundPanel)target;
               this.openSelected();
            } else if(targetClass == PlayerRow.class) {
               PlayerRow equip = (PlayerRow)target;
               // Touching the row that is already selected opens its detail popup; a first touch
               // only selects it.
               if(this.selectedEquipment == equip) {
                  ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, equip.player.getSlot(), equip.player.expireTime);
               }

               this.selectedEquipment = equip;
               // Sockets not yet known are requested, and readEquipment later fills bonus; known
               // sockets are redrawn at once.
               if(equip.bonus == null) {
                  if(this.selectedEquipment != null) {
                     PacketHub.sendRequest(Actor.getInstance().key, this.selectedEquipment.player.getSlot(), this.selectedEquipment.player.expireTime);
                  } else {
                     ToastQueue.showToast("请选择一个装备！");
                  }
               } else {
                  this.updateEquipSlots(equip);
               }
            }

            // Only the touched socket is used; the loop stops at the match even when that socket
            // is empty.
            for(int i = 0; i < this.equipSlots.length; ++i) {
               PartButton slot = this.equipSlots[i];
               if(target == slot) {
                  Record record = (Record)slot.userData;
                  if(record != null) {
                     this.pendingSlot = record;
                     // Opens the gem's popup with a "卸载" button that goes to unequipCallback and
                     // unsockets pendingSlot.
                     ItemGridPanel.columnLayout.show(Actor.getInstance().key, false, record.first, 0L, "卸载", this.unequipCallback);
                  }
                  break;
               }
            }

            if(this.removeButton == target && this.selectedEquipment != null) {
               ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, this.selectedEquipment.player.getSlot(), this.selectedEquipment.player.expireTime);
            }

            // Touching a bag gem selects it and opens its popup with the inlay button, whose
            // listener calls socketSelectedGem.
            if(targetClass == ItemCell.class) {
               Item gem = ((ItemCell)target).getItem();
               if(gem != null) {
                  this.selectedGem = gem;
                  ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, gem.getSlot(), gem.expireTime, this.actionLabel, this.confirmListener);
               }
            }
         } else if(this.mergeTab == focused) {
            this.actionLabel = "选择";
            // The count buttons act only once a preview has set state above zero. Max copies state
            // into the text, + stops at state and − stops at 1; with state 4 and text "3", + gives
            // "4" and a second + leaves "4". Text that is not a number shows a toast.
            if(this.mergeState.state > 0) {
               if(this.actionButtons[5] == target) {
                  this.inputField.setText("" + this.mergeState.state);
               } else {
                  try {
                     int value;
                     if(this.actionButtons[4] == target) {
                        value = Integer.valueOf(this.inputField.getText());
                        if(value < this.mergeState.state) {
                           this.inputField.setText("" + (value + 1));
                        }
                     } else if(this.actionButtons[3] == target) {
                        value = Integer.valueOf(this.inputField.getText());
                        if(value > 1) {
                           this.inputField.setText("" + (value - 1));
                        }
                     }
                  } catch (NumberFormatException e) {
                     ToastQueue.showToast("你输入的内容包含非法字符!!!");
                  }
               }
            }

            // Sends the chosen gem's expireTime and the parsed count as the merge request.
            if(this.countButton == target) {
               if(this.selectedGem != null) {
                  try {
                    int count = Integer.valueOf(this.inputField.getText());
                    PacketHub.sendRequest(Actor.getInstance().key, this.selectedGem.expireTime, count);
                  } catch (NumberFormatException e) {
                     ToastQueue.showToast("你输入的内容包含非法字符!!!");
                  }
               } else {
                  ToastQueue.showToast("请选择一个宝石！");
               }
            } else if(this.autoMergeButton == target) {
               // The screen is the listener of both dialog buttons, so pressing "是" comes back
               // into onPress and reaches the getLeftButton branch below.
               if(this.vipActive) {
                  this.dialog.addLeftButton("是", this);
                  this.dialog.addRightButton("否", this);
                  this.dialog.showDialog("一键合成", "一键合成将会把所有的宝石连续合成到不能合成为止，是否继续？", false, true);
               } else {
                  ToastQueue.showToast("请充值VIP后再使用");
               }
            } else if(this.dialog.getLeftButton() == target) {
               this.resetSelection();
               PacketHub.sendRequest8030(Actor.getInstance().key);
            } else if(this.actionButtons[2] == target) {
               // A first of zero means no preview is loaded, so no popup is opened.
               if(this.mergeState.first != 0) {
                  ItemGridPanel.columnLayout.show(Actor.getInstance().key, false, this.mergeState.first, 0L);
               }
            } else if((this.actionButtons[0] == target || this.actionButtons[1] == target) && this.selectedGem != null) {
               ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, this.selectedGem.getSlot(), this.selectedGem.expireTime);
            }

            // A second touch on the chosen gem opens its popup with a "确定" button and no listener,
            // and a different gem clears the old preview first. A new gem below maxLevel with
            // state 2 or more fills both source icons and requests a preview; with maxLevel 5, a
            // gem of level 5 shows the top-level toast instead.
            if(targetClass == ItemCell.class) {
               Item gem = ((ItemCell)target).getItem();
               if(gem != null) {
                  boolean selected = this.selectedGem == gem;
                  if(selected) {
                     ItemGridPanel.columnLayout.show(Actor.getInstance().key, true, gem.getSlot(), gem.expireTime, "确定", null);
                  } else {
                     this.resetSelection();
                  }

                  this.selectedGem = gem;
                  if(gem.level < this.maxLevel) {
                     if(!selected && gem.state >= 2) {
                        this.actionButtons[0].imageId = gem.iconId;
                        this.actionButtons[1].imageId = gem.iconId;
                        this.actionButtons[2].imageId = -1;
                        this.mergeState.reset();
                        PacketHub.sendRequest8029(Actor.getInstance().key, gem.expireTime);
                     } else if(!selected) {
                        ToastQueue.showToast("宝石不足！");
                     }
                  } else if(!selected) {
                     ToastQueue.showToast("宝石已经是最高级了！");
                  }
               }
            }
         }

      }
   }

   /**
    * Listener of the inlay button in a bag gem's popup.
    */
   private final GemSocketListener confirmListener = new GemSocketListener(this, (byte)0);

   /**
    * Merge level limit from the group list reply; until that reply, any gem of level 1 or more
    * counts as top level.
    */
   private byte maxLevel = 1;
   /**
    * Reads first as an int, second as an int and state as a byte; shows second as the result icon
    * and pre-fills the count with state, the largest amount.
    */
   public final void onStatsResult(Packet packet) {
      if(packet.readBoolean()) {
         this.mergeState.first = packet.readInt();
         this.mergeState.second = packet.readInt();
         this.mergeState.state = packet.readByte();
         this.actionButtons[2].imageId = this.mergeState.second;
         this.inputField.setText("" + this.mergeState.state);
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   /**
    * Only acts while visible, and focuses again the index that is already focused.
    */
   public final void refreshEquipList() {
      if(this.isVisible()) {
         this.screenManager.focusAtIndex(this.screenManager.getFocusedIndex());
      }

   }

   /**
    * After the success flag comes the VIP flag, then, only when a group is selected, a row-count
    * byte and for each row a type int, uid long, priority byte, order byte, level short, icon int
    * and a socket block. The group summary and the maxLevel byte follow. Rows are sorted in
    * PlayerRow's own order, and the group is marked loaded so openSelected reuses them.
    */
   public final void onGroupsResult(Packet packet) {
      if(packet.readBoolean()) {
         this.vipActive = packet.readBoolean();
         if(this.selectedGroup != null) {
            byte alen = packet.readByte();
            this.selectedGroup.rows = new PlayerRow[alen];

            for(int i = 0; i < alen; ++i) {
               int typeId = packet.readInt();
               long uid = packet.readLong();
               PlayerRow equip = new PlayerRow(Actor.getInstance().itemStore.getOrCreateItem(uid, typeId));
               equip.player.priority = packet.readByte();
               equip.player.order = packet.readByte();
               equip.player.level = packet.readShort();
               equip.player.iconId = packet.readInt();
               // Each call also redraws the sockets of selectedEquipment.
               readEquipment(equip, packet);
               selectedGroup.rows[i] = equip;
            }

            readGroup(selectedGroup, packet);
            this.maxLevel = packet.readByte();
            Arrays.sort(selectedGroup.rows);
            selectedGroup.selected5 = true;
            this.setStatus(this.selectedGroup.summary);
            this.refreshGroups(this.selectedGroup);
         }
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   /**
    * Adds one group per card, then a final group with no card, spaced at height plus 11: two cards
    * 50 high sit at y 0 and 61, with the cardless group at 122. The first child is selected and
    * opened; with no cards this is the cardless group.
    */
   public final void refresh() {
      if(this.isVisible()) {
         List cards = Card.all;
         int size = cards.size();

         for(int i = 0; i < size; ++i) {
            Card source = (Card)cards.get(i);
            RoundPanel group = new RoundPanel(source);
            group.setPosition(0, (group.getHeight() + 11) * i);
            groupList.addChild(group);
         }

         RoundPanel emptyGroup = new RoundPanel(null);
         emptyGroup.setPosition(0, (emptyGroup.getHeight() + 11) * size);
         groupList.addChild(emptyGroup);
         this.selectedGroup = (RoundPanel)this.groupList.getChild(0);
         this.selectedGroup.setSelected(true);
         this.openSelected();
      }

   }

   /**
    * On success the selected gem is written locally into the first empty socket: kind from its
    * category, first from its quantity and second from its icon. Records [A, null, null] become
    * [A, G, null], and updateEquipSlots recounts version to 2. If no socket is empty, nothing is
    * added.
    */
   public final void onInlayResult(Packet packet) {
      if(packet.readBoolean()) {
         ToastQueue.showToast("镶嵌宝石成功！");
         PacketHub.readItems(packet);
         PlayerRow equip = this.selectedEquipment;
         if(equip != null && this.selectedGem != null) {
            // The entry stored under this equipment's expireTime is removed from the request
            // handler.
            RequestHandler.INSTANCE.remove(equip.player.expireTime);
            Record[] records = equip.bonus.records;
            int i = 0;

            while(i < records.length) {
               PartButton slot = i < this.equipSlots.length ? this.equipSlots[i] : null;
               if(records[i] != null) {
                  ++i;
                  continue;
               }

               Record record = new Record();
               records[i] = record;
               record.kind = this.selectedGem.category;
               record.first = this.selectedGem.quantity;
               record.second = this.selectedGem.iconId;
               if(slot != null) {
                  slot.setImage(record.second, PartButton.DEFAULT_STYLE);
                  slot.userData = record;
               }
               break;
            }

            this.updateEquipSlots(equip);
         }
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   /**
    * Unlike handleMergeResult, success also clears this screen's merge preview.
    */
   public final void onMergeResult(Packet packet) {
      if(packet.readBoolean()) {
         ToastQueue.showToast("合成宝石成功！");
         PacketHub.readItems(packet);
         this.resetSelection();
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   /**
    * Only the group summary is re-read and shown; rows and sockets stay as they are.
    */
   public final void onRefreshResult(Packet packet) {
      if(packet.readBoolean()) {
         if(this.selectedGroup != null) {
            readGroup(selectedGroup, packet);
            this.setStatus(this.selectedGroup.summary);
         }
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   /**
    * Showing always goes through showTab(0), so the screen reopens on the inlay tab.
    */
   @Override
   public final void setVisible(boolean visible) {
      if(visible) {
         this.showTab(0);
      } else {
         super.setVisible(false);
      }

   }

   /**
    * Opening is refused with a toast while UiFlags.flagQ is false; closing always passes through.
    */
   @Override
   public final void setShown(boolean open) {
      if(open && !UiFlags.flagQ) {
         ToastQueue.showToast("请升级或做任务开启系统！");
      } else {
         super.setShown(open);
      }

   }

   /**
    * The first activation sizes the screen to background image 993 and wires the two tab pages
    * from sprites 10014 and 10013; every activation then resets the selection and requests the
    * group list.
    */
   @Override
   public final void onActivate() {
      if(this.initialized) {
         BitmapSprite background = ResourceFacade.getImage(993);
         this.setSize(background.getImageWidth(), background.getImageHeight());
         this.closeButton.setSize(80, 80);
         this.closeButton.setPosition(this.getWidth() - this.closeButton.getWidth(), 0);
         this.addChild(this.closeButton);
         PartPanel panel = ResourceFacade.getSprite(10014);
         this.removeButton = (PartButton)panel.findChild(100);

         int slot = 0;

         // slot advances in the loop header and partId in the body, so parts 101 to 106 fill slots
         // 0 to 5.
         for(int partId = 101; partId <= 106; ++slot) {
            PartButton equipSlot = (PartButton)panel.findChild(partId);
            this.equipSlots[slot] = equipSlot;
            ++partId;
         }

         this.inlayPanel.setPosition(312, 230);
         this.inlayPanel.setSize(440, 160);
         this.statusLabel = (TextWidget)panel.findChild(200);
         this.hintLabel = (TextWidget)panel.findChild(201);
         panel.addChild(this.inlayPanel);
         panel.setPosition(9, 50);
         this.screenManager.setOrigin(315, 6);
         this.screenManager.setGap(60);
         this.groupList.setPosition(0, 15);
         this.groupList.setSize(125, 700);
         panel.addChild(this.groupList);
         this.equipList.setOrientation(1);
         this.equipList.setPosition(137, 13);
         this.equipList.setSize(150, 405);
         panel.addChild(this.equipList);
         this.inlayTab.setBackgroundImages(962, 963);
         this.inlayTab.setSize(100, this.inlayTab.getHeight());
         // Added first, so the inlay page is index 0 for showTab and focusAtIndex.
         this.screenManager.addWidget(this.inlayTab, panel);
         PartPanel mergeParts = ResourceFacade.getSprite(10013);
         mergeParts.setPosition(15, 50);
         this.mergePanel.setPosition(15, 225);
         this.mergePanel.setSize(730, 160);
         mergeParts.addChild(this.mergePanel);

         for(int i = 0; i < this.actionButtons.length; ++i) {
            this.actionButtons[i] = (PartButton)mergeParts.findChild(i + 100);
            // Only the three icon buttons are resized to 68 by 68.
            if(i >= 0 && i <= 2) {
               this.actionButtons[i].setSize(68, 68);
            }
         }

         this.inputField = (TextField)mergeParts.findChild(200);
         this.countButton.setOverlay(992, 0, 992, 1);
         this.countButton.setSpriteIds(958, 959);
         this.countButton.setPosition(576, 45);
         mergeParts.addChild(this.countButton);
         this.autoMergeButton.setOverlay(990, 0, 990, 1);
         this.autoMergeButton.setSpriteIds(958, 959);
         this.autoMergeButton.setPosition(576, 105);
         mergeParts.addChild(this.autoMergeButton);
         this.mergeTab.setBackgroundImages(962, 963);
         this.mergeTab.setSize(100, this.mergeTab.getHeight());
         // Added second, so the merge page is index 1.
         this.screenManager.addWidget(this.mergeTab, mergeParts);
         this.addChild(this.screenManager);
         this.initialized = false;
      }

      // When the screen covers the whole display, the map UI is hidden; onDeactivate shows it
      // again.
      if(GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
         MapScene.uiManager.setVisible(false);
      }

      // Clears the selection left from an earlier visit so nothing stale is shown or sent.
      this.requestLayout();
      this.equipList.onLayoutChanged();
      this.groupList.onLayoutChanged();
      this.mergeState.reset();
      this.selectedGem = null;
      this.selectedEquipment = null;
      this.selectedGroup = null;
      this.updateEquipSlots((PlayerRow)null);
      this.refreshGroups((RoundPanel)null);
      this.setStatus((String)null);
      this.vipActive = false;
      PacketHub.sendLoadGeneralList(Actor.getInstance().key);
   }

   /**
    * On success, the record whose first matches pendingSlot is removed and later records shift one
    * place left, leaving the last one null; [A, B, C] with A removed becomes [B, C, null]. The
    * slots are repainted during the loop, and updateEquipSlots then recounts version.
    */
   public final void onUnsocketResult(Packet packet) {
      if(packet.readBoolean()) {
         ToastQueue.showToast("卸载宝石成功！");
         PacketHub.readItems(packet);
         PlayerRow equip = this.selectedEquipment;
         if(equip != null) {
            // The entry stored under this equipment's expireTime is removed from the request
            // handler.
            RequestHandler.INSTANCE.remove(equip.player.expireTime);
            if(this.pendingSlot != null) {
               Record[] records = equip.bonus.records;

               for(int i = 0; i < records.length; ++i) {
                  PartButton equipSlot = i < this.equipSlots.length ? this.equipSlots[i] : null;
                  if(records[i] != null) {
                     if(records[i].first == this.pendingSlot.first) {
                        int next = i + 1;
                        if(next < records.length) {
                           System.arraycopy(records, i + 1, records, i, records.length - next);
                        }

                        records[records.length - 1] = null;
                     }

                     if(equipSlot != null && records[i] != null) {
                        equipSlot.setImage(records[i].second, PartButton.DEFAULT_STYLE);
                        equipSlot.userData = records[i];
                     } else if(equipSlot != null) {
                        equipSlot.setImage(-1, PartButton.DEFAULT_STYLE);
                        equipSlot.userData = null;
                     }
                  } else if(equipSlot != null) {
                     equipSlot.setImage(-1, PartButton.DEFAULT_STYLE);
                     equipSlot.userData = null;
                  }
               }
            }

            this.updateEquipSlots(equip);
         }
      } else {
         ToastQueue.showToast(packet.readString());
      }

   }

   /**
    * Releases the sprites and background loaded in onActivate, clears the request handler and
    * shows the map UI that onActivate may have hidden.
    */
   @Override
   public final void onDeactivate() {
      this.equipList.onLayoutChanged();
      this.groupList.onLayoutChanged();
      ResourceFacade.getSprite(10014).release();
      ResourceFacade.getSprite(10013).release();
      ResourceFacade.unloadImage(993);
      RequestHandler.INSTANCE.clear();
      MapScene.uiManager.setVisible(true);
   }

   /**
    * The background is drawn only when findImage returns it.
    */
   @Override
   public final void draw(Graphics g, int x, int y, int index) {
      super.draw(g, x, y, index);
      BitmapSprite background = ResourceFacade.findImage(993);
      if(background != null) {
         background.draw(g, x, y, 0);
      }

   }
}
