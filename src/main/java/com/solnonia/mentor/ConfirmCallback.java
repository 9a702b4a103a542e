/*
 * Reacts to the answer of the confirmation box opened from the option menu. A result of 0 sets the
 * owning menu's type to 1 and asks RelationManager to remove the relation with the role of the
 * chosen entry. It always returns true.
 */
package com.solnonia.mentor;

import com.solnonia.mount.RelationManager;
import com.solnonia.session.ResultListener;

final class ConfirmCallback implements ResultListener {
  
  @Override
  public final boolean onResult(int result) {
    if (result == 0) {
      outerListener.owner.menuType = 1;
      RelationManager rm = RelationManager.INSTANCE;
      // menuType was just set to 1, so the removal is always requested for type 1.
      rm.removeRelation(outerListener.owner.menuType, entry.getInfo().roleId);
    }
    return true;
  }
  
  final MenuClickListener outerListener;
  final ApprenticeDetailPanel entry;
  
  ConfirmCallback(MenuClickListener outerListener, ApprenticeDetailPanel entry) {
    this.outerListener = outerListener;
    this.entry = entry;
  }
}
