package com.solnonia.battle2;

import com.solnonia.data.Grade;
import com.solnonia.mount.PacketHub;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.engine.widget.PartGroup;
import com.cyvolia.kvm.engine.widget.TextWidget;
import com.cyvolia.kvm.platform.Graphics;

/**
 * Rank list entry; the label colour comes from PacketHub.tierColors by the rank's tier, like the page titles.
 */
final class RankButton extends PartButton {
  final Grade rank;
  private static final PartGroup background = new PartGroup();

  public RankButton(Grade rank) {
    this.rank = rank;
    this.setMode((byte) 2);
    this.setImage(952, PartButton.DEFAULT_STYLE);
    this.setGroup(background);
    // This later call sets the final size, 140 by 50.
    this.setSize(140, 50);
    TextWidget label = new TextWidget(rank.gradeName, 24);
    label.color = (Integer)PacketHub.tierColors.get(rank.extraBonus);
    this.addChild(label);
  }

  @Override
  public final void draw(Graphics graphics, int x, int y, int w) {
    super.draw(graphics, x, y, w);
  }
}
