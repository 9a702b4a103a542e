/*
 * Maps chat channel codes to the bracketed labels shown before messages and in the status label.
 * Code -1 is the all-channels label, codes 1, 2 and 4 share the system label, 128 and 512 share
 * the private label, and get falls back to the system label for unmapped codes.
 */
package com.solnonia.chat;

import com.cyvolia.kvm.engine.util.IntHashMap;

final class ChannelNameTable extends IntHashMap {
   ChannelNameTable() {
      this.put(-1, "【所有】");
      this.put(16, "【世界】");
      this.put(256, "【城镇】");
      this.put(64, "【阵营】");
      this.put(32, "【军团】");
      this.put(8, "【大喇叭】");
      this.put(128, "【私聊】");
      this.put(512, "【私聊】");
      this.put(1, "【系统】");
      this.put(4, "【系统】");
      this.put(2, "【系统】");
   }

   @Override
   public final Object get(int channel) {
      String name = (String)super.get(channel);
      return name == null?"【系统】":name;
   }
}
