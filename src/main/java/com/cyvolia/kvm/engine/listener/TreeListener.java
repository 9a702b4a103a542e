package com.cyvolia.kvm.engine.listener;

import com.cyvolia.kvm.engine.widget.Container;

/**
 * Told when a child is added to or removed from a Container.
 */
public interface TreeListener {

	void onChildAdded(Container child);

	void onChildRemoved(Container child);

}
