package com.solnonia.challenge;

import com.solnonia.connection.MapScene;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.Container;
import com.cyvolia.kvm.platform.TouchEvent;

final class SlotListener
  extends PartListenerAdapter
{
  final ChallengeScreen owner;

  SlotListener(ChallengeScreen paramChallengeScreen)
  {
    owner = paramChallengeScreen;
  }


  /**
   * Acts on the zone chosen by the last drag, then clears it.
   */
  @Override
  public final void onPress(Container paramContainer, TouchEvent paramTouchEvent)
  {
    Slot localSlot = (Slot)paramContainer;
    if (localSlot.pendingAction == 1) {
      MapScene.playerPanel.enter(localSlot.itemId);
    } else if (localSlot.pendingAction == 2) {
      MapScene.playerPanel.enter(localSlot.targetId);
    } else if (localSlot.pendingAction == 3) {
      // The record flag is true only when a target id was set, which buildSlot records never do.
      MapScene.inputPanel.viewReplay(localSlot.targetId == 0L ? false : true, localSlot.startTime);
    }
    localSlot.pendingAction = 0;
  }

  @Override
  public final void onCancel(Container paramContainer)
  {
    ((Slot)paramContainer).pendingAction = 0;
  }


  @Override
  public final void onDrag(Container paramContainer, TouchEvent paramTouchEvent)
  {
    Slot localSlot = (Slot)paramContainer;
    int i = (int)paramTouchEvent.posX;
    float f = paramTouchEvent.posY;
    // Only x matters. Zones are inclusive at both ends and tested in order, so an overlap goes to
    // the attacker: actionStart 120 with width 40 covers 120 to 160. The last 50 pixels of the
    // width open the record.
    if ((i >= localSlot.actionStart) && (i <= localSlot.actionStart + localSlot.actionWidth))
      localSlot.pendingAction = 1;
    else if ((i >= localSlot.targetStart) && (i <= localSlot.targetStart + localSlot.targetWidth))
      localSlot.pendingAction = 2;
    else if (i >= localSlot.getWidth() - 50)
      localSlot.pendingAction = 3;
    else
      localSlot.pendingAction = 0;
  }
}
