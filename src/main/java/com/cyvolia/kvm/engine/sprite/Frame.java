/*
 * Holds one sprite sequence for SpriteData: its type, the values that slice its parts into states,
 * and those parts.
 */
package com.cyvolia.kvm.engine.sprite;

final class Frame {

    final SpriteData owner;

    /**
     * 帧序列 每一帧 相当于一幅画面
     */
    com.cyvolia.kvm.engine.asset.Frame[] parts;

    short[] offsets;
    byte type;
    short[] values;

    Frame(SpriteData data) {
        owner = data;
        parts = null;
        offsets = null;
        values = null;
    }
}
