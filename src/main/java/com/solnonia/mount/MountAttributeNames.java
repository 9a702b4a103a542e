/*
 * Lookup of attribute display labels keyed by codes 1 to 20, filled once in the constructor. The
 * map is created with capacity 32.
 */
package com.solnonia.mount;

import com.cyvolia.kvm.engine.util.IntHashMap;

final class MountAttributeNames extends IntHashMap {
    MountAttributeNames() {
        super(32);
        this.put(1, "力量");
        this.put(2, "智力");
        this.put(3, "敏捷");
        this.put(4, "生命");
        this.put(5, "怒气");
        this.put(6, "速度");
        this.put(7, "物攻");
        this.put(8, "魔攻");
        this.put(9, "物防");
        this.put(10, "魔防");
        this.put(11, "暴击");
        this.put(12, "抗暴");
        this.put(13, "格挡");
        this.put(14, "破击");
        this.put(15, "命中");
        this.put(16, "闪避");
        this.put(17, "合击");
        this.put(18, "免伤害");
        this.put(19, "伤害率");
        this.put(20, "攻击");
    }

    /**
     * Overrides the base lookup so that an unknown key gives an empty string instead of null. For
     * example, get(21) returns an empty string.
     */
    @Override
    public final Object get(int key) {
        String name = (String) super.get(key);
        return name == null ? "" : name;
    }
}
