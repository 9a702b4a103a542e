/*
 * Draws the owner's effectView centred horizontally and three fifths down, with height divided by
 * 5 first (399 gives 237), and advances it while effectActive is set, clearing that flag when it
 * finishes.
 */
package com.solnonia.exchange;

import com.cyvolia.kvm.engine.listener.ListenerAdapter;
import com.cyvolia.kvm.platform.Graphics;

final class ExchangeRenderer extends ListenerAdapter {
  final ExchangePage owner;

  ExchangeRenderer(ExchangePage page) {
    this.owner = page;
  }

  @Override
  public final void onResize(Graphics graphics, int x, int y) {
    if (this.owner.effectView != null) {
      this.owner.effectView.draw(graphics, this.owner.width / 2 + x, this.owner.height / 5 * 3 + y);
    }

  }

  @Override
  public final void onDetach() {
    if (this.owner.effectActive && this.owner.effectView != null) {
      this.owner.effectView.advance();
      if (this.owner.effectView.finished) {
        this.owner.effectActive = false;
      }
    }

  }
}
