/*
 * Handles the answer to the delete-role confirmation: a result of 0 shows the data cache and sends
 * a delete request for the actor at the owning screen's pending index.
 */
package com.solnonia.select;

import com.solnonia.data.Actor;
import com.solnonia.session.GameManager;
import com.solnonia.session.ResultListener;

/**
 * 删除确认监听
 */
final class DeleteConfirmListener implements ResultListener {
	/**
	 * 所属角色选择界面
	 */
	final RoleSelectScreen owner;

	DeleteConfirmListener(RoleSelectScreen owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onResult(int result) {
		if (result == 0) {
			GameManager.dataCache.setVisible(true);
			RoleSelectScreen.sendDeleteRole(((Actor) Actor.actors.get(owner.pendingDeleteIndex)).key);
		}
		return true;
	}
}
