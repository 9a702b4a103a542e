package com.solnonia;

import com.solnonia.mount.BuffManager;
import com.solnonia.ui.UiFlags;
import com.solnonia.ui.base.SelectionListener;

/**
 * Selection listener that finishes a BuffManager entry when one of the
 * watched actions is selected and its flag is set.
 */
public final class KeyCodeSender implements SelectionListener {

    @Override
    public final void onSelected(int action) {
        // Five action codes map to BuffManager ids: 152→4, 155→10, 157→6, 109→11 and 154→9. Each
        // finishes only while its UiFlags switch is set. Other codes do nothing.
        switch (action) {
            case 152:
                if (UiFlags.flagE) {
                    BuffManager.getInstance().finishById((byte) 4);
                }
                break;
            case 155:
                if (UiFlags.flagI) {
                    BuffManager.getInstance().finishById((byte) 10);
                }
                break;
            case 157:
                if (UiFlags.flagD) {
                    BuffManager.getInstance().finishById((byte) 6);
                }
                break;
            case 109:
                if (UiFlags.flagK) {
                    BuffManager.getInstance().finishById((byte) 11);
                }
                break;
            case 154:
                if (UiFlags.flagN) {
                    BuffManager.getInstance().finishById((byte) 9);
                }
                break;
            default:
                break;
        }
    }
}
