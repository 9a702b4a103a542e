/*
 * Handles touches on text fields. A press on an enabled field gives it focus when its parent is a
 * PartPanel, then opens input for it through GameEngine. A drag only moves focus. Both handlers
 * cast the view to TextField, so they expect to be attached only to text fields.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.platform.GameEngine;
import com.cyvolia.kvm.platform.TouchEvent;

final class FieldEventHandler extends PartListenerAdapter {
    private FieldEventHandler() {
    }

    /**
     * Package code builds the handler through this overload, which ignores its byte. TextField
     * keeps one shared instance.
     */
    FieldEventHandler(byte b) {
        this();
    }

    @Override
    public final void onPress(Container view, TouchEvent event) {
        TextField field = (TextField) view;
        if (field.enabled) {
            Container parent = view.getParent();
            if (parent instanceof PartPanel) {
                ((PartPanel) parent).setFocused(field);
            }
            GameEngine.showInput(field);
        }
    }

    @Override
    public final void onDrag(Container view, TouchEvent event) {
        TextField field = (TextField) view;
        if (field.enabled) {
            Container parent = view.getParent();
            if (parent != null && (parent instanceof PartPanel)) {
                ((PartPanel) parent).setFocused(field);
            }
        }
    }
}
