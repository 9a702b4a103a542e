/*
 * Small widget at the screen edge holding one text button that opens the kill list. Pressing the
 * button sends message 1612, then shows dataCache and the KillListPanel. applyList fills the panel
 * from a reader and hides all message dialogs. Hiding the window also hides the panel.
 */
package com.solnonia.dialog;

import com.solnonia.MessageDialog;
import com.solnonia.connection.ConnectionManager;
import com.solnonia.connection.PacketHandler;
import com.solnonia.session.GameManager;
import com.solnonia.ui.TextPanel;
import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

public final class KillListWindow extends Widget {
   private TextPanel killList = null;
   private KillListPanel killPanel = null;

   public KillListWindow() {
      this.attached = false;
      this.active = false;
      this.killPanel = new KillListPanel(this);
   }

   public final void applyList(DataReader reader) {
      this.killPanel.setEntries(reader);
      MessageDialog.hideAll();
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      if(source == this.killList) {
         KillListPanel panel = this.killPanel;
         ConnectionManager.sendToGame(PacketHandler.createPacket(1612));
         GameManager.dataCache.setVisible(true);
         this.killPanel.setVisible(true);
      }

   }

   @Override
   public final void setVisible(boolean visible) {
      super.setVisible(visible);
      if(!visible) {
         this.killPanel.setVisible(false);
      }

   }

   @Override
   public final void onDeactivate() {
   }

   @Override
   public final void onActivate() {
      // The button is built once, on first activation; later activations only redo the layout.
      if(this.killList == null) {
         this.killList = new TextPanel("击杀列表");
         this.killList.setBackgroundImages(962, 963);
         this.killList.setPosition(0, 0);
         this.killList.setSize(100, this.killList.getHeight());
         this.addChild(this.killList);
      }

      // Height is three button heights plus 20; the window sits 20 pixels from the right edge at y
      // 100, with the panel just to its left, e.g. a 480-wide screen and a 100-wide button put the
      // window at 360 and the 260-wide panel at 100.
      this.setSize(this.killList.getWidth(), this.killList.getHeight() * 3 + 20);
      this.setPosition(GameEngine.getScreenWidth() - this.width - 20, 100);
      this.killPanel.setPosition(this.getX() - this.killPanel.getWidth(), 100);
   }
}
