/*
 * One battle-record line. It draws rich text plus a "[查看]" marker 50 pixels from the right edge,
 * and holds the name positions and ids that SlotListener reads to decide what a tap opens.
 */
package com.solnonia.challenge;

import com.solnonia.ui.TextFormatter;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.Graphics;

final class Slot
  extends RichTextView
{
  long itemId = 0L;
  int actionStart = 0;
  int actionWidth = 0;
  long targetId = 0L;
  int targetStart = 0;
  int targetWidth = 0;
  long startTime;
  /**
   * 0 none, 1 attacker, 2 target, 3 replay. onDrag sets it and a press or cancel resets it.
   */
  int pendingAction = 0;
  String itemName;
  String targetName;
  final ChallengeScreen owner;

  public Slot(ChallengeScreen owner) {
    super();
    this.owner = owner;

    width = 650;
    height = 25;
    setListener(new SlotListener(owner));
  }

  @Override
  public final void draw(Graphics g, int x, int y, int tick) {
    g.setColor(16117004);
    g.drawText("[查看]", x + width - 50, y, 0);
    g.setColor(16117004);
  }

  @Override
  public final String toString() {
    return TextFormatter.dumpFields(this, false);
  }
}
