/*
 * Draws a string with a one-pixel outline: the outline color at left and above, the shadow color
 * at right and below, then the fill color on top, restoring the default font afterwards. setup
 * gives outline and shadow the same color.
 */
package com.solnonia.ui;

import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class GridTile {
  String text;
  int fontId;
  int fillColor;
  int outlineColor;
  int shadowColor;
  int x;
  int y;
  
  public final void setPosition(int newX, int newY) {
    x = newX;
    y = newY;
  }
  
  public final int getX() {
    return x;
  }
  
  public final int getY() {
    return y;
  }
  
  /**
   * Draws at the position stored by setPosition. The three-argument overload draws at the
   * coordinates it is given and ignores the stored position.
   */
  public final void draw(Graphics g) {
    g.setFont(FontCache.forSize(fontId));
    g.setColor(outlineColor);
    int drawX = x;
    int drawY = y;

    g.drawText(text, drawX-1, drawY, 0);
    g.drawText(text, drawX, drawY-1, 0);
    g.setColor(shadowColor);
    g.drawText(text, drawX+1, drawY, 0);
    g.drawText(text, drawX, drawY+1, 0);
    g.setColor(fillColor);
    g.drawText(text, drawX, drawY, 0);
    
    g.setFont(FontCache.getDefault());
  }
  
  public final void draw(Graphics g, int drawX, int drawY) {
    g.setFont(FontCache.forSize(fontId));
    g.setColor(outlineColor);
    g.drawText(text, drawX-1, drawY, 0);
    g.drawText(text, drawX, drawY-1, 0);
    g.setColor(shadowColor);
    g.drawText(text, drawX+1, drawY, 0);
    g.drawText(text, drawX, drawY+1, 0);
    g.setColor(fillColor);
    g.drawText(text, drawX, drawY, 0);
    
    g.setFont(FontCache.getDefault());
  }
  
  /**
   * Both measurements use the font chosen by fontId and return 0 while text is null.
   */
  public final int getWidth() {
    return (text == null) ? 0 : FontCache.forSize(fontId).measureText(text);
  }
  
  public final int getHeight() {
    return (text == null) ? 0 : FontCache.forSize(fontId).getLineHeight();
  }
  
  public final void setup(String text, int textSize, int textColor) {
    this.text = text;
    this.fontId = textSize;
    this.shadowColor = 0x900E0E;
    this.fillColor = textColor;
    this.outlineColor = 0x900E0E;
  }
}
