/*
 * Handles the answer from the confirmation box opened by Recommendation, and acts on the owner's
 * state at answer time. In state 1 it only logs; in state 2, choice 0 sends the dissolve request
 * through the mentor screen's relation panel.
 */
package com.solnonia.mentor;

import com.solnonia.connection.MapScene;
import com.solnonia.session.ResultListener;
import com.cyvolia.kvm.platform.Logger;

final class ConfirmListener implements ResultListener {
    final Recommendation owner;

    ConfirmListener(Recommendation owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onResult(int choice) {
        String name = MapScene.mentorScreen.relationPanel.rowPanel.name;
        if(this.owner.state == 1) {
            // Choice 0 counts as agreement; every other choice only logs an empty line.
            if(choice == 0) {
                Logger.log("\u540c\u610f\u5efa\u7acb\u5e08\u5f92\u5173\u7cfb");
            } else {
                Logger.log("");
            }
        } else if(this.owner.state == 2) {
            if(choice == 0) {
                Logger.log("\u540c\u610f\u89e3\u9664\u5e08\u5f92\u5173\u7cfb");
                MapScene.mentorScreen.relationPanel.sendDissolve();
            } else {
                Logger.log("");
            }
        }

        // Returns true for every choice.
        return true;
    }
}
