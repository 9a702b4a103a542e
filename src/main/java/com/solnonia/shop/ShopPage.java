/*
 * A scroll list that records whether it has been filled since the last activation.
 */
package com.solnonia.shop;

import com.cyvolia.kvm.engine.widget.ScrollList;

class ShopPage extends ScrollList {
   boolean dirty;
}
