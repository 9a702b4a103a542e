package com.solnonia.mount;

import com.cyvolia.kvm.engine.util.IntHashMap;
import com.cyvolia.res.icons.IconIds;

final class ClassIconMap extends IntHashMap {
    private final Integer defaultValue;

    ClassIconMap() {
        put(1, Integer.valueOf(IconIds.tier1));
        put(3, Integer.valueOf(IconIds.tier3));
        put(6, Integer.valueOf(IconIds.tier6));
        put(0, Integer.valueOf(IconIds.tier0));
        put(4, Integer.valueOf(IconIds.tier4));
        put(2, Integer.valueOf(IconIds.tier2));
        put(5, Integer.valueOf(IconIds.tier5));
        // Unknown keys fall back to the tier5 colour, so get never returns null. Key 5 and the
        // fallback share one colour.
        this.defaultValue = new Integer(IconIds.tier5);
    }

    @Override
    public final Object get(int key) {
        Integer value = (Integer) super.get(key);
        if (value == null) {
            value = this.defaultValue;
        }
        return value;
    }
}
