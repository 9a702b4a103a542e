/*
 * Maps chat channel codes to six-digit hex colour strings used for message prefixes. Codes 1, 2
 * and 4 share one colour, as do 128 and 512, and get returns "ffffff" for any code without an
 * entry, so callers never receive null.
 */
package com.solnonia.chat;

import com.cyvolia.kvm.engine.util.IntHashMap;

final class ChannelColorTable extends IntHashMap {
   ChannelColorTable() {
      this.put(8, "f561db");
      this.put(16, "00ffbf");
      this.put(256, "7af33d");
      this.put(32, "f26a28");
      this.put(64, "fdb627");
      this.put(128, "ce0e7f");
      this.put(512, "ce0e7f");
      this.put(1, "fefe00");
      this.put(4, "fefe00");
      this.put(2, "fefe00");
   }

   @Override
   public final Object get(int channel) {
      String color = (String)super.get(channel);
      return color == null?"ffffff":color;
   }
}
