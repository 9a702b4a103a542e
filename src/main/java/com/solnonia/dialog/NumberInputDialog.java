/*
 * Singleton dialog for entering a number within a range, with confirm, fill-with-maximum and close
 * buttons. showWith and showCentered recenter it and call open, which shows it, stores the bounds,
 * reapplies the fixed layout and sets the callback. onActivate resets the text to 1 and clears the
 * callback. Confirm runs parseInput, which hides the dialog and returns true only for numbers
 * within the bounds; only then is the callback called. Callers read the accepted number through
 * getValue or getByteValue.
 */
package com.solnonia.dialog;

import com.solnonia.ToastQueue;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.listener.PartListener;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.TextField;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class NumberInputDialog extends AutoCloseDialog {
   public static final com.solnonia.dialog.NumberInputDialog INSTANCE = new com.solnonia.dialog.NumberInputDialog();
   private final TextField inputField = new TextField();
   private final PartButton closeButton = new PartButton();
   private final TextPanel confirmButton = new TextPanel();
   private final PartButton clearButton = new PartButton();
   private final TextPanel maxButton = new TextPanel();
   private final TextWidget promptLabel = new TextWidget("请输入数字:");
   private int intValue;
   private float floatValue;
   private PartListener callback;
   /**
    * The int bounds start at the full int range; open overwrites them each time the dialog is
    * shown.
    */
   private int minValue = Integer.MIN_VALUE;
   private int maxValue = Integer.MAX_VALUE;
   /**
    * Float copies of the bounds, refreshed from the int ones in open.
    */
   private float minFloat = Float.MIN_VALUE;
   private float maxFloat = Float.MAX_VALUE;

   private NumberInputDialog() {
      this.enabled = true;
      this.setAttached(true);
      this.closeButton.setImage(834, PartButton.STYLE_PRESS);
      this.addChild(this.closeButton);
      this.confirmButton.setText("确定", 3);
      this.confirmButton.setBackgroundImages(960, 961);
      this.addChild(this.confirmButton);
      this.maxButton.setText("全部", 3);
      this.maxButton.setBackgroundImages(960, 961);
      this.addChild(this.maxButton);
      this.inputField.inputType = 1;
      this.inputField.applyInputType();
      this.inputField.requestFocus();
      this.inputField.lineCount = 1;
      this.inputField.maxLength = -1;
      this.addChild(this.inputField);
      this.promptLabel.setTouchable(false);
      this.addChild(this.promptLabel);
      this.setSize(200, 150);
   }

   /**
    * Stores the bounds as int and float and reapplies the layout; the callback is always replaced,
    * so a null listener clears an earlier one.
    */
   private void open(boolean visible, int min, int max, PartListener listener) {
      super.setVisible(visible);
      this.minValue = min;
      this.maxValue = max;
      this.minFloat = (float)this.minValue;
      this.maxFloat = (float)this.maxValue;
      this.setSize(200, 150);
      this.callback = listener;
   }

   private boolean parseInput(String text) {
      try {
         // Text containing the fixed character code is parsed as a float and truncated toward
         // zero, e.g. 3.9 gives 3. Otherwise it is parsed as an int, so text beyond the int range
         // throws and is reported as invalid.
         if(text.indexOf(46) != -1) {
            this.floatValue = Float.valueOf(text).floatValue();
            this.intValue = (int)this.floatValue;
         } else {
            this.intValue = Integer.valueOf(text).intValue();
            this.floatValue = (float)this.intValue;
         }

         boolean inIntRange;
         // Both the int and the float form must lie within the bounds, e.g. after showWith(10,
         // ...) the input 10.5 gives int 10, which passes, but float 10.5 exceeds 10, so it is
         // rejected.
         if(this.intValue >= this.minValue && this.intValue <= this.maxValue) {
            inIntRange = true;
         } else {
            inIntRange = false;
         }

         boolean inFloatRange;
         if(Float.compare(this.floatValue, this.minFloat) >= 0 && Float.compare(this.floatValue, this.maxFloat) <= 0) {
            inFloatRange = true;
         } else {
            inFloatRange = false;
         }

         boolean inRange;
         if(inIntRange && inFloatRange) {
            inRange = true;
         } else {
            inRange = false;
         }

         // On success the dialog hides itself before returning, so the caller's callback runs with
         // the dialog already closed.
         if(inRange) {
            this.setVisible(false);
            return true;
         } else {
            ToastQueue.showToast("输入范围请在：" + this.minValue + "-" + this.maxValue + "内！");
            return false;
         }
      } catch (NumberFormatException e) {
         ToastQueue.showToast("不合法的输入！");
         return false;
      }
   }

   // The requested size is ignored; the dialog always uses a fixed size and lays out its children.
   @Override
   public final void setSize(int requestedWidth, int requestedHeight) {
      super.setSize(300, 170);
      // The close button sits 8 pixels in from the right and 6 from the top. The field goes 30
      // below it, leaving 50 pixels on each side, with the prompt directly above it.
      this.closeButton.setPosition(this.width - this.closeButton.getWidth() - 8, 6);
      this.inputField.setPosition(50, this.closeButton.getY() + this.closeButton.getHeight() + 30);
      this.inputField.setSize(this.width - 100, 30);
      this.promptLabel.setPosition(this.inputField.getX(), this.inputField.getY() - this.promptLabel.getHeight());
      // The confirm and maximum buttons sit 40 pixels left and right of the centre line and 15
      // above the bottom; both use the confirm button's height.
      this.confirmButton.setPosition(this.width / 2 - this.confirmButton.getWidth() - 40, this.height - this.confirmButton.getHeight() - 15);
      this.maxButton.setPosition(this.width / 2 + 40, this.height - this.confirmButton.getHeight() - 15);
   }

   public final void showWith(int max, PartListener listener) {
      this.recenter();
      // The lower bound is fixed at 1 here.
      this.open(true, 1, max, listener);
   }

   @Override
   public final void onPress(Container source, TouchEvent event) {
      if(this.closeButton == source) {
         this.setVisible(false);
      } else if(this.confirmButton == source) {
         if(this.parseInput(this.inputField.getText()) && this.callback != null) {
            this.callback.onPress(source, event);
         }
      } else if(this.clearButton == source) {
         this.inputField.setText("");
      } else if(this.maxButton == source) {
         // Fills in the upper bound; after showCentered that is Integer.MAX_VALUE.
         this.inputField.setText("" + this.maxValue);
      }

   }

   @Override
   protected final void draw(Graphics graphics, int x, int y, int flags) {
      super.draw(graphics, x, y, flags);
   }

   @Override
   public final void setVisible(boolean visible) {
      if(visible) {
         // Showing through setVisible keeps the current bounds but drops the callback, since open
         // stores null.
         this.open(visible, this.minValue, this.maxValue, (PartListener)null);
      } else {
         super.setVisible(false);
      }

   }

   @Override
   public final void onDeactivate() {
   }

   @Override
   public final void onActivate() {
      this.inputField.setText("1");
      this.callback = null;
   }

   @Override
   public final void showCentered() {
      this.recenter();
      // Opens with no range limit and no callback, so only the value read back afterwards matters.
      this.open(true, Integer.MIN_VALUE, Integer.MAX_VALUE, (PartListener)null);
   }

   public final byte getByteValue() {
      // The narrowing cast keeps the low 8 bits, e.g. 200 becomes -56.
      return (byte)this.intValue;
   }

   /**
    * The accepted value in full.
    */
   public final int getValue() {
      return this.intValue;
   }
}
