/*
 * First-in, first-out queue of Requests. dispatchNext takes the oldest one and starts its dialogue
 * when it has a current speaker, or otherwise shows its menu directly. It returns false only when
 * the queue is empty.
 */
package com.solnonia.request;

import java.util.ArrayList;

public final class RequestQueue {
    ArrayList requests = new ArrayList();

    public final void enqueue(Request request) {
        this.requests.add(request);
    }

    public final boolean dispatchNext() {
        boolean dispatched = false;
        if (!this.requests.isEmpty()) {
            Request request = (Request) this.requests.remove(0);
            if (request.dialogue.getCurrentSpeaker() != null) {
                request.dialogue.setActive(true);
            } else {
                request.menu.handleChoice();
            }
            dispatched = true;
        }
        return dispatched;
    }
}
