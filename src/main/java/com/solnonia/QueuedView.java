package com.solnonia;

import com.cyvolia.kvm.engine.widget.ViewGroup2;

/**
 * One queued toast. run() appends it to pending without the overlap trimming that enqueueView
 * does.
 */
final class QueuedView implements Runnable {

    /** Duration in milliseconds */
    long durationMs;

    /** Whether the start time has been recorded */
    boolean started;

    /** Time when the toast was first shown */
    long startTime;

    /** Negative while the toast shakes in, then the alpha used while fading out */
    short offsetY = -10;

    /** The actual view to display */
    final ViewGroup2 view;

    QueuedView(int seconds, ViewGroup2 view) {
        // Multiplying by 1000L keeps the math in long; for example, 2 s becomes 2000 ms.
        this.durationMs = seconds * 1000L;
        this.view = view;
    }

    @Override
    public void run() {
        ToastQueue.pending.add(this);
    }
}
