package com.cyvolia.kvm.engine;

import java.util.ArrayList;

/**
 * One drawing layer of the SceneManager: its widgets in paint order, sorted among the layers by
 * order.
 */
final class Layer {

	ArrayList widgets = new ArrayList();

	boolean dirty = false;

	int order = 0;

	boolean visible = true;

	boolean touchable = true;

	final boolean isActive() {
		return visible;
	}
}
