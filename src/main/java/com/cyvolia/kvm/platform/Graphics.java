/*
 * Rendering target the game draws through: filled and stroked shapes, lines, anchored text and
 * many bitmap blits, plus colour and clip calls and setters and getters for mirror, alpha and
 * font.
 */
package com.cyvolia.kvm.platform;

import android.graphics.Bitmap;

/**
 * Drawing calls the game renders through. drawLine and pushClip take int positions, while
 * strokeRect, fillRect, round rects and clipped bitmaps take float positions.
 */
public abstract interface Graphics {

  public abstract void fillRoundRect(float x, float y, int width, int height, int arcWidth, int arcHeight);

  public abstract void strokeRoundRect(float x, float y, int width, int height, int arcWidth, int arcHeight);

  public abstract void fillRect(float x, float y, int w, int h);

  public abstract void strokeRect(float x, float y, int w, int h);

  public abstract void drawLine(int x1, int y1, int x2, int y2);

  public abstract void pushClip(int x, int y, int w, int h);

  public abstract void setMirror(int mirror);

  public abstract void popClip();

  public abstract void drawText(String text, int x, int y, int anchor);

  public abstract void drawBitmap(Bitmap bitmap, int x, int y);

  /**
   * Destination comes first, then the source rectangle within the bitmap.
   */
  public abstract void drawBitmapPart(Bitmap bitmap, float x, float y, int srcX, int srcY, int w, int h);

  /**
   * Only this blit takes separate float scale factors for each axis.
   */
  public abstract void drawBitmapScaledAt(Bitmap bitmap, int x, int y, float scaleX, float scaleY);

  public abstract void drawBitmapAnchored(Bitmap bitmap, int x, int y, int anchor);

  public abstract void drawNineSlice(Bitmap bitmap, int x, int y, int w, int h, int startX, int startY);

  /**
   * Same argument shape as drawBitmapPart, with an extra rotateFlag at the end.
   */
  public abstract void drawBitmapClipped(Bitmap bitmap, float x, float y, int sx, int sy, int sw, int sh, int rotateFlag);

  /**
   * Unlike the other blits, the destination position comes last, after srcX and the cell size.
   */
  public abstract void drawBitmapCell(Bitmap bitmap, int srcX, int width, int height, float x, float y);

  /**
   * Same arguments as drawNineSlice, plus a fill colour at the end.
   */
  public abstract void drawNineSliceFilled(Bitmap bitmap, int x, int y, int w, int h, int startX, int startY, int fillColor);

  public abstract void setFont(FontCache fonts);

  public abstract FontCache getFont();

  public abstract void setColor(int color);

  public abstract void setAlpha(int alpha);

  public abstract int getMirror();

  public abstract int getAlpha();
  
}
