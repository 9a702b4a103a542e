/*
 * A 156 by 155 stage card for the idle stage list in IdleScene. The idle flag decides the layout
 * that draw renders: unlocked shows the title, level text and a three-slot star row, and locked
 * shows the level requirement and title. setIdle adds or removes a lazily built 挂机 button wired to
 * the scene's mountAction. setLevel formats the level text from the idle flag as it stands at that
 * call. Taps on the card itself go to the scene's pageClickAction.
 */
package com.solnonia.idle;

import com.solnonia.KnightGameLogic;
import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

final class IdlePageCard extends PartButton {
  final IdleScene owner;
  boolean idle = false;
  String name = "";
  String title = "";
  /**
   * Star count from the server. draw fills that many of three slots and leaves the rest empty, and
   * MountClickAction allows idling only at one or more.
   */
  byte stars = -1;
  int mapId = -1;
  int iconId = -1;
  String subtitle = "";
  /**
   * Counts presses while this card stays selected. PageClickAction enters the map when this passes
   * 1, and deselecting resets it to 0.
   */
  int clickCount = 0;
  TextPanel idleButton = null;
  String levelText = null;
  int level = 0;
  int levelTextWidth = 0;

  public IdlePageCard(IdleScene e) {
    this.owner = e;
    this.mode = 2;
    this.setListener(e.pageClickAction);
    this.setSize(156, 155);
  }

  @Override
  public final void draw(Graphics buf, int left, int top, int frameCount) {
    buf.setFont(FontCache.getDefault());
    BitmapSprite d = ResourceFacade.getInstance()
        .findImage(833);
    BitmapSprite s = ResourceFacade.getInstance()
        .findImage(1060);
    int x;
    int y;
    // The width is cached here and cleared to 0 by setLevel, so each new level text is measured
    // only once.
    if (this.levelTextWidth == 0) {
      this.levelTextWidth = buf.getFont().measureText(this.levelText);
    }

    if (this.idle) {
      if (d != null) {
        d.drawFrame(buf, left, top, 1, 0);
        if (this.isSelected()) {
          d.drawFrame(buf, left, top, 0, 0);
        }
      }

      buf.setColor(0xFFFFFF);
      KnightGameLogic.drawOutlinedString(buf, this.title,
          left + (this.width / 2 - buf.getFont().measureText(this.title) / 2),
          top + 25, 0, 0, 0xFFFFFF);
      buf.setColor(0xFF00FF);
      KnightGameLogic.drawOutlinedString(buf, this.levelText,
          left + (this.width / 2 - this.levelTextWidth / 2), top + 25
              + buf.getFont().getLineHeight(), 0, 0, 0xFF00FF);
      // Centres three 33-pixel stars: with width 156, x starts at left + 78 - 49 = left + 29.
      x = left + (this.width / 2 - 33 * 3 / 2);// 星级图标起点

      for (y = 0; y < this.stars; y++) {
        s.drawFrame(buf, x, top + 25 + 2 * buf.getFont().getLineHeight(), 0, 0);
        x += 33;
      }

      // Pads with empty-star frames up to three slots; for example, stars 2 draws two frame-0
      // stars, then one frame-1 star.
      for (y = 0; y < 3 - this.stars; y++) {
        s.drawFrame(buf, x, top + 25 + 2 * buf.getFont().getLineHeight(), 1, 0);
        x += 33;
      }
    } else {
      if (d != null) {
        d.drawFrame(buf, left, top, 2, 0);
        if (this.isSelected()) {
          d.drawFrame(buf, left, top, 0, 0);
        }
      }
      buf.setColor(0xFF0000);
      // Centres the level text over the background image width when that image is loaded, else
      // over the card width.
      int offsetLeft = ((d != null ? d.getImageWidth() : this.width) - this.levelTextWidth) / 2;
      KnightGameLogic.drawOutlinedString(buf, this.levelText, left
          + offsetLeft, top + (d != null ? d.getImageHeight() : this.height) / 5 + 10, 0, 0, 0xFF00FF);
      buf.setColor(0xFFFFFF);
      KnightGameLogic.drawOutlinedString(buf, this.title,
          left + (this.width / 2 - buf.getFont().measureText(this.title) / 2),
          top + 30, 0, 0, 0xFFFFFF);
    }

  }

  public final void setIdle(boolean idle) {
    this.idle = idle;
    if (this.idle) {
      // The button is built and positioned only once, centred and 10 pixels above the card's
      // bottom edge; later unlocks re-add the same instance.
      if (this.idleButton == null) {
        this.idleButton = new TextPanel("挂机");
        this.idleButton.setListener(this.owner.mountAction);
        // MountClickAction reads this back to find the card the button belongs to.
        this.idleButton.userData = this;
        this.idleButton.setPosition((this.width - this.idleButton.getWidth())
            / 2, this.height - this.idleButton.getHeight() - 10);
      }

      this.addChild(this.idleButton);
    } else if (this.idleButton != null) {
      this.removeChild(this.idleButton);
    }

  }

  @Override
  public final void setSelected(boolean selected) {
    super.setSelected(selected);
    if (!selected) {
      this.clickCount = 0;
    }

  }

  public final void setLevel(int lvRequired) {
    this.level = lvRequired;
    this.levelTextWidth = 0;
    if (this.idle) {
      this.levelText = "(Lv" + lvRequired + ")";
    } else {
      this.levelText = lvRequired + "级开启";
    }
  }
}
