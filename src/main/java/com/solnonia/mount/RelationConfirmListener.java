/*
 * Acts on the answer to the OK/Cancel prompt that RelationManager opens. Result 0 sends
 * addRelation with the type and name the owner stored in sendRelationRequest; any other result
 * does nothing.
 */
package com.solnonia.mount;

import com.solnonia.session.ResultListener;

final class RelationConfirmListener implements ResultListener {
    final RelationManager owner;

    RelationConfirmListener(RelationManager owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onResult(int result) {
        if (result == 0) {
            RelationManager manager = this.owner;
            RelationManager.addRelation(this.owner.relationType, this.owner.targetName);
        }
        return true;
    }
}
