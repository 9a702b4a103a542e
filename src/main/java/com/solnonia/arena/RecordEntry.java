/*
 * One page of the record list: its server number and whether it is filled.
 */
package com.solnonia.arena;

import com.cyvolia.kvm.engine.widget.ViewGroup2;

final class RecordEntry extends ViewGroup2 {
   byte serverId;
   boolean loaded;
}
