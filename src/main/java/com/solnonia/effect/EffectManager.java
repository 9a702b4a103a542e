/*
 * Keeps timed chat messages keyed by id, held both in an ordered list for ticking and an id map
 * for lookup, and the two must stay in step. readEffects creates or overwrites entries from a
 * packet, updateAll posts each ready message to the chat channel and the marquee and counts its
 * repeats down, and removeFromStream drops one by an id read from a packet. Entries whose repeat
 * count reaches zero are removed on the next updateAll.
 */
package com.solnonia.effect;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.net.Packet;
import com.cyvolia.kvm.engine.util.IntHashMap;

import java.util.ArrayList;

public final class EffectManager {
  private ArrayList effects;
  private IntHashMap effectsById;

  public EffectManager() {
    this.effectsById = new IntHashMap(100);
    this.effects = new ArrayList(100);
  }

  private void removeById(int id) {
    TimedEffect effect = (TimedEffect) this.effectsById.remove(id);
    if (effect != null) {
      this.effects.remove(effect);
    }

  }

  public final void updateAll() {
    // After a removal i is stepped back so the element that shifted into slot i is not skipped.
    for (int i = 0; i < this.effects.size(); ++i) {
      TimedEffect effect = (TimedEffect) this.effects.get(i);
      // a count of -1 never runs out
      boolean expired = effect.repeatsLeft <= 0 && effect.repeatsLeft != -1;
      if (expired) {
        int id = effect.id;
        this.effectsById.remove(id);
        this.effects.remove(i);
        --i;
      } else if (effect.isReady()) {
        String message = MapScene.chatManager.addChannelMessage(effect.messageType, effect.message);
        MapScene.marquee.showWithId(message, effect.id);
        effect.applyTick();
        // Example: a count of 1 posts once, drops to 0 and is removed on the next call.
        if (effect.repeatsLeft > 0) {
          --effect.repeatsLeft;
        } else if (effect.repeatsLeft != -1) {
          effect.repeatsLeft = 0;
        }
      }
    }
  }

  /**
   * Reads a count, then per entry an id, message, repeat count, interval and message type, in that
   * order.
   */
  public final void readEffects(Packet packet) {
    int count = packet.readInt();

    for (int i = 0; i < count; ++i) {
      int id = packet.readInt();
      String message = packet.readString();
      int duration = packet.readInt();
      int interval = packet.readInt();
      int amount = packet.readInt();
      // An existing entry with this id is updated in place, so its timer keeps running.
      TimedEffect effect = (TimedEffect) this.effectsById.get(id);
      if (effect == null) {
        effect = new TimedEffect(id);
      }

      effect.message = message;
      // Each update resets the repeat count to the packet value.
      effect.repeatsLeft = duration;
      effect.interval = interval;
      effect.messageType = amount;

      // Only an object not yet in the map is registered; removeById first drops any stale entry
      // under the same id.
      if ((TimedEffect) this.effectsById.get(effect.id) != effect) {
        this.removeById(effect.id);
        this.effectsById.put(effect.id, effect);
        this.effects.add(effect);
      }
    }
  }

  public final void removeFromStream(Packet packet) {
    this.removeById(packet.readInt());
  }
}
