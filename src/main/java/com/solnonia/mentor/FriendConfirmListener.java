/*
 * Sends a type-1 relation request by name when the user confirms the friend dialog with choice 0.
 */
package com.solnonia.mentor;

import com.solnonia.mount.RelationManager;
import com.solnonia.session.ResultListener;

final class FriendConfirmListener implements ResultListener {
    final FriendRequest request;

    FriendConfirmListener(FriendRequest request) {
        this.request = request;
    }

    @Override
    public final boolean onResult(int choice) {
        // Any choice other than 0 does nothing, and true is returned either way.
        if(choice == 0) {
            RelationManager.INSTANCE.sendRelationRequest((byte)1, this.request.name);
        }

        return true;
    }
}
