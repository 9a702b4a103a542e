/*
 * Popup panel that shows the kill list as rows in a grid. setEntries reads a count and that many
 * id, name and level records, reusing row objects cached in entries. It creates new rows only when
 * the list grows, then lays the grid out vertically. onPress hides the panel when super.hitTest
 * accepts the event. Otherwise a row press opens the player menu or sends a request with the row's
 * id, depending on where it landed. KillListWindow creates the panel and positions it.
 */
package com.solnonia.dialog;

import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.MapScene;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.GameManager;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.net.OutgoingMessage;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;
import java.util.List;

final class KillListPanel extends Widget {
   final KillListWindow owner;
   private List entries = new ArrayList();
   private GridPanel listView = new GridPanel();

   public KillListPanel(KillListWindow owner) {
      this.owner = owner;
      this.active = false;
      this.attached = false;
      // The list height follows the screen, leaving 230 pixels; the panel adds 10 width and 60
      // height, e.g. an 800-high screen gives a 570 list and a 630 panel.
      this.listView.setSize(250, GameEngine.getScreenHeight() - 230);
      this.listView.setPosition(5, 50);
      this.setSize(this.listView.getWidth() + 10, this.listView.getHeight() + 60);
      this.addChild(this.listView);
   }

   public final void setEntries(DataReader reader) {
      this.listView.onLayoutChanged();
      short count = reader.readShort();

      for(short index = 0; index < count; ++index) {
         KillListEntry entry;
         // Rows beyond the cache are created and kept, so later, shorter lists reuse the first
         // rows; the cache never shrinks.
         if(index < this.entries.size()) {
            entry = (KillListEntry)this.entries.get(index);
         } else {
            entry = new KillListEntry(this.owner);
            this.entries.add(entry);
         }

         entry.setSize(250, 30);
         // Each record is read as a long id, a string name and a short level, in that order.
         entry.playerId = reader.readLong();
         entry.playerName = reader.readString();
         entry.level = reader.readShort();
         this.listView.addChild(entry);
      }

      this.listView.setOrientation(1);
      this.listView.layoutItems(1000, 1, 10, 10);
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      if(super.hitTest(event)) {
         this.setVisible(false);
      } else if(source instanceof KillListEntry) {
         KillListEntry entry = (KillListEntry)source;
         // The left part of a row opens the player, the "kill" label on the right sends a request.
         if(event.posX < 150.0F) {
            MapScene.playerMenu.show(entry.playerId, entry.playerName);
         } else {
            // Message 1607 carries the pressed row's player id; dataCache.showCentered is called
            // right after sending.
            OutgoingMessage message = PacketHandler.createPacket(1607);
            message.writeLong(entry.playerId);
            ConnectionManager.sendToGame(message);
            GameManager.dataCache.showCentered();
         }
      }

   }

   @Override
   protected final void draw(Graphics graphics, int x, int y, int flags) {
      ResourceStore.loadImage(929).drawDefault(graphics, x, y, this.width, this.height);
      BitmapSprite title = ResourceStore.loadImage(1035);
      int titleX = (this.getWidth() - title.getImageWidth()) / 2;
      title.draw(graphics, titleX + x, y + 20 + FontCache.getDefault().getLineHeight(), 0);
      // An image is drawn at the top right, 40 pixels in from the right edge, and the title text
      // is centred near the top.
      int drawX = this.width + x - 40;
      int drawY = y + 10;
      ResourceStore.loadImage(834).draw(graphics, drawX, drawY, 0);
      graphics.setColor(16777215);
      drawX = this.width / 2 + x;
      drawY = y + 20;
      graphics.drawText("击杀列表", drawX, drawY, 3);
   }

   @Override
   public final void onDeactivate() {
   }
}
