/*
 * Full-screen spirit panel with gold training, super training, a ride or rest toggle, six star
 * slots, a progress bar, and entry points to the feed, upgrade and arena dialogs. setVisible
 * requests mount info from MountManager when nothing is cached, and otherwise lays out the cached
 * left and right item lists. Session callbacks drop that cache. Training buttons check gold with
 * canAfford before sending requestTrain. Public fields such as cardList, pageIndex, selectedPage
 * and selectedCell are shared state that ArenaScreen and CellPage read and write through
 * MapScene.spiritScreen.
 */
package com.solnonia.spirit;

import com.solnonia.MessageDialog;
import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.session.GameManager;
import com.solnonia.session.SessionListener;
import com.solnonia.shop2.Item;
import com.solnonia.shop2.ItemGridPanel;
import com.solnonia.ui.ProgressBar;
import com.solnonia.ui.TextPanel;
import com.solnonia.ui.UiFlags;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.Pane;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.Iterator;

public final class MainScreen extends Widget implements SessionListener {
   PartButton closeButton;
   PartButton resetButton;
   PartButton buyButton;
   PartButton upgradeButton;
   PartButton toggleButton;
   PartPanel panel = null;
   public Pane gridPanel = null;
   /**
    * Item widgets stacked by placeItems in two columns, at x 60 for the left list and x 507 for
    * the right list.
    */
   public ArrayList leftItems = new ArrayList(5);
   public ArrayList rightItems = new ArrayList(5);
   public PartButton[] slotButtons = new PartButton[6];
   PartButton actionButton = null;
   public TextWidget statusLabel = null;
   TextWidget amountLabel = null;
   public int tabIndex = 0;
   public int pageIndex = 0;
   /**
    * A null value means info has not been requested. setVisible creates an empty object before
    * sending the request, and the training buttons read goldTrainCost from it.
    */
   public com.solnonia.data.SpiritInfo itemData = null;
   public ArrayList cardList = new ArrayList(6);
   public int selectedPage = 0;
   public ArenaCell selectedCell = null;
   public TextPanel titlePanel = null;
   public ProgressBar progressBar;
   public SpiritFeedPanel feedPanel = new SpiritFeedPanel();
   public UpgradeDialog upgradeDialog = new UpgradeDialog();
   public ArenaScreen arenaScreen = new ArenaScreen();
   private ItemGridPanel itemGrid;

   /**
    * Nulling itemData makes the next setVisible(true) fetch mount info again.
    */
   private void clearLists() {
      this.rightItems.clear();
      this.leftItems.clear();
      this.itemData = null;
   }

   /**
    * Each branch matches one wired child. After handling, the training buttons are deselected by
    * looking up their child ids 2, 3 and 4 again.
    */
   public final void onPress(Container source, TouchEvent point) {
      if (source == this.closeButton) {
         this.setVisible(false);
      } else if (source == this.resetButton) {
         this.feedPanel.showCentered();
         ((PartButton)this.panel.findChild(2)).setSelected(false);
      } else if (source == this.buyButton) {
         // Gold training costs goldTrainCost and sends type 1. Super training below costs ten
         // times as much and sends type 2, so a cost of 500 becomes 5000.
         long cost = (long)this.itemData.goldTrainCost;
         if (this.canAfford(cost, false)) {
            com.solnonia.mount.MountManager.INSTANCE.requestTrain((byte)1, 0);
            MessageDialog.showLoading();
         } else {
            ToastQueue.showToast("你没有足够的金币!");
         }

         ((PartButton)this.panel.findChild(3)).setSelected(false);
      } else if (source == this.upgradeButton) {
         long cost = (long)(this.itemData.goldTrainCost * 10);
         if (!this.canAfford(cost, false)) {
            ToastQueue.showToast("你没有足够的金币!");
         } else {
            // confirmUpgrade returns true when it has shown the dialog, and UpgradeDialog.onYes
            // then sends the request. It returns false when the don't-remind choice is set, so the
            // request is sent here instead.
            if (!this.upgradeDialog.confirmUpgrade()) {
               com.solnonia.mount.MountManager.INSTANCE.requestTrain((byte)2, 0);
            }

            ((PartButton)this.panel.findChild(4)).setSelected(false);
         }
      } else if (source == this.toggleButton) {
         // The label text picks the request: "休息" sends 0, "出战" sends 1, and any other text sends
         // nothing.
         String currentStatus = this.statusLabel.getText();
         if (currentStatus.equals("休息")) {
            com.solnonia.mount.MountManager.INSTANCE.requestRideOrRest((byte)0);
            MessageDialog.showLoading();
         } else if (currentStatus.equals("出战")) {
            com.solnonia.mount.MountManager.INSTANCE.requestRideOrRest((byte)1);
            MessageDialog.showLoading();
         }

         // actionButton is the same child 997 as toggleButton.
         this.actionButton.setSelected(false);
      } else if (source == this.titlePanel) {
         this.titlePanel.setSelected(false);
         this.arenaScreen.setVisible(true);
      }

   }

