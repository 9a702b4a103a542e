/*
 * Keeps up to ten sent lines, the most recent at index 0, and adds them as a one-column list of
 * text items each time the dialog opens. Tapping an item replaces the chat input with that line.
 */
package com.solnonia.chat;

import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.GridPanel;
import com.cyvolia.kvm.platform.TouchEvent;

import java.util.ArrayList;

/**
 * The lines sent from the chat panel in this session, newest first. Tapping one puts it back into
 * the input box.
 */
final class TextListPanel extends AutoCloseDialog {
   private static final int MAX_LINES = 10;
   private final ChatPanel owner;
   /**
    * Holds String lines; the raw list is cast back to String on read.
    */
   private final ArrayList lines = new ArrayList(MAX_LINES);
   private final GridPanel list = new GridPanel();

   TextListPanel(ChatPanel owner, byte mode) {
      this.owner = owner;
      this.setSize(320, 300);
      this.list.setPosition(10, 10);
      this.list.setSize(300, 280);
      this.addChild(this.list);
   }

   final void addLine(String line) {
      if (line.length() != 0) {
         // Removing first moves a repeated line to the top instead of listing it twice; empty
         // lines are never stored.
         this.lines.remove(line);
         this.lines.add(0, line);
         // An eleventh line drops the oldest, the one at index 10.
         if (this.lines.size() > MAX_LINES) {
            this.lines.remove(MAX_LINES);
         }
      }
   }

   @Override
   public final void onActivate() {
      this.list.onLayoutChanged();
      for (int i = 0; i < this.lines.size(); ++i) {
         TextPanel item = new TextPanel((String) this.lines.get(i));
         item.setSize(this.list.getWidth(), item.getHeight());
         this.list.addChild(item);
      }
      this.list.setOrientation(1);
      this.list.layoutItems(Integer.MAX_VALUE, 1, 0, 5);
      this.recenter();
   }

   @Override
   public final void onPress(Container widget, TouchEvent event) {
      if (widget instanceof TextPanel && widget.getParent() == this.list) {
         // The buffer is emptied and colorPending cleared, so the recalled line starts a fresh
         // input with no font tag waiting.
         this.owner.inputBuffer.setLength(0);
         this.owner.colorPending = false;
         this.owner.setText(((TextPanel) widget).getText());
         this.setVisible(false);
      }
   }
}
