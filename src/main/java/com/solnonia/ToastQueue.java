/*
 * Shows short-lived views at a point or at screen center: outlined text, or a tooltip label when
 * the text starts with '<' (char 60). Each view is wrapped in a QueuedView kept in the static
 * pending list. paint walks that list every frame: it records a start time the first time it sees
 * an entry, shakes the view in, holds it for its duration, then fades and lifts it before removing
 * it. Overlapping toasts push earlier ones upward. The single instance is made visible on every
 * enqueue and hides itself once the list is empty.
 */
package com.solnonia;

import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.engine.widget.ViewGroup2;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Toast notification queue for showing brief temporary messages.
 * Supports stacking multiple toasts with overlap detection and fade-out.
 */
@SuppressWarnings("unchecked")
public final class ToastQueue extends Widget {

    /** Default display duration in seconds */
    public static int defaultDuration = 1;

    /** Queue of pending toast views */
    static LinkedList pending = new LinkedList();

    /** Singleton instance */
    private static ToastQueue instance = new ToastQueue();

    /**
     * Drawn at index 100 and never touchable, so toasts do not block input.
     */
    private ToastQueue() {
        setIndex(100);
        setTouchable(false);
        attached = false;
    }

    private static void enqueueView(ViewGroup2 view, int durationSec) {
        QueuedView queued = new QueuedView(durationSec, view);
        // With more than two toasts pending, it collects those that intersect a band three times
        // the new view's height, reaching two heights above the view. All but the last two
        // overlaps in queue order get duration 0, so they start fading on the next paint. For
        // example, five overlapping entries means the first three expire.
        if (pending.size() > 2) {
            ArrayList overlapping = new ArrayList(6);
            for (Iterator iter = pending.iterator(); iter.hasNext(); ) {
                QueuedView qv = (QueuedView) iter.next();
                Container incoming = queued.view;
                Container existing = qv.view;
                int h = incoming.getHeight();
                if (HitTest.intersects(incoming.getX(), incoming.getY() - (h * 2), incoming.getWidth(), h * 3,
                        existing.getX(), existing.getY(), existing.getWidth(), existing.getHeight())) {
                    overlapping.add(qv);
                }
            }
            int excess = overlapping.size() - 2;
            if (excess > 0) {
                for (int i = 0; i < excess; i++) {
                    QueuedView oldest = (QueuedView) overlapping.get(i);
                    oldest.durationMs = 0L;
                }
            }
        }
        pending.add(queued);
        instance.setVisible(true);
    }

    public static void showViewAt(ViewGroup2 contentView, int x, int y, int durationSec) {
        contentView.setPosition(x, y);
        enqueueView(contentView, durationSec);
    }

    public static void showToast(String text) {
        // Null or empty text does nothing. Plain text over 15 characters and '<' text over 30 get
        // 2 seconds, and everything else uses defaultDuration. A 20-character plain text therefore
        // shows for 2 s, while a 20-character '<' text uses the default.
        if (text != null && text.length() > 0) {
            char firstChar = text.charAt(0);
            int duration;
            if (firstChar != 60 && text.length() > 15 || firstChar == 60 && text.length() > 30) {
                duration = 2;
            } else {
                duration = defaultDuration;
            }
            showCenteredFor(text, duration);
        }
    }

    private static void showCenteredFor(String text, int durationSec) {
        if (text != null && text.length() > 0) {
            ViewGroup2 view;
            if (text.charAt(0) == 60) {
                TooltipLabel tooltip = new TooltipLabel();
                tooltip.layoutUnbounded(text);
                view = tooltip;
            } else {
                view = new OutlinedText(text);
            }
            // Shifting right by one halves the leftover space, which centers the view on screen
            // using its measured size.
            int cx = (com.cyvolia.kvm.engine.GameEngine.getScreenWidth() - view.getWidth()) >> 1;
            int cy = (com.cyvolia.kvm.engine.GameEngine.getScreenHeight() - view.getHeight()) >> 1;
            view.setPosition(cx, cy);
            enqueueView(view, durationSec);
        }
    }

    public static void showAtDefault(String text, int x, int y) {
        // Same duration rule as showToast, but the view's top-left corner goes at (x, y).
        if (text != null && text.length() > 0) {
            char firstChar = text.charAt(0);
            if (firstChar != 60 && text.length() > 15 || firstChar == 60 && text.length() > 30) {
                showAtWithDuration(text, x, y, 2);
            } else {
                showAtWithDuration(text, x, y, defaultDuration);
            }
        }
    }