   protected final void draw(Graphics g, int offsetX, int offsetY, int alpha) {
      super.draw(g, offsetX, offsetY, alpha);
   }

   /**
    * Removes every item first, then re-adds them in list order, so no item is added twice and draw
    * order follows the list. Items with heights 40 and 50 land at y 195 and 235.
    */
   public final void placeItems(ArrayList items, int startX) {
      int totalHeight = 195;
      int count = items.size();

      for(int i = 0; i < count; ++i) {
         Container item = (Container)items.get(i);
         this.panel.removeChild(item);
      }

      // stack the items vertically starting at y = 195
      for(int i = 0; i < count; ++i) {
         Container item = (Container)items.get(i);
         item.setPosition(startX, totalHeight);
         totalHeight += item.getHeight();
         this.panel.addChild(item);
      }

   }

   /**
    * When UiFlags.flagA is false, only a toast appears and visibility is unchanged, even for a
    * request to hide.
    */
   public final void setVisible(boolean visible) {
      if (!UiFlags.flagA) {
         ToastQueue.showToast("你还没有开启圣灵");
      } else {
         super.setVisible(visible);
         if (visible) {
            // The bag panel 10002 is fetched on each show, and canAfford scans it for a
            // category-23 item.
            this.itemGrid = MapScene.bagScreen.selectPanel(10002);
            if (this.itemData == null) {
               this.gridPanel.setEnabled(false);
               this.itemData = new com.solnonia.data.SpiritInfo();
               com.solnonia.mount.MountManager.INSTANCE.requestMountInfo();
            } else if (!this.rightItems.isEmpty() && !this.leftItems.isEmpty()) {
               this.gridPanel.setEnabled(true);
               this.placeItems(this.leftItems, 60);
               this.placeItems(this.rightItems, 507);
            } else {
               com.solnonia.mount.MountManager.INSTANCE.requestMountInfo();
            }
         }

      }
   }

   /**
    * On the non-accumulate path, an owned category-23 item with a positive state returns true at
    * once. If refund or spent alone reaches the cost, the result is true. Otherwise their sum must
    * cover it: cost 100 with spent 60 and refund 50 gives -10, so true; spent 30 and refund 40
    * gives 30, so false. The accumulate path compares only limit. If setVisible has not run,
    * itemGrid is null and the item check is skipped.
    */
   public final boolean canAfford(long cost, boolean isAccumulate) {
      Actor player = Actor.getInstance();
      if (!isAccumulate) {
         // an item of category 23 with a positive state lets the action through
         Item sealItem = null;
         if (this.itemGrid != null) {
            Iterator iterator = this.itemGrid.getItems().iterator();

            while(iterator.hasNext()) {
               Item item = (Item)iterator.next();
               if (item.category == 23) {
                  sealItem = item;
                  break;
               }
            }
         }

         if (sealItem != null && sealItem.state > 0) {
            return true;
         }

         if (player.refund < cost && player.spent < cost) {
            long effectiveBalance = cost - player.spent - player.refund;
            return effectiveBalance <= 0L;
         }

         return true;
      } else {
         long effectiveBalance = player.limit;
         return effectiveBalance >= cost;
      }
   }

