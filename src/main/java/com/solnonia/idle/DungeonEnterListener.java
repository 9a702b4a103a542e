/*
 * Listener for the reset prompt on DungeonScreen. Only a yes answer acts: it sends the owner's
 * current selectedCopyId to the server. No and dismiss do nothing.
 */
package com.solnonia.idle;

import com.solnonia.dialog.ConfirmDialog;
import com.solnonia.dialog.ConfirmListener;

/** 重置副本确认框的监听对象 */
final class DungeonEnterListener implements ConfirmListener{

	final DungeonScreen owner;
	
	DungeonEnterListener(DungeonScreen owner){
		this.owner = owner;
	}
	@Override
	public final void onDismiss() {
	}

	@Override
	public final void onNo() {
	}

	@Override
	public final void onYes(ConfirmDialog dialog) {
		// 向服务器发送确定重置副本请求
		DungeonScreen.sendEnterCopy(owner.selectedCopyId);
	}

}
