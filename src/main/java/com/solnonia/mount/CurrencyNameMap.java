/*
 * Maps keys 1 to 6 to fixed display strings. get returns an empty string rather than null for
 * other keys, e.g. get(0) or get(7).
 */
package com.solnonia.mount;

import com.cyvolia.kvm.engine.util.IntHashMap;

final class CurrencyNameMap extends IntHashMap {
    CurrencyNameMap() {
        put(1, "\u94f6\u5e01");
        put(2, "\u793c\u5238");
        put(3, "\u91d1\u5e01");
        put(4, "\u84dd\u9152\u9b42");
        put(5, "\u7d2b\u9152\u9b42");
        put(6, "\u91d1\u9152\u9b42");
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
