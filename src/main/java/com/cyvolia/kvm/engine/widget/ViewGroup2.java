package com.cyvolia.kvm.engine.widget;

/**
 * The plain widget, grouping its children.
 */
public class ViewGroup2 extends Container {
}
