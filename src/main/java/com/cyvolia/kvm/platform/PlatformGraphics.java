/*
 * Implements the Graphics drawing calls on an Android Canvas with one shared Paint. The paint
 * stays in stroke style; each fill or text call switches to FILL and back, so outline calls after
 * it still stroke. The canvas is given at construction or swapped per frame with attachCanvas, and
 * clipping uses pushClip/popClip pairs of saves. Bitmap calls cover anchoring, scaling, source
 * clipping with flip and rotate modes, and nine-slice frames whose edges are tiled from the source
 * and whose centre is tiled or filled with a colour.
 */
package com.cyvolia.kvm.platform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * 平台无关性图形函数
 */
public final class PlatformGraphics implements Graphics {
	/**
	 * Shared by every call, so colour, alpha, typeface and size carry over until changed.
	 */
	Paint paint;

	private int mirror = 0;

	Canvas canvas;
	// 字符串形体
	Paint.FontMetrics fontMetrics;
	FontCache font = null; // 字体

	Rect clipBounds = null;

	/**
	 * Reused by both round-rect calls so no RectF is allocated per draw.
	 */
	RectF roundRectBounds = new RectF();

	public final void attachCanvas(Canvas canvas) {
		// A new filter is made on each attach; it turns anti-aliasing and bitmap filtering on for
		// this canvas.
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		this.canvas = canvas;
		this.canvas.setDrawFilter(pfd);
		// clipBounds is replaced on every attach; pushClip then overwrites this same Rect in
		// place.
		clipBounds = this.canvas.getClipBounds();
	}

	/**
	 * This constructor leaves canvas and clipBounds null, so attachCanvas must run before any draw
	 * or clip call.
	 */
	public PlatformGraphics() {
		paint = new Paint();
		paint.setAntiAlias(true);
		// 设置只有描边没有填充效果
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);

