/*
 * Daily sign-in gift page built from a sprite panel whose children 23 to 27 are five gift slots,
 * with pageCount columns of three reward labels each. Callers set the labels, page count, selected
 * index, highlight and state, and refreshList then lays out the columns and marks the slots. A
 * nested VipGiftDialog tip is kept in step through setState and setTipFlag. Session callbacks
 * reset the page, and the next showing with no labels asks the server for sign-in data again.
 */
package com.solnonia.vip;

import com.solnonia.ToastQueue;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.SignInHandler;
import com.solnonia.session.GameManager;
import com.solnonia.session.SessionListener;
import com.cyvolia.html.HtmlTags;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

public final class VipGiftPage extends AutoCloseDialog implements SessionListener {
   private PartPanel panel;
   /**
    * Holds three entries per column, read in order by refreshList, so it needs at least three
    * times pageCount strings.
    */
   public ArrayList labels = new ArrayList(15);
   private int selectedIndex;
   private int pageCount;
   private boolean highlight;
   byte state;
   /**
    * Filled from the panel on first activation; slotsOff holds overlay images that are added to a
    * slot to mark it as taken.
    */
   private ImageWidget[] slotsOn = new ImageWidget[5];
   private ImageWidget[] slotsOff = new ImageWidget[5];
   VipGiftDialog tipPanel = new VipGiftDialog(this);
   ArrayList rowPanels = new ArrayList(5);
   ArrayList itemPanels = new ArrayList(15);

   public VipGiftPage() {
      // Registering with the session lets onReset, onReturn and onExit clear the page.
      GameManager.addListener(this);
   }

   private void resetSlots() {
      for(int i = 0; i < this.slotsOn.length; ++i) {
         if (this.slotsOn[i] != null) {
            this.slotsOn[i].setImageId(1039);
            this.slotsOn[i].removeChild(this.slotsOff[i]);
         }
      }

   }

   private void reset() {
      this.resetSlots();
      this.selectedIndex = 0;
      this.pageCount = 0;
      // An empty list makes the next setVisible(true) request the sign-in data again.
      this.labels.clear();
      this.highlight = false;
   }

   public final void setState(byte state) {
      this.state = state;
      this.tipPanel.refreshFromPage(this.panel);
   }

   /**
    * Ids 96 to 100 are the five claim buttons: without highlight they only show a notice, and with
    * it they request a sign-in of type 1. Id 2 closes the page.
    */
   @Override
   public final void onPress(Container source, TouchEvent event) {
      if (source != null) {
         int action;
         if ((action = source.getId()) <= 100 && action >= 96) {
            if (!this.highlight) {
               ToastQueue.showToast("");
            } else {
               SignInHandler handler;
               (handler = SignInHandler.INSTANCE).requestSignInWithType((byte)1);
            }
         } else if (action == 2) {
            this.setVisible(false);
         }
      }

   }

   @Override
   protected final void draw(Graphics g, int x, int y, int flags) {
   }

   @Override
   public final void setVisible(boolean visible) {
      super.setVisible(visible);
      if (visible) {
         if (this.labels.isEmpty()) {
            SignInHandler handler;
            (handler = SignInHandler.INSTANCE).requestSignIn();
         }

         this.tipPanel.refreshFromPage(this.panel);
      }

   }

   @Override
   public final void onActivate() {
      // The panel is fetched once, and its five slot children are disabled and paired with new
      // overlay images; later activations only refresh it.
      if (this.panel == null) {
         this.panel = ResourceFacade.getSprite(10018);
         int childIndex = 23;

         int i;
         for(i = 0; i < this.slotsOn.length; ++i) {
            this.slotsOn[i] = (ImageWidget)this.panel.getChild(childIndex);
            this.slotsOn[i].setEnabled(false);
            ++childIndex;
         }

         for(i = 0; i < this.slotsOff.length; ++i) {
            this.slotsOff[i] = new ImageWidget();
            this.slotsOff[i].setEnabled(false);
            this.slotsOff[i].setImageId(1040);
         }
      } else {
         this.panel.refreshAll();
      }

      // The indexOf checks stop the panel and the tip from being added twice when the page is
      // activated again.
      if (this.indexOf(this.panel) == -1) {
         this.addChild(this.panel);
         this.setSize(this.panel.getWidth(), this.panel.getHeight());
         this.panel.setPosition(0, 0);
         this.recenter();
      }

      if (this.panel.indexOf(this.tipPanel) == -1) {
         this.panel.addChild(this.tipPanel);
      }

   }

   public final void setTipFlag(boolean canClaim) {
      this.tipPanel.canClaim = canClaim;
      if (this.isVisible()) {
         this.tipPanel.refreshFromPage(this.panel);
      }

   }

