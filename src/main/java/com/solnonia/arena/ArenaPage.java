/*
 * Shows the arena record screen: a paged list of record entries, the two sides' scores, the
 * player's rank and points, and a countdown to the next match. onActivate builds the widgets once
 * and asks the server for entry 1. The reply arrives in readRecords, which grows the list, fills
 * the addressed entry with fight rows and stores the totals that draw paints. onScrollEnd requests
 * any entry the user pages to that has not yet been filled. onPress sends close, quit-confirmation
 * and per-row taps to server requests or other panels.
 */
package com.solnonia.arena;

import com.solnonia.ToastQueue;
import com.solnonia.connection.MapScene;
import com.solnonia.data.CountdownTimer;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.dialog.PopupDialog;
import com.solnonia.mount.MessageDispatcher;
import com.solnonia.ui.SpriteWidget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.ScrollList;
import com.cyvolia.kvm.engine.widget.ScrollListener;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class ArenaPage extends AutoCloseDialog implements ScrollListener {
   private final PartButton frame = new PartButton();
   private final SpriteWidget barSprite = new SpriteWidget();
   private PopupDialog confirmDialog = new PopupDialog();
   private ScrollList recordList = new ScrollList();
   private short rank;
   private int points;
   /**
    * Scores of the two sides, read from the packet and drawn under the left and right side labels.
    */
   private int leftScore;
   private int rightScore;
   private boolean initialized;
   private final CountdownTimer countdownLabel = new CountdownTimer(false);
   /**
    * Set when the rows hold more wins than half the row count; it picks which result banner draw
    * shows.
    */
   private boolean isWinningSide;

   /**
    * Parses a record reply. The packet is a flat stream with no field tags, so fields must be read
    * in exactly the order below. A leading total of 0 means an error whose text follows.
    */
   public final void readRecords(Packet packet) {
      byte total;
      if ((total = packet.readByte()) == 0) {
         ToastQueue.showToast(packet.readString());
      } else {
         int count;
         // When the list holds more than one entry beyond the new total, its layout is reset and
         // the battle panel reloaded; for example, 5 entries against a total of 3 gives 2, which
         // is more than 1.
         if ((count = this.recordList.getItemCount()) - total > 1) {
            this.recordList.onLayoutChanged();
            MapScene.battlePanel.reload();
         }

         // Pads the list with empty entries. The loop first raises total by one, so with an empty
         // list and a total of 3 it adds four entries, and the raised total is also the item
         // scrolled to below.
         if (count < total) {
            for(total = (byte)(total + 1); count < total; ++count) {
               RecordEntry newEntry;
               (newEntry = new RecordEntry()).setSize(525, 360);
               this.recordList.addChild(newEntry);
            }
         }

         int page;
         // The second byte is a 1-based entry number: 0 means nothing new, and -1 means an error
         // message follows.
         if ((page = packet.readByte()) == 0) {
            this.recordList.scrollToItem(total, true);
            ToastQueue.showToast("暂无最新纪录！");
         } else if (page == -1) {
            ToastQueue.showToast(packet.readString());
         } else {
            RecordEntry entry;
            (entry = (RecordEntry)this.recordList.getChild(page - 1)).serverId = packet.readByte();
            this.leftScore = packet.readInt();
            this.rightScore = packet.readInt();
            this.points = packet.readInt();
            long remaining;
            // A remaining time of -1 clears the countdown instead of starting it.
            if ((remaining = packet.readLong()) != -1L) {
               this.countdownLabel.setRemainingMillis(remaining);
            } else {
               this.countdownLabel.clear();
            }

            byte rowCount = packet.readByte();
            byte wins = 0;

            for(int row = 0; row < rowCount; ++row) {
               long recordTime = packet.readLong();
               boolean win = packet.readBoolean();
               if (win) {
                  ++wins;
               }

               RankInfo left;
               (left = new RankInfo()).heroId = packet.readShort();
               left.avatarId = packet.readShort();
               left.playerName = packet.readString();
               left.timeStamp = packet.readLong();
               short opponentHeroId;
               RankInfo right = null;
               // An opponent hero id of -1 marks a fight with no opponent; no more opponent fields
               // are read, and the row shows a placeholder.
               if ((opponentHeroId = packet.readShort()) != -1) {
                  (right = new RankInfo()).heroId = opponentHeroId;
                  right.avatarId = packet.readShort();
                  right.playerName = packet.readString();
                  right.timeStamp = packet.readLong();
               }

               RecordRowPanel rowPanel;
               (rowPanel = new RecordRowPanel(left, right)).recordTime = recordTime;
               rowPanel.isWin = win;
               // Rows start 72 pixels apart and each RecordRowPanel is 68 tall, leaving a 4-pixel
               // gap.
               rowPanel.setPosition(0, row * 72);
               entry.addChild(rowPanel);
            }

            this.rank = packet.readShort();
            // Integer division: 5 rows need at least 3 wins and 4 rows also need 3, so a tie does
            // not count.
            this.isWinningSide = wins > rowCount / 2;
            // Marks the entry as filled so onScrollEnd does not request it again.
            entry.loaded = true;
         }
      }
   }

   /**
    * The frame button closes the page. The bar button opens a warning that cancelling the duel
    * leaves the battlefield, counts as quitting and costs a high fee to re-enter. That dialog's
    * right button sends the refresh request, and its left one does nothing here. Taps on a row's
    * detail box or avatar card are then matched through the source's parent.
    */
   @Override
   public final void onPress(Container source, TouchEvent event) {
      if (this.frame == source) {
         this.setVisible(false);
      } else {
         if (this.barSprite == source) {
            this.confirmDialog.addLeftButton("", this);
            this.confirmDialog.addRightButton("", this);
            this.confirmDialog.showDialog("", "取消决斗将离开战场，系统按退出比赛处理，再次报名比赛需要缴纳高额的费用。", false, false);
         } else if (this.confirmDialog.getLeftButton() != source) {
            if (this.confirmDialog.getRightButton() == source) {
               MessageDispatcher.sendRefreshRequest();
            }
         }

         Container parent;
         if ((parent = source.getParent()) instanceof RecordRowPanel) {
            RecordRowPanel row;
            if ((row = (RecordRowPanel)parent).detailBox == source) {
               MessageDispatcher.sendTimedRequest(false, row.recordTime);
            }

            // The exact class match means only the avatar cards, and no other button in the row,
            // open the player panel for that duelist's timestamp.
            if (source.getClass() == RankEntryBackground.class) {
               RankInfo info = ((RankEntryBackground)source).info;
               MapScene.playerPanel.enter(info.timeStamp);
            }
         }
      }

   }

   /**
    * Called when paging settles; it fetches the entry now in view only if readRecords has not
    * filled it.
    */
   @Override
   public final void onScrollEnd(ScrollList list) {
      if (!((RecordEntry)list.getCurrentChild()).loaded) {
         MessageDispatcher.sendRequestWithId(list.getCurrentItem());
      }

   }

   /**
    * Paints the background, the current entry's server number, the side labels centred on x 58 and
    * 745 with the scores beneath, a win or loss banner, and the rank, points and countdown text.
    */
   @Override
   protected final void draw(Graphics g, int x, int y, int flags) {
      BitmapSprite sprite;
      if ((sprite = ResourceStore.loadImage(1116)) != null) {
         sprite.draw(g, x, y, 0);
      }

      if ((sprite = ResourceStore.loadImage(1113)) != null) {
         // Guards getCurrentChild, which has no entry to return before the first reply adds some.
         if (this.recordList.getItemCount() > 0) {
            sprite.drawNumber(g, x + 463, y + 8, ((RecordEntry)this.recordList.getCurrentChild()).serverId, 1, 0);
         }

         BitmapSprite sideLabels;
         if ((sideLabels = ResourceStore.loadImage(1115)) != null) {
            sideLabels.drawFrame(g, x + 58 - sideLabels.getFrameWidth(0) / 2, y + 64, 0, 0);
            sideLabels.drawFrame(g, x + 745 - sideLabels.getFrameWidth(1) / 2, y + 64, 1, 0);
         }

         sprite.drawNumber(g, x + 58, y + 104, this.leftScore, 1, 0);
         sprite.drawNumber(g, x + 745, y + 104, this.rightScore, 1, 0);
      }

      if (this.isWinningSide) {
         if ((sprite = ResourceStore.loadImage(1109)) != null) {
            sprite.draw(g, x + 49, y + 439, 0);
         }
      } else if ((sprite = ResourceStore.loadImage(1108)) != null) {
         sprite.draw(g, x + 49, y + 439, 0);
      }

      g.setFont(FontCache.getDefault());
      g.setColor(16769044);
      g.drawText("" + this.rank, x + 212, y + 442, 0);
      g.drawText("" + this.points, x + 375, y + 442, 0);
      g.setColor(65280);
      // The concatenation uses the timer's string form for the time left.
      g.drawText("下一场倒计时：" + this.countdownLabel, x + 560, y + 442, 0);
   }

   /**
    * Builds the layout on the first activation only. Every activation then recenters the page,
    * resets the list layout and requests entry 1 again.
    */
   @Override
   public final void onActivate() {
      BitmapSprite background;
      if (!this.initialized) {
         // Sizes the page to its background image.
         background = ResourceStore.getImage(1116);
         this.setSize(background.getImageWidth(), background.getImageHeight());
         this.frame.setImage(834, PartButton.DEFAULT_STYLE);
         this.frame.setPosition(this.getWidth() - this.frame.getWidth(), 0);
         this.frame.setSize(60, 60);
         this.addChild(this.frame);
         this.barSprite.setPosition(6, 209);
         this.barSprite.setSpriteIds(958, 959);
         this.barSprite.setOverlay(1106, 0, 1106, 1);
         this.recordList.setSize(567, 360);
         this.recordList.setPosition(120, 55);
         this.recordList.enablePaging();
         this.recordList.addScrollListener(this);
         this.addChild(this.recordList);
         this.addChild(this.barSprite);
         this.initialized = true;
      }

      this.recenter();
      this.recordList.onLayoutChanged();
      MessageDispatcher.sendRequestWithId(1);
   }

   @Override
   public final void onDeactivate() {
      // Releases the background image; onActivate and draw fetch it again the next time the page
      // is shown.
      this.recordList.onLayoutChanged();
      ResourceStore.releaseImage(1116);
   }
}
