/*
 * Turns taps on a Slot into navigation. onDrag classifies the touch x into pendingAction, onPress
 * acts on that value and resets it, and onCancel only resets it.
 */
package com.solnonia.challenge;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class SlotListener
  extends PartListenerAdapter
{
  final ChallengeScreen owner;

  SlotListener(ChallengeScreen owner)
  {
    this.owner = owner;
  }


  @Override
  public final void onPress(Container source, TouchEvent event)
  {
    Slot slot = (Slot)source;
    if (slot.pendingAction == 1) {
      MapScene.playerPanel.enter(slot.itemId);
    } else if (slot.pendingAction == 2) {
      MapScene.playerPanel.enter(slot.targetId);
    } else if (slot.pendingAction == 3) {
      // The replay flag is true only when the record has a non-zero targetId.
      MapScene.inputPanel.viewReplay(slot.targetId == 0L ? false : true, slot.startTime);
    }
    slot.pendingAction = 0;
  }

  @Override
  public final void onCancel(Container source)
  {
    ((Slot)source).pendingAction = 0;
  }


  @Override
  public final void onDrag(Container source, TouchEvent event)
  {
    Slot slot = (Slot)source;
    int i = (int)event.posX;
    // The spans are inclusive and checked in order, so an overlap counts as the attacker:
    // actionStart 120 with width 40 matches x from 120 to 160. The last 50 pixels of the width
    // select the replay.
    if ((i >= slot.actionStart) && (i <= slot.actionStart + slot.actionWidth))
      slot.pendingAction = 1;
    else if ((i >= slot.targetStart) && (i <= slot.targetStart + slot.targetWidth))
      slot.pendingAction = 2;
    else if (i >= slot.getWidth() - 50)
      slot.pendingAction = 3;
    else
      slot.pendingAction = 0;
  }
}