    public static void showAtWithDuration(String text, int x, int y, int durationSec) {
        if (text != null && text.length() > 0) {
            ViewGroup2 view;
            if (text.charAt(0) == 60) {
                TooltipLabel tooltip = new TooltipLabel();
                tooltip.layoutUnbounded(text);
                view = tooltip;
            } else {
                view = new OutlinedText(text);
            }
            view.setPosition(x, y);
            enqueueView(view, durationSec);
        }
    }

    public static void showCenteredAt(String text, int x, int y) {
        if (text != null && text.length() > 0) {
            char firstChar = text.charAt(0);
            ViewGroup2 view;
            if (firstChar == 60) {
                TooltipLabel tooltip = new TooltipLabel();
                tooltip.layoutUnbounded(text);
                view = tooltip;
            } else {
                view = new OutlinedText(text);
            }
            // Here (x, y) is the view's center: half its width and height are subtracted.
            int cx = x - (view.getWidth() >> 1);
            int cy = y - (view.getHeight() >> 1);
            view.setPosition(cx, cy);
            if (firstChar != 60 && text.length() > 15 || firstChar == 60 && text.length() > 30) {
                enqueueView(view, 2);
            } else {
                enqueueView(view, defaultDuration);
            }
        }
    }

    @Override
    public final void paint(Graphics g, int tickCount) {
        if (pending.size() > 0) {
            int savedAlpha = g.getAlpha();
            long now = System.nanoTime();
            int index = 0;
            // index is kept in step with the iterator and decremented when an entry is removed, so
            // listIterator(index + 1) below starts at the entry after the current one.
            for (Iterator iter = pending.iterator(); iter.hasNext(); index++) {
                QueuedView qv = (QueuedView) iter.next();
                // An entry's first paint only records the start time; the view is not drawn on
                // that frame.
                if (!qv.started) {
                    qv.startTime = now;
                    qv.started = true;
                } else {
                    // The nanoTime difference is converted to milliseconds to compare with
                    // durationMs.
                    long elapsed = (now - qv.startTime) / 1000000L;
                    if (elapsed >= qv.durationMs) {
                        // After expiry, offsetY serves as the alpha. Each frame paints at that
                        // alpha, lifts the view 4 px and lowers the alpha by 20, so from 255 it
                        // paints at 255, 235, … down to 35 and is removed at 15. An entry that
                        // expires while still shaking in, with offsetY negative, is removed at
                        // once.
                        if (qv.offsetY <= 20) {
                            iter.remove();
                            index--;
                            continue;
                        }
                        g.setAlpha(qv.offsetY);
                        qv.view.setPosition(qv.view.getX(), qv.view.getY() - 4);
                        qv.offsetY -= 20;
                    }
                    // Each later entry that overlaps this view pushes it up by its height divided
                    // by frameCount/5, with a minimum divisor of 5. For example, a frame count of
                    // 100 gives 20, so a 40 px view moves 2 px per overlapping neighbour.
                    int scanIndex = index + 1;
                    if (scanIndex < pending.size()) {
                        for (Iterator scanIter = pending.listIterator(scanIndex); scanIter.hasNext(); ) {
                            QueuedView next = (QueuedView) scanIter.next();
                            Container current = qv.view;
                            Container following = next.view;
                            if (HitTest.intersects(current.getX(), current.getY(), current.getWidth(), current.getHeight(),
                                    following.getX(), following.getY(), following.getWidth(), following.getHeight())) {
                                int speed = GameEngine.getFrameCount() / 5;
                                if (speed < 5) speed = 5;
                                current.setPosition(current.getX(), current.getY() - (current.getHeight() / speed));
                            }
                        }
                    }
                    qv.view.update(tickCount);
                    // While offsetY is negative, the view is painted twice at alpha 128, shifted
                    // left and right by offsetY with the sign flipping each tick. offsetY rises by
                    // 2 per frame, so from -10 the shake lasts 5 frames, after which offsetY jumps
                    // to 255 to become the fade-out alpha.
                    if (qv.offsetY < 0) {
                        int curAlpha = g.getAlpha();
                        int baseX = qv.view.getX();
                        int baseY = qv.view.getY();
                        g.setAlpha(128);
                        int shift = qv.offsetY * (tickCount % 2 == 0 ? 1 : -1);
                        qv.view.paint(g, baseX - shift, baseY, tickCount);
                        qv.view.paint(g, shift + baseX, baseY, tickCount);
                        g.setAlpha(curAlpha);
                        qv.offsetY += 2;
                        if (qv.offsetY >= 0) {
                            qv.offsetY = 255;
                        }
                    } else {
                        qv.view.paint(g, tickCount);
                    }
                }
                // Restores the saved alpha after each entry, because the fade branch changes it.
                g.setAlpha(savedAlpha);
            }
            if (pending.isEmpty()) {
                setVisible(false);
            }
        }
    }
}
