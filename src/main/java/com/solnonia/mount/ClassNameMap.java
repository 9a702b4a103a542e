/*
 * Maps keys 1 to 3 to fixed display strings. get casts the stored value to String and returns an
 * empty string for unmapped keys.
 */
package com.solnonia.mount;

import com.cyvolia.kvm.engine.util.IntHashMap;

final class ClassNameMap extends IntHashMap {
    ClassNameMap() {
        put(1, "\u6218\u58eb");
        put(2, "\u5f13\u7bad\u624b");
        put(3, "\u70bc\u91d1\u672f\u58eb");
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
