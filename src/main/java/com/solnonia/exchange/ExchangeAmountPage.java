/*
 * Offers batch exchange sizes; a pick stores the multiplier on MapScene.exchangePage, then either
 * requests the coin rate or sends an exchange with confirmation depending on
 * ExchangePage.autoExchange, and closes. onActivate loads the panel on first use, refreshes it
 * afterwards, writes the four amount labels and attaches the panel only once.
 */
package com.solnonia.exchange;

import com.solnonia.connection.MapScene;
import com.solnonia.data.Actor;
import com.solnonia.dialog.AutoCloseDialog;
import com.solnonia.mount.ExchangeHandler;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.TouchEvent;

public final class ExchangeAmountPage extends AutoCloseDialog {
  PartPanel panel = null;
  TextWidget[] amountButtons;
  private static final String[] amounts;

  public ExchangeAmountPage() {
    this.amountButtons = new TextWidget[4];
  }

  @Override
  protected final void draw(Graphics graphics, int x, int y, int clipW) {
  }

  @Override
  public final void setVisible(boolean visible) {
    super.setVisible(visible);
  }

  @Override
  public final boolean dispatchTouch(TouchEvent event) {
    boolean handled = false;
    // The clicked part is only looked up when the base dialog has taken the touch; otherwise false
    // is returned.
    if (super.dispatchTouch(event)) {
      Container focused = this.panel.getClickTarget();
      if (focused != null) {
        // Touch ids 2, 3, 4 and 5 set multipliers 10, 20, 100 and 50; id 6 only closes.
        switch (focused.getId()) {
          case 2:
            MapScene.exchangePage.multiplier = 10;
            if (!ExchangePage.autoExchange) {
              ExchangeHandler.requestCoinRate(Actor.getInstance().key, MapScene.exchangePage.multiplier);
            } else {
              ExchangeHandler.requestExchangeWithConfirm(Actor.getInstance().key, true, MapScene.exchangePage.multiplier);
            }

            super.setVisible(false);
            handled = true;
            break;
          case 3:
            MapScene.exchangePage.multiplier = 20;
            if (!ExchangePage.autoExchange) {
              ExchangeHandler.requestCoinRate(Actor.getInstance().key, MapScene.exchangePage.multiplier);
            } else {
              ExchangeHandler.requestExchangeWithConfirm(Actor.getInstance().key, true, MapScene.exchangePage.multiplier);
            }

            super.setVisible(false);
            handled = true;
            break;
          case 4:
            MapScene.exchangePage.multiplier = 100;
            if (!ExchangePage.autoExchange) {
              ExchangeHandler.requestCoinRate(Actor.getInstance().key, MapScene.exchangePage.multiplier);
            } else {
              ExchangeHandler.requestExchangeWithConfirm(Actor.getInstance().key, true, MapScene.exchangePage.multiplier);
            }

            super.setVisible(false);
            handled = true;
            break;
          case 5:
            MapScene.exchangePage.multiplier = 50;
            if (!ExchangePage.autoExchange) {
              ExchangeHandler.requestCoinRate(Actor.getInstance().key, MapScene.exchangePage.multiplier);
            } else {
              ExchangeHandler.requestExchangeWithConfirm(Actor.getInstance().key, true, MapScene.exchangePage.multiplier);
            }

            super.setVisible(false);
            handled = true;
            break;
          // Closes without changing the multiplier or sending anything.
          case 6:
            super.setVisible(false);
            handled = true;
        }
      }
    }

    return handled;
  }

  @Override
  public final void onActivate() {
    if (this.panel == null) {
      this.panel = ResourceFacade.getSprite(10027);
    } else {
      this.panel.refreshAll();
    }

    // Labels sit at consecutive ids from 13; for example i = 2 gives id 15 and "50".
    int id = 13;

    for (int i = 0; i < this.amountButtons.length; ++i) {
      this.amountButtons[i] = (TextWidget) this.panel.findChild(id);
      this.amountButtons[i].setText(amounts[i]);
      ++id;
    }

    this.panel.findChild(18).setVisible(false);
    // Attaching, sizing and centring happen only while the panel is not yet a child, though
    // onActivate can run many times.
    if (this.indexOf(this.panel) == -1) {
      this.addChild(this.panel);
      this.setSize(this.panel.getWidth(), this.panel.getHeight());
      this.panel.setPosition(0, 0);
      this.recenter();
    }
  }

  @Override
  public final void onDeactivate() {
  }

  static {
    amounts = new String[] {"10", "20", "50", "100"};
  }
}
