/*
 * Callback hook with one no-argument method; MenuDialog calls it from onDeactivate.
 */
package com.solnonia;

public interface ActionCallback {
	/** 菜单关闭时回调 */
	public void onAction();
}
