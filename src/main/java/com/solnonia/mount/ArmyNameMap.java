/*
 * Maps keys 1 to 3 to fixed display strings. get returns an empty string, never null, for any
 * other key.
 */
package com.solnonia.mount;

import com.cyvolia.kvm.engine.util.IntHashMap;

final class ArmyNameMap extends IntHashMap {
    ArmyNameMap() {
        put(1, "\u524d\u519b");
        put(2, "\u4e2d\u519b");
        put(3, "\u540e\u519b");
    }

    @Override
    public final Object get(int key) {
        String value = (String) super.get(key);
        if (value == null) {
            value = "";
        }
        return value;
    }
}
