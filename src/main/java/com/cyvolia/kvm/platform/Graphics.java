package com.cyvolia.kvm.platform;

import android.graphics.Bitmap;

/**
 * Drawing calls the game renders through. Rects take int positions, while arcs, circles and
 * clipped bitmaps take float positions.
 */
public abstract interface Graphics {

  public abstract void fillArc(float x, float y, int width, int height, int startAngle, int arcAngle);

  public abstract void strokeArc(float x, float y, int width, int height, int startAngle, int arcAngle);

  /**
   * Circle calls take their colour as an argument, unlike rect and arc calls.
   */
  public abstract void fillCircle(float x, float y, int radius, int color);

  public abstract void strokeCircle(float x, float y, int radius, int color);

  public abstract void fillRect(int x, int y, int w, int h);

  public abstract void strokeRect(int x, int y, int w, int h);

  public abstract void setStrokeWidth(int width);

  public abstract void flush();

  public abstract void drawText(String text, int x, int y, int color);

  public abstract void drawBitmap(Bitmap bitmap, int x, int y);

  public abstract void drawBitmapScaled(Bitmap bitmap, float resizeWidth, float resizeHeight, int x, int y, int w, int h);

  public abstract void drawBitmapScaledAt(Bitmap bitmap, int x, int y, float scaleX, float scaleY);

  public abstract void drawBitmapAlpha(Bitmap bitmap, int x, int y, int alpha);

  public abstract void drawBitmapRegion(Bitmap bitmap, int x, int y, int regionX, int regionY, int regionWidth, int regionHeight);

  public abstract void drawBitmapClipped(Bitmap bitmap, float x, float y, int sx, int sy, int sw, int sh, int rotateFlag);

  public abstract void drawBitmapCell(Bitmap bitmap, int x, int y, int angle, float rotateX, float rotateY);

  public abstract void drawBitmapRegionScaled(Bitmap bitmap, int x, int y, int regionX, int regionY, int regionWidth, int regionHeight, int angle);

  public abstract void setPaint(FontCache fonts);

  public abstract FontCache getPaint();

  public abstract void setColor(int color);

  public abstract void setAlpha(int alpha);

  public abstract int getColor();

  public abstract int getAlpha();
  
}