   /**
    * The first call registers this screen as a session listener, builds the panel from sprite
    * 10011 and wires children by id. It makes the six slot buttons display-only and adds the title
    * panel at (315, 320) and a 535 by 16 progress bar at (65, 438). Later calls only refresh the
    * panel.
    */
   public final void onActivate() {
      if (this.panel == null) {
         GameManager.addListener(this);
         this.setAttached(true);
         this.panel = ResourceFacade.getSprite(10011);
         this.panel.setPosition(0, 0);
         this.setSize(this.panel.getWidth(), this.panel.getHeight());
         this.setPosition(0, 0);
         this.closeButton = (PartButton)this.panel.findChild(13);
         this.resetButton = (PartButton)this.panel.findChild(2);
         this.buyButton = (PartButton)this.panel.findChild(3);
         this.upgradeButton = (PartButton)this.panel.findChild(4);
         this.toggleButton = (PartButton)this.panel.findChild(997);
         this.gridPanel = (Pane)this.panel.findChild(14);
         this.statusLabel = (TextWidget)this.panel.findChild(23);
         this.statusLabel.setText("出战");
         this.actionButton = (PartButton)this.panel.findChild(997);
         this.amountLabel = (TextWidget)this.panel.findChild(999);
         this.addChild(this.panel);
         this.slotButtons[0] = (PartButton)this.panel.findChild(16);
         this.slotButtons[1] = (PartButton)this.panel.findChild(17);
         this.slotButtons[2] = (PartButton)this.panel.findChild(18);
         this.slotButtons[3] = (PartButton)this.panel.findChild(19);
         this.slotButtons[4] = (PartButton)this.panel.findChild(20);
         this.slotButtons[5] = (PartButton)this.panel.findChild(21);

         for(int i = 0; i < this.slotButtons.length; ++i) {
            this.slotButtons[i].setTouchable(false);
         }

         if (this.titlePanel == null) {
            this.titlePanel = new TextPanel("幻化");
            this.titlePanel.setPosition(315, 320);
            this.panel.addChild(this.titlePanel);
         }

         if (this.progressBar == null) {
            this.progressBar = new ProgressBar();
            this.progressBar.setSize(535, 16);
            this.panel.addChild(this.progressBar);
            this.progressBar.setPosition(65, 438);
         }

         this.recenter();
      } else {
         this.panel.refreshAll();
      }

      // hide the scene UI while this screen covers the whole display
      if (GameEngine.getScreenWidth() <= this.getWidth() && GameEngine.getScreenHeight() <= this.getHeight()) {
         MapScene.uiManager.setVisible(false);
      }

   }

   public final void onReset() {
      this.clearLists();
   }

   /**
    * Clears all six slots, then lights the first count of them. Counts above six light count mod
    * 7, so 9 lights 2 and both 7 and 14 light none. Zero or negative counts light none.
    */
   public final void setSlotCount(int count) {
      int lit = 0;
      int length = this.slotButtons.length;

      for(int i = 0; i < length; ++i) {
         this.slotButtons[i].setSelected(false);
      }

      if (count != 0) {
         if (count <= length) {
            for(; lit < count; ++lit) {
               this.slotButtons[lit].setSelected(true);
            }
         } else {
            // Any count of 13 or more would give a remainder of at most 6, so the index never
            // passes the array end.
            int remainder = count % 7;
            if (remainder != 0 && remainder > 0) {
               for(; lit < remainder; ++lit) {
                  this.slotButtons[lit].setSelected(true);
               }
            }
         }
      }

   }

   public final void onReturn() {
      this.clearLists();
   }

   public final void onExit() {
      this.clearLists();
   }

   /**
    * Shows the amount as plain decimal text.
    */
   public final void showAmount(int amount) {
      this.amountLabel.setText("" + amount);
   }

   /**
    * Undoes onActivate's hiding of the scene UI and also re-enables the toolbar.
    */
   public final void onDeactivate() {
      MapScene.uiManager.setVisible(true);
      MapScene.uiManager.toolbar.setEnabled(true);
   }
}
