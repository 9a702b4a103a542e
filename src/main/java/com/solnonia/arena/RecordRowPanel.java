/*
 * Lays out one fight record as a 525-by-68 row, with the player's avatar card on the left, the
 * opponent's card on the right and a status icon between them. With no opponent, the right card
 * shows the shared placeholder and no detail box is added. The row registers itself as its own
 * listener, and its onResize callback draws names, hero ids and the win and loss markers.
 */
package com.solnonia.arena;

import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.Listener;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class RecordRowPanel extends ViewGroup2 implements Listener {
   PartButton detailBox;
   ImageWidget statusIcon;
   final RankEntryBackground leftCard;
   final boolean hasOpponent;
   final RankEntryBackground rightCard;
   /**
    * Shared placeholder with an empty name and the default avatar id, used by every row that has
    * no opponent.
    */
   static RankInfo emptyInfo;
   long recordTime;
   boolean isWin;

   public RecordRowPanel(RankInfo left, RankInfo right) {
      super();
      this.detailBox = new PartButton();
      this.statusIcon = new ImageWidget();
      this.leftCard = new RankEntryBackground(this, left);
      this.setSize(525, 68);
      this.leftCard.setImage(left.avatarId, PartButton.DEFAULT_STYLE);
      this.leftCard.setSize(68, 68);
      this.addChild(this.leftCard);
      // hasOpponent is set once here and decides both the layout and what onResize draws.
      if (this.hasOpponent = right != null) {
         this.rightCard = new RankEntryBackground(this, right);
         this.rightCard.setImage(right.avatarId, PartButton.DEFAULT_STYLE);
         this.rightCard.setSize(68, 68);
         this.rightCard.setPosition(this.width - this.leftCard.getWidth(), 0);
         this.addChild(this.rightCard);
         TextWidget detailText;
         (detailText = new TextWidget("")).lineColor = 16711680;
         detailText.color = 16711680;
         this.detailBox.addChild(detailText, 10);
         // The detail box is twice the text's size, vertically centred, with its left edge one
         // text width left of x 415. Pressing it makes ArenaPage send a timed request with
         // recordTime.
         this.detailBox.setSize(detailText.getWidth() * 2, detailText.getHeight() * 2);
         this.detailBox.setPosition(415 - detailText.getWidth(), (this.height - this.detailBox.getHeight()) / 2);
         this.detailBox.setMode((byte) 1);
         this.addChild(this.detailBox);
         this.statusIcon.setImageId(1102);
      } else {
         this.rightCard = new RankEntryBackground(this, emptyInfo);
         this.rightCard.setImage(emptyInfo.avatarId, PartButton.DEFAULT_STYLE);
         this.rightCard.setPosition(this.width - this.leftCard.getWidth(), 0);
         this.addChild(this.rightCard);
         this.statusIcon.setImageId(1118);
      }

      this.statusIcon.setPosition(220, (this.height - this.statusIcon.getHeight()) / 2);
      this.addListener(this);
      this.addChild(this.statusIcon);
   }

   @Override
   public final void onAttach(Graphics g, int x, int y) {
   }

   @Override
   public final void onResize(Graphics g, int x, int y) {
      g.setFont(FontCache.forSize(16));
      g.setColor(-1);
      // Names and hero ids are drawn at half the card height so they sit on the row's middle; a
      // placeholder row draws no opponent text.
      g.drawText(this.leftCard.info.playerName, this.leftCard.getWidth() + x + 5, this.leftCard.getHeight() / 2 + y, 6);
      g.drawText("" + this.leftCard.info.heroId, x + 215, this.leftCard.getHeight() / 2 + y, 10);
      if (this.hasOpponent) {
         g.drawText(this.rightCard.info.playerName, x + 270, this.leftCard.getHeight() / 2 + y, 6);
         g.drawText("" + this.rightCard.info.heroId, x + 410, this.leftCard.getHeight() / 2 + y, 10);
         BitmapSprite sprite;
         // The two marker images swap ends. On a win, one sits at the left edge overhanging by 25
         // pixels and the other at the right edge; on a loss their positions are mirrored.
         if (this.isWin) {
            if ((sprite = ResourceStore.loadImage(1117)) != null) {
               sprite.draw(g, x - sprite.getImageWidth() + 25, this.height + y - sprite.getImageHeight() + 10, 0);
            }

            if ((sprite = ResourceStore.loadImage(1107)) != null) {
               sprite.draw(g, this.width + x - sprite.getImageWidth(), (this.height - sprite.getImageHeight()) / 2 + y, 0);
            }
         } else {
            if ((sprite = ResourceStore.loadImage(1107)) != null) {
               sprite.draw(g, x, (this.height - sprite.getImageHeight()) / 2 + y, 0);
            }

            if ((sprite = ResourceStore.loadImage(1117)) != null) {
               sprite.draw(g, this.width + x - sprite.getImageWidth() + 25, this.height + y - sprite.getImageHeight() + 10, 0);
            }

         }
      }
   }

   @Override
   public final void onDetach() {
   }

   static {
      emptyInfo = new RankInfo();
   }
}