		setFont(FontCache.getDefault());
	}

	public PlatformGraphics(Canvas canvas) {
		this();
		attachCanvas(canvas);
	}

	@Override
	public final void setColor(int color) {
		// A colour with a zero alpha byte keeps the paint's alpha; e.g. 0x00FF0000 with alpha 128
		// becomes 0x80FF0000, and 0 becomes black at that alpha. A non-zero alpha byte is used as
		// given.
		paint.setColor((0xFF000000 & color) == 0 ? color | (paint.getAlpha() << 24) : color);
	}

	@Override
	public final int getMirror() {
		return mirror;
	}

	@Override
	public final void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void pushClip(int x, int y, int w, int h) {
		// 为了处理clip应该设置一个实际区域，而不是具体坐标点
		canvas.save();
		// Each call pushes one save and only narrows the clip; every call must be matched by one
		// popClip(), or saves pile up on the canvas.
		clipBounds.set(x, y, x + w, y + h);
		canvas.clipRect(clipBounds, Region.Op.INTERSECT);
		// 在调用popClip()时统一restore
	}

	@Override
	public final void fillRect(float x, float y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void strokeRect(float x, float y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	@Override
	public final void fillRoundRect(float x, float y, int w, int h, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.FILL);
		roundRectBounds.set(x, y, x + w, y + h);
		canvas.drawRoundRect(roundRectBounds, arcWidth, arcHeight, paint);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void strokeRoundRect(float x, float y, int w, int h, int arcWidth, int arcHeight) {
		roundRectBounds.set(x, y, x + w, y + h);
		canvas.drawRoundRect(roundRectBounds, arcWidth, arcHeight, paint);
	}

	@Override
	public final void drawBitmap(Bitmap image, int x, int y) {
		if (image != null) {
			canvas.drawBitmap(image, x, y, paint);
		}
	}

	@Override
	public final void drawBitmapAnchored(Bitmap image, int x, int y, int anchor) {
		if (image != null) {
			// Anchor bits: 1 centres horizontally and wins over 8 (right edge); 2 centres
			// vertically and wins over 0x20 (bottom edge); with none, (x, y) is the top-left.
			// Example: a 40×20 image with anchor 1|0x20 at (100, 50) is drawn at (80, 30).
			if ((anchor & 1) != 0) {
				x -= image.getWidth() >> 1;
			} else if ((anchor & 8) != 0) {
				x -= image.getWidth();
			}

			if ((anchor & 2) != 0) {
				y -= image.getHeight() >> 1;
			} else if ((anchor & 0x20) != 0) {
				y -= image.getHeight();
			}

			canvas.drawBitmap(image, x, y, paint);
		}
	}

	@Override
	public final void drawBitmapScaledAt(Bitmap image, int x, int y, float scaleX, float scaleY) {
		if (image != null) {
			canvas.save();
			// The scale also moves x and y, so the top-left lands at (x*scaleX, y*scaleY); e.g. x
			// 10 at scale 2 draws from 20.
			canvas.scale(scaleX, scaleY);
			canvas.drawBitmap(image, x, y, paint);
			canvas.scale(1, 1);
			canvas.restore();
		}
	}

	@Override
	public final void drawBitmapCell(Bitmap image, int srcX, int width, int height, float x, float y) {
		// A cell is a frame in a horizontal strip: source row 0 and no rotation.
		drawBitmapClipped(image, x, y, srcX, 0, width, height, 0);
	}

	@Override
	public final void drawBitmapClipped(Bitmap image, float x, float y, int srcX, int srcY, int width, int height, int rotateMode) {
		if (image != null) {
			if (rotateMode == 0) { // 无需变换
				/**
				 * srcX,srcY是源图中的左上角
				 */
				if (image != null) {
					canvas.save(); // 关键是要sava和restore笛卡尔坐标系
					// Clipping to width×height at (x, y) and shifting the whole bitmap by -srcX,
					// -srcY shows just the source rectangle there; e.g. srcX 32 draws the image
					// from x - 32.
					canvas.clipRect(x, y, x + width, y + height);
					canvas.drawBitmap(image, x - srcX, y - srcY, paint);
					canvas.restore();
				}
			} else {
				// 通过clipRect来截取图片的局部
				int clipWidth = width;
				int clipHeight = height;
				canvas.save();
				int dx = 0;
				int dy = 0;
				// Each mode transforms about (x, y), and its dx/dy shift makes the transformed
				// cell start at (x, y) and extend right and down. Example: mode 3 draws at (x - w,
				// y - h) and the 180° turn carries it onto x..x+w, y..y+h. Modes 4 to 7 turn by
				// 90° or 270°, so width and height swap on screen; unknown modes draw
				// untransformed.
				switch (rotateMode) {
					case 1:
						canvas.scale(-1f, 1, x, y);
						canvas.rotate(180, x, y);
						dy = clipHeight;
						break;
					case 2:
						canvas.scale(-1f, 1, x, y);
						dx = clipWidth;
						break;
					case 3:
						canvas.rotate(180, x, y);
						dx = clipWidth;
						dy = clipHeight;
						break;
					case 4:
						// 先镜像
						canvas.scale(-1f, 1, x, y);
						// 在再旋转90度
						canvas.rotate(90f, x, y);
						break;
					case 5:
						canvas.rotate(90f, x, y);
						dy = clipHeight;
						break;
					case 6:
						canvas.rotate(270f, x, y);
						dx = clipWidth;
						break;
					case 7:
						canvas.scale(-1f, 1, x, y);
						canvas.rotate(270f, x, y);
						dx = clipWidth;
						dy = clipHeight;
						break;
					default:
						break;
				}
				canvas.clipRect(x - dx, y - dy, x - dx + clipWidth, y - dy + clipHeight);
				canvas.drawBitmap(image, x - dx - srcX, y - dy - srcY, paint);
				canvas.restore();
			}
		}
	}

	@Override
	public final void setFont(FontCache font) {
		// A null font is ignored and the previous one stays.
		if (font != null) {
			this.font = font;
			paint.setTypeface(this.font.getTypeface());
			paint.setTextSize(this.font.getTextSize());
			fontMetrics = paint.getFontMetrics();
		}
	}

	@Override
	public final FontCache getFont() {
		return this.font;
	}

	@Override
	public final void drawText(String text, int x, int y, int anchor) {
		// Horizontal anchors work as in drawBitmapAnchored. Vertically, 2 moves the baseline down
		// half a line, 0x20 keeps y as the baseline and no bit treats y as the top, moving down a
		// full line; every string is then lifted 2 px. Example: line height 22, anchor 0, y 100
		// gives baseline 120.
		int height = font.getLineHeight(); // 字符串的高度
		int width = font.measureText(text); // 字符串的宽度
		paint.setStyle(Paint.Style.FILL);
		boolean haoriz = (anchor & 1) != 0;
		boolean hvertica = (anchor & 2) != 0;
		if (haoriz) {
			x -= width >> 1;
		} else if ((anchor & 8) != 0) {
			x -= width;
		}
		if (hvertica) {
			y += height >> 1;
		} else if ((anchor & 0x20) != 0) {
			// 不做处理
		} else {
			y += height;
		}
		canvas.drawText(text, x, y - 2, paint);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void setAlpha(int alpha) {
		// Clamped to 0..255, e.g. 300 becomes 255; setColor later reuses this alpha for colours
		// given without one.
		if (alpha < 0) {
			alpha = 0;
		} else if (alpha > 255) {
			alpha = 255;
		}
		paint.setAlpha(alpha);
	}

	@Override
	public final int getAlpha() {
		return paint.getAlpha();
	}

	@Override
	public final void setMirror(int mirror) {
		this.mirror = mirror;
	}

	/**
	 * Allocated once and overwritten on every drawBitmapPart call.
	 */
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();

	@Override
	public final void drawBitmapPart(Bitmap image, float x, float y, int srcX, int srcY, int srcW, int srcH) {
		if (image != null) {
			// Source and destination are the same size, so the part is copied unscaled; x and y
			// are truncated, e.g. 10.7 becomes 10.
			srcRect.left = srcX;
			srcRect.top = srcY;
			srcRect.right = srcX + srcW;
			srcRect.bottom = srcY + srcH;

			dstRect.left = (int) x;
			dstRect.top = (int) y;
			dstRect.right = (int) (x + srcW);
			dstRect.bottom = (int) (y + srcH);
			canvas.drawBitmap(image, srcRect, dstRect, paint);
		}
	}

	private int scratchX = 0;
	private int scratchY = 0;

	@Override
	public final void drawNineSlice(Bitmap image, int x, int y, int w, int h, int startX,
			int startY) {
		if (image != null) {
			// startX and startY are the corner sizes in the source; its middle band, bw - 2*startX
			// wide and bh - 2*startY tall, is tiled along the edges and across the centre.
			// Example: w 100 with startX 16 leaves rw 68 between the corners.
			int bw = image.getWidth();
			int bh = image.getHeight();

			if (image != null) {
				// 剩余水平像素数
				int rw = w - (startX << 1);
				if (rw < 0) {
					rw = 0;
				}
				// 剩余垂直像素数
				int rh = h - (startY << 1);
				if (rh < 0) {
					rh = 0;
				}
				// 四个角落
				drawBitmapPart(image, x, y, 0, 0, startX, startY);
				// Right and bottom pieces sit after startX + rw, so with w under 2*startX rw is 0
				// and the frame comes out 2*startX wide; e.g. w 20 with startX 16 gives 32.
				drawBitmapPart(image, x + startX + rw, y, bw - startX, 0, startX, startY);
				drawBitmapPart(image, x, y + startY + rh, 0, bh - startY, startX, startY);
				drawBitmapPart(image, x + startX + rw, y + startY + rh, bw - startX, bh
						- startY, startX, startY);

				// 填充上下两边
				if (rw > 0) {
					tileHorizontal(image, x + startX, y, rw, startX, 0, bw - (startX << 1),
							startY);
					tileHorizontal(image, x + startX, y + startY + rh, rw, startX, bh - startY,
							bw - (startX << 1), startY);
				}
				// 填充左右两边
				if (rh > 0) {
					tileVertical(image, x, y + startY, rh, 0, startY, startX, bh - (startY << 1));
					tileVertical(image, x + startX + rw, y + startY, rh, bw - startX,
							startY, startX, bh - (startY << 1));
				}

				// 填充中心区域
				if (rw > 0 && rh > 0) {
					int f1 = x + startX;
					int f2 = y + startY;
					int clipX = startX;
					int clipY = startY;
					int clipWidth = bw - (startX << 1);
					int clipHeight = bh - (startY << 1);
					if (image != null) {
						// Requires bw > 2*startX and bh > 2*startY, since a zero tile size makes
						// these divisions throw ArithmeticException. Example: rw 68 with a 32-px
						// tile gives 2 columns and a 4-px last slice.
						int cols = rw / clipWidth;
						int lastSliceWidth = rw - (cols * clipWidth);

						int rows = rh / clipHeight;
						int lastSliceHeight = rh - (rows * clipHeight);

						int y2 = 0;
						int x2 = 0;

						for (int row = 0; row < rows; ++row) {
							x2 = 0;

							for (int col = 0; col < cols; col++) {
								drawBitmapPart(image, f1 + x2, f2 + y2, clipX, clipY, clipWidth, clipHeight);
								x2 += clipWidth;
							}

							if (lastSliceWidth > 0) {
								drawBitmapPart(image, f1 + x2, f2 + y2, clipX, clipY, lastSliceWidth,
										clipHeight);
							}

							y2 += clipHeight;
						}

						// The leftover strip under the full rows reuses the tile's top
						// lastSliceHeight pixels.
						if (lastSliceHeight > 0) {
							x2 = 0;

							for (int col = 0; col < cols; col++) {
								drawBitmapPart(image, f1 + x2, f2 + y2, clipX, clipY, clipWidth,
										lastSliceHeight);
								x2 += clipWidth;
							}

							if (lastSliceWidth > 0) {
								drawBitmapPart(image, f1 + x2, f2 + y2, clipX, clipY, lastSliceWidth,
										lastSliceHeight);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void drawNineSliceFilled(Bitmap image, int x, int y, int w, int h, int startX, int startY, int fillColor) {
		if (image != null) {
			// 剩余水平像素数
			int rw = w - (startX << 1);
			if (rw < 0) {
				rw = 0;
			}
			// 剩余垂直像素数
			int rh = h - (startY << 1);
			if (rh < 0) {
				rh = 0;
			}
			// 四个角落
			drawBitmapPart(image, x, y, 0, 0, startX, startY);
			drawBitmapPart(image, x + startX + rw, y, image.getWidth() - startX, 0, startX,
					startY);
			drawBitmapPart(image, x, y + startY + rh, 0, image.getHeight() - startY, startX,
					startY);
			drawBitmapPart(image, x + startX + rw, y + startY + rh, image.getWidth() - startX,
					image.getHeight() - startY, startX, startY);

			// 填充上下两边
			if (rw > 0) {
				tileHorizontal(image, x + startX, y, rw, startX, 0, image.getWidth()
						- (startX << 1), startY);
				tileHorizontal(image, x + startX, y + startY + rh, rw, startX, image.getHeight()
						- startY, image.getWidth() - (startX << 1), startY);
			}
			// 填充左右两边
			if (rh > 0) {
				tileVertical(image, x, y + startY, rh, 0, startY, startX, image.getHeight()
						- (startY << 1));
				tileVertical(image, x + startX + rw, y + startY, rh, image.getWidth()
						- startX, startY, startX, image.getHeight() - (startY << 1));
			}

			// Unlike drawNineSlice, the centre is filled with a solid colour instead of being
			// tiled. The paint colour, including its alpha, is restored afterwards.
			if (rw > 0 || rh > 0) {
				final int oc = paint.getColor();
				// 用纯色填充中心区域
				setColor(fillColor);
				fillRect(x + startX, y + startY, rw, rh);

				setColor(oc);
			}
		}
	}

	/**
	 * Repeats a srcLen-wide strip along dstLen pixels and cuts the last copy short; e.g. dstLen 68
	 * and srcLen 32 draw two copies and one 4 px wide. srcLen must be positive or the division
	 * throws.
	 */
	private void tileHorizontal(Bitmap image, final int dstX1, final int dstY1, final int dstLen, final int srcX1, final int srcY1, final int srcLen, final int srcHeight) {
		if (image != null) {
			// 目标区域剪切成原图大小
			final int sliceCount = dstLen / srcLen;
			final int lastSliceWidth = dstLen - (sliceCount * srcLen);

			int dstX = 0;
			for (int s = 0; s < sliceCount; ++s) {
				drawBitmapPart(image, dstX1 + dstX, dstY1, srcX1, srcY1, srcLen, srcHeight);

				dstX += srcLen;
			}

			if (lastSliceWidth > 0) {
				drawBitmapPart(image, dstX1 + dstX, dstY1, srcX1, srcY1, lastSliceWidth, srcHeight);
			}
		}
	}

	/**
	 * Vertical form of tileHorizontal: the srcLen-tall strip repeats down dstLen pixels, with a
	 * shorter last copy.
	 */
	private void tileVertical(Bitmap image, int dstX1, int dstY1, int dstLen, int srcX1, int srcY1, int srcWidth, int srcLen) {
		if (image != null) {
			final int sliceCount = dstLen / srcLen;
			final int lastSliceHeight = dstLen - (sliceCount * srcLen);

			int dstY = 0;
			for (int s = 0; s < sliceCount; ++s) {
				drawBitmapPart(image, dstX1, dstY1 + dstY, srcX1, srcY1, srcWidth, srcLen);

				dstY += srcLen;
			}

			if (lastSliceHeight > 0) {
				drawBitmapPart(image, dstX1, dstY1 + dstY, srcX1, srcY1, srcWidth, lastSliceHeight);
			}
		}
	}

	@Override
	public final void popClip() {
		// Pops one save level; pairs with each pushClip.
		this.canvas.restore();
	}
}
