/*
 * Runs the exchange dialog: showing it requests the exchange record, and touches on the panel
 * toggle auto mode, send a single exchange or open the batch amount dialog, or close. setCosts and
 * setRemainingCount feed the checks and the result toast. showExchangeResult reports the cost and
 * reward, multiplied for a batch in auto mode, then zeroes the costs. ExchangeRenderer draws and
 * advances effectView while effectActive is set.
 */
package com.solnonia.exchange;

import com.solnonia.ToastQueue;
import com.solnonia.data.Actor;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.ExchangeHandler;
import com.solnonia.ui.GameUtil;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.sprite.AnimationPlayer;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class ExchangePage extends AutoCloseDialog {
  PartPanel panel = null;
  PartButton selectedButton = null;
  public AnimationPlayer effectView = null;
  public boolean ready = false;
  /**
   * Set only when the batch dialog opens and cleared on every touch, so a result counts as a batch
   * only if no other touch came in between.
   */
  boolean pendingBatch = false;
  public RichTextView batchButton = null;
  public boolean effectActive = false;
  /**
   * Static, so ExchangeAmountPage reads the same flag.
   */
  public static boolean autoExchange = false;
  long costPerExchange;
  long rewardPerExchange;
  /**
   * 1 for a single exchange; the amount dialog writes the batch size here through
   * MapScene.exchangePage.
   */
  public byte multiplier;
  int remainingCount = 0;
  private final ExchangeClickListener clickListener = new ExchangeClickListener(this);
  StringBuilder messageBuffer = new StringBuilder();
  ExchangeAmountPage amountDialog = new ExchangeAmountPage();

  public ExchangePage() {
    this.addListener(new ExchangeRenderer(this));
  }

  public final void setCosts(long cost, long reward) {
    this.costPerExchange = cost;
    this.rewardPerExchange = reward;
  }

  @Override
  protected final void draw(Graphics graphics, int x, int y, int clipW) {
  }

  @Override
  public final void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      ExchangeHandler.requestExchangeRecord(Actor.getInstance().key);
    }

  }

  @Override
  public final boolean dispatchTouch(TouchEvent event) {
    // Cleared first so only a case 4 touch leaves it set.
    this.pendingBatch = false;
    if (super.dispatchTouch(event)) {
      Container focused = this.panel.getClickTarget();
      if (focused == null) {
        return false;
      } else {
        switch (focused.getId()) {
          case 2:
            this.selectedButton = (PartButton) focused;
            autoExchange = !autoExchange;
            this.selectedButton.setSelected(autoExchange);
            return true;
          case 3:
            if (this.remainingCount <= 0) {
              ToastQueue.showToast("您今日的兑换次数已经用完,请充值VIP");
              return true;
            } else if (!GameUtil.isExpired(this.costPerExchange)) {
              ToastQueue.showToast("亲，攒点金币或礼券再来兑换吧！");
              return true;
            } else {
              this.multiplier = (byte) 1;
              ExchangeHandler.requestExchangeWithConfirm(Actor.getInstance().key, false, this.multiplier);
              return true;
            }
          case 4:
            // A batch needs at least 10 exchanges left; 9 is refused.
            if (this.remainingCount < 10) {
              ToastQueue.showToast("您今日剩余的兑换次数不足以批量兑换了,请充值VIP");
              return true;
            } else if (!GameUtil.isExpired(this.costPerExchange)) {
              ToastQueue.showToast("亲，攒点金币或礼券再来兑换吧！");
              return true;
            } else {
              this.pendingBatch = true;
              this.amountDialog.setVisible(true);
              return true;
            }
          case 5:
            this.setVisible(false);
            return true;
          default:
            return false;
        }
      }
    } else {
      return false;
    }
  }

  @Override
  public final void onActivate() {
    if (this.panel == null) {
      this.panel = ResourceFacade.getSprite(10026);
      this.effectView = new AnimationPlayer(15183);
    } else {
      this.panel.refreshAll();
    }

    if (this.indexOf(this.panel) == -1) {
      this.addChild(this.panel);
      this.panel.setPosition(0, 0);
      this.setSize(this.panel.getWidth(), this.panel.getHeight());
      this.recenter();
    }

    // Created once; the next check re-adds it if the panel no longer holds it.
    if (this.batchButton == null) {
      this.batchButton = new RichTextView();
      this.batchButton.setListener(this.clickListener);
      this.batchButton.setPosition(45, 262);
      this.batchButton.setSize(230, 50);
    }

    if (this.panel.indexOf(this.batchButton) == -1) {
      this.panel.addChild(this.batchButton);
    }

  }

  public final void setRemainingCount(int count) {
    this.remainingCount = count;
  }

  public final void showExchangeResult() {
    // Nothing is shown unless both values are positive, and they are zeroed after use, so a
    // repeated call stays silent until new costs arrive.
    if (this.costPerExchange > 0L && this.rewardPerExchange > 0L) {
      this.messageBuffer.delete(0, this.messageBuffer.length());
      if (autoExchange && this.pendingBatch) {
        this.pendingBatch = false;
        // Example: cost 5, reward 200, multiplier 20 gives a toast of 100 gold consumed and 4000
        // silver gained.
        this.messageBuffer.append("消耗").append(this.costPerExchange * this.multiplier).append("金币获得").append(this.rewardPerExchange * this.multiplier).append("银币");
        ToastQueue.showToast(this.messageBuffer.toString());
        this.setCosts(0L, 0L);
      } else {
        this.messageBuffer.append("消耗").append(this.costPerExchange).append("金币获得").append(this.rewardPerExchange).append("银币");
        ToastQueue.showToast(this.messageBuffer.toString());
        this.setCosts(0L, 0L);
        this.pendingBatch = false;
      }
    }

  }

  @Override
  public final void onDeactivate() {
  }
}
