/*
 * Button that draws its text centered and outlined in the text color, with an optional underline
 * and border in the same color.
 */
package com.solnonia.ui;

import com.solnonia.KnightGameLogic;
import com.cyvolia.kvm.engine.widget.PartButton;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

public final class TextLabel extends PartButton {
  private final int backColor = 0xFFD384;
  private int textColor;
  private boolean hasBorder;
  private boolean hasUnderline;
  private String text;
  
  @Override
  protected final void draw(Graphics g, int x, int y, int z) {
    if (text != null && text.length() > 0) {    
      // Measured with the Graphics' current font, while setText sizes the label with the default
      // font.
      int width = g.getFont().measureText(text);
      int lineHeight = g.getFont().getLineHeight();
      int xpos = (this.width - width) / 2;
      int ypos = (this.height - lineHeight) / 2;
      
      KnightGameLogic.drawOutlinedString(g, text, x + xpos,
          y + ypos, 0, 0, textColor);

      if (hasUnderline) {
        g.setColor(textColor);
        g.drawLine(x + xpos, y + ypos + lineHeight,
            x + xpos + width, y + ypos + lineHeight);
      }
      
      if (hasBorder) {
        g.setColor(textColor);
        g.strokeRect(x, y, this.width, this.height);
      }      
    }
  }
  
  public final void setText(String text) {
    this.text = text;
    hasUnderline = true;
    // Every setText turns the underline on and sizes the label to the text width plus 30 by two
    // default line heights.
    setSize(FontCache.getDefault().measureText(text) + 30, FontCache.getDefault().getLineHeight() * 2);
  }
  
  public final void setTextColor(int color) {
    textColor = color;
  }
  
  public TextLabel() {}

  public final String getText() {
    return text;
  }
}
