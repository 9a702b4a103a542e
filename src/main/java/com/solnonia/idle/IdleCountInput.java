package com.solnonia.idle;

import com.solnonia.data.Actor;
import com.cyvolia.kvm.platform.EditableText;

final class IdleCountInput implements EditableText {
  String text;
  final IdleBattleScreen owner;

  IdleCountInput(IdleBattleScreen e) {
    this.owner = e;
  }

  @Override
  public final String getText() {
    return this.text;
  }

  /**
   * Clamps to the actor's maxCount, then to 99; e.g. input 150 with maxCount 200 gives 99. A
   * cleared or non-numeric field is given back the count in use.
   */
  @Override
  public final void setText(String s) {
    this.text = s;
    Actor me = Actor.getInstance();
    int count;
    try {
      count = Integer.valueOf(s).intValue();
    } catch (NumberFormatException e) {
      this.owner.numberInput.setText(String.valueOf(this.owner.maxRounds));
      return;
    }
    if (count >= me.stamina) {
      this.owner.maxRounds = me.stamina;
    } else {
      this.owner.maxRounds = count;
    }
    if (this.owner.maxRounds > 99) {
      this.owner.maxRounds = 99;
    }
    this.owner.roundsDone = this.owner.maxRounds;
    // Writes the clamped value back so the field shows the count in use.
    this.owner.numberInput.setText(String.valueOf(this.owner.maxRounds));
    IdleBattleScreen.formatDuration(this.owner.maxRounds,
        this.owner.timeLabel,
        this.owner.costLabel);
  }

}