   @Override
   public final void onReset() {
      this.reset();
   }

   public final void setSelectedIndex(int index) {
      this.selectedIndex = index;
      System.out.println("" + index);
   }

   public final void setEnabled(boolean highlight) {
      this.highlight = highlight;
      if (highlight) {
         this.refreshList();
      }

   }

   @Override
   public final void onReturn() {
      this.reset();
   }

   @Override
   public final void onExit() {
      this.reset();
   }

   /**
    * Marks the selected slot as taken. selectedIndex must be 0 to 4 and the page must have been
    * activated, because the arrays are indexed and their entries used directly.
    */
   public final void updateSelected() {
      this.slotsOn[this.selectedIndex].setImageId(932);
      this.slotsOn[this.selectedIndex].addChild(this.slotsOff[this.selectedIndex]);
   }

   public final void setPageCount(int count) {
      this.pageCount = count;
   }

   public final void refreshList() {
      int slot = 0;
      int labelIndex = 0;

      // Columns and labels are reused by index across calls and created only when more are needed.
      // Each new column is 75 wide and three lines tall, at y 240.
      for(int row = 0; row < this.pageCount; ++row) {
         ViewGroup2 rowPanel;
         if (row < this.rowPanels.size()) {
            rowPanel = (ViewGroup2)this.rowPanels.get(row);
         } else {
            rowPanel = new ViewGroup2();
            rowPanel.setEnabled(false);
            this.panel.addChild(rowPanel);
            this.rowPanels.add(rowPanel);
            rowPanel.setSize(75, FontCache.getDefault().getLineHeight() * 3);
            int rowWidth = rowPanel.getWidth();
            // Columns are 113 pixels apart starting at x 50: column 0 at 50, column 1 at 163,
            // column 2 at 276.
            rowPanel.setPosition(rowWidth * row + 50 + 38 * row, 240);
         }

         int offsetY = 0;

         for(int line = 0; line < 3; ++line) {
            RichTextView item;
            if (labelIndex < this.itemPanels.size()) {
               item = (RichTextView)this.itemPanels.get(labelIndex);
            } else {
               item = new RichTextView();
               item.setEnabled(false);
               this.itemPanels.add(item);
               rowPanel.addChild(item);
            }

            // With highlight, columns up to and including the selected one get the empty colour
            // string and later ones white. Without highlight, only columns before the selected one
            // get the empty colour.
            if (this.highlight) {
               if (row <= this.selectedIndex) {
                  item.layoutAuto(FontCache.getDefault(), HtmlTags.sizedColorFont(16, (String)this.labels.get(labelIndex), ""), 100);
                  ++labelIndex;
               } else {
                  item.layoutAuto(FontCache.getDefault(), HtmlTags.sizedColorFont(16, (String)this.labels.get(labelIndex), "ffffff"), 100);
                  ++labelIndex;
               }
            } else if (row < this.selectedIndex) {
               item.layoutAuto(FontCache.getDefault(), HtmlTags.sizedColorFont(16, (String)this.labels.get(labelIndex), ""), 100);
               ++labelIndex;
            } else {
               item.layoutAuto(FontCache.getDefault(), HtmlTags.sizedColorFont(16, (String)this.labels.get(labelIndex), "ffffff"), 100);
               ++labelIndex;
            }

            item.setPosition(0, offsetY);
            // Lines stack by the height each label actually took.
            offsetY += item.getContentHeight();
         }
      }

      // A selected index at or past the page count means every column is done, so all five slots
      // are marked as taken.
      if (this.selectedIndex >= this.pageCount) {
         for(slot = 0; slot < this.slotsOn.length; ++slot) {
            if (this.slotsOn[slot] != null) {
               this.slotsOn[slot].setImageId(932);
               this.slotsOn[slot].addChild(this.slotsOff[slot]);
            }
         }
      } else {
         this.resetSlots();

         for(slot = 0; slot < this.selectedIndex; ++slot) {
            if (this.slotsOn[slot] != null) {
               this.slotsOn[slot].setImageId(932);
               this.slotsOn[slot].addChild(this.slotsOff[slot]);
            }
         }

         // The selected slot shows the claimable image when highlight is set, and the default
         // image otherwise.
         if (this.slotsOn[this.selectedIndex] != null) {
            if (this.highlight) {
               this.slotsOn[this.selectedIndex].setImageId(931);
            } else {
               this.slotsOn[this.selectedIndex].setImageId(1039);
            }
         }
      }

   }

   @Override
   public final void onDeactivate() {
      // Unloads the slot, overlay and tip images that refreshList and showState set.
      ResourceFacade.unloadImage(931);
      ResourceFacade.unloadImage(932);
      ResourceFacade.unloadImage(1039);
      ResourceFacade.unloadImage(1040);
   }
}
