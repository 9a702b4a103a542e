/*
 * Non-interactive image that pulses only while the owner's displayed state has the same key as the
 * local actor.
 */
package com.solnonia.battle2;

import com.solnonia.data.Actor;
import com.solnonia.ui.Oscillator;
import com.cyvolia.kvm.engine.widget.ImageWidget;
import com.cyvolia.kvm.platform.Graphics;

final class HighlightPanel extends ImageWidget {

    final GeneralScreen owner;
    private Oscillator highlightPaint;

    HighlightPanel(GeneralScreen owner) {
        this.highlightPaint = new Oscillator();
        this.owner = owner;
        this.setTouchable(false);
        this.setFocusable(false);
    }

    /**
     * Drawn with a pulsing alpha, only while the shown state belongs to the local actor.
     */
    @Override
    public final void paint(Graphics g, int left, int top, int alpha) {
        if (this.owner.displayState.key == Actor.getInstance().key) {
            // The previous alpha is restored so the pulse does not affect later drawing. The
            // oscillator is stepped only on frames where the panel is drawn.
            int previousAlpha = g.getAlpha();
            g.setAlpha(this.highlightPaint.step(15));
            super.paint(g, left, top, alpha);
            g.setAlpha(previousAlpha);
        }

    }
}
