package com.cyvolia.kvm.engine.scene;

/**
 * Marks that a map declares an effect layer (type 5); it holds no data of its own.
 */
public final class EffectLayer {
}
