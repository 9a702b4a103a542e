/*
 * Single-line text widget. Its size is measured with the FontCache for fontId when the text is
 * set, or on first draw if that could not be done. draw paints the background, border, underline
 * and then the text, and restores the caller's font and alpha. The style fields use -16777216 as
 * "not set", readStyle fills them from markup attributes, and wrapText breaks a string into a list
 * of these widgets by measured character width.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.util.MarkupNode;
import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;
import com.cyvolia.kvm.platform.GameEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本小部件
 */
public class TextWidget extends ViewGroup2 {

	protected String text;
	public long id;
	public boolean born;
	protected int fontId;
	protected int textWidth;
	public int alpha;
	public int backColor;
	public int borderColor;
	public int lineColor;
	public int color;

	public TextWidget() {
		this.color = 0xffffff;
		// The draw method skips the border, underline, background, alpha and font settings while
		// they equal -16777216.
		this.borderColor = -16777216;
		this.lineColor = -16777216;
		this.alpha = -16777216;
		this.backColor = -16777216;
		this.born = false;
		this.id = -16777216L;
		this.text = null;
		this.textWidth = 0;
		this.fontId = GameEngine.getMenuState();
		// A text widget takes no touches.
		this.touchable = false;
		this.type = 24;
	}

	/**
	 * @see #TextWidget(String)
	 * @param text 文本
	 * @param fontId 字体的句柄
	 */
	public TextWidget(String text, int fontId) {
		this();
		this.setTextWithFont(text, fontId);
	}
	
	/**
	 * 使用指定的文本
	 * @param s 文本
	 */
	public TextWidget(String s) {
		this();
		this.setText(s);
	}
	
	/**
	 * 将长文本拆分成多行集合
	 * @param s 文本
	 * @param paint 字体
	 * @param width1 其余行宽度
	 * @param width2 第一行宽度
	 * @param baseY 基准 y
	 * @param deltaY y 增量
	 */
	public static List wrapText(String s, FontCache paint, int width1, int width2, int baseY, int deltaY) {
		List list = new ArrayList(5);
		// rowY adds up the width of the current row, and limit holds the width of the current
		// character.
		int rowStart = 0, rowY = 0, limit = 0;
		
		for (int index = 0; index < s.length(); index++) {
			char ch = s.charAt(index);
			// When the next character would overflow, the row so far is emitted and index--
			// measures that character again on a new row. With width2 50 and characters 20 wide,
			// "abcd" splits into "ab" and "cd".
			if (rowY + (limit = paint.measureChar(ch)) > width2) {
				TextWidget textWidget = new TextWidget();
				textWidget.setText(s.substring(rowStart, index));
				// Full rows take their summed character widths, while the last row is measured
				// whole with measureText.
				textWidget.setSize(rowY, paint.getLineHeight());
				textWidget.setPosition(0, baseY);
				list.add(textWidget);
				baseY += deltaY;
				rowStart = index;
				rowY = 0;
				// Only the first row uses width2, and every later row uses width1.
				width2 = width1;
				index--;
			} else {
				rowY += limit;
			}
		}
		
		// An empty string gives an empty list.
		if (rowStart < s.length()) {
			TextWidget rowWidget = new TextWidget();
			rowWidget.setText(s.substring(rowStart, s.length()));
			rowWidget.setSize(paint.measureText(rowWidget.text), paint.getLineHeight());
			rowWidget.setPosition(0, baseY);
			list.add(rowWidget);
		}

		return list;
	}
	
	/**
	 * 将样式复制到另一个文本控件
	 * @param textWidget 文本控件
	 */
	public void copyStyleTo(TextWidget textWidget) {
		// Style only: text and size are not copied.
		textWidget.fontId = this.fontId;
		textWidget.color = this.color;
		textWidget.born = this.born;
		textWidget.lineColor = this.lineColor;
		textWidget.borderColor = this.borderColor;
		textWidget.alpha = this.alpha;
		textWidget.backColor = this.backColor;
		textWidget.id = this.id;
	}

	/**
	 * 读取样式属性
	 * @param atts 属性
	 */
	@Override
	public void readStyle(MarkupNode atts) {
		// Any "old" attribute leaves every style field unchanged.
		if(atts.getAttribute("old") == null) {
			this.fontId = HitTest.parseInt(atts.getAttribute("fsize"), this.fontId);
			this.color = HitTest.parseColor(atts.getAttribute("fcolor"), this.color);
			this.alpha = HitTest.parseInt(atts.getAttribute("alpha"), this.alpha);
			String s = atts.getAttribute("bcolor");
			// "default" copies color after fcolor has been parsed, so it follows the new text
			// colour. bcolor and border go through parseInt, while fcolor and line go through
			// parseColor.
			if("default".equals(s))
				this.backColor = this.color;
			else
				this.backColor = HitTest.parseInt(s, this.backColor);

			this.born = HitTest.parseBoolean(atts.getAttribute("born"), this.born);
			String s1 = atts.getAttribute("line");
			if("default".equals(s1))
				this.lineColor = this.color;
			else
				this.lineColor = HitTest.parseColor(s1, this.lineColor);

			String s2 = atts.getAttribute("border");
			if("default".equals(s2))
				this.borderColor = this.color;
			else
				this.borderColor = HitTest.parseInt(s2, this.borderColor);

			this.id = HitTest.parseLong(atts.getAttribute("id"), this.id);
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#draw(com.cyvolia.kvm.platform.Graphics, int, int, int)
	 */
	@Override
	public void draw(Graphics g, int x, int y, int tick) {
		
		if (this.text != null) {
			
			// The caller's alpha and font are saved here and restored at the end, so later drawing
			// is not affected.
			int oldAlpha = g.getAlpha();
			if(this.alpha != -16777216)
				g.setAlpha(this.alpha);
			
			FontCache paint = g.getFont();
			FontCache currentPaint;
			
			if(this.fontId != -16777216) {
				currentPaint = FontCache.forSize(this.fontId);
				g.setFont(currentPaint);
			} else {
				currentPaint = paint;
			}
			
			// A textWidth of 0 means not yet measured, for example when setText found no font. The
			// text is measured with the font actually in use, and empty text is measured again on
			// every draw.
			if (this.textWidth == 0) {
				this.textWidth = currentPaint.measureText(this.text);
				this.width = this.textWidth;
				this.height = currentPaint.getLineHeight();
			}
			
			if (this.backColor != -16777216) {
				g.setColor(this.backColor);
				g.fillRect(x, y, this.textWidth, currentPaint.getLineHeight());
			}
			
			if (this.borderColor != -16777216) {
				g.setColor(this.borderColor);
				g.strokeRect(x, y, this.textWidth, currentPaint.getLineHeight());
			}
			
			if (this.lineColor != -16777216) {
				g.setColor(this.lineColor);
				// The underline runs along the bottom edge, at y plus the line height.
				g.drawLine(x, currentPaint.getLineHeight() + y, this.textWidth + x,
						currentPaint.getLineHeight() + y);
			}
			
			g.setColor(this.color);
			g.drawText(this.text, x, y, 0);
			g.setFont(paint);
			g.setAlpha(oldAlpha);
		}
		
	}
	
	/**
	 * 设置文本
	 * @param s 文本
	 */
	public final void setText(String s) {
		this.text = s;
		// With no font for fontId, the text is stored but the size keeps its old values.
		FontCache paint = FontCache.forSize(this.fontId);
		if(paint != null) {
			this.textWidth = paint.measureText(s);
			this.width = this.textWidth;
			this.height = paint.getLineHeight();
		}
	}

	/**
	 * 设置文本的参数
	 * @param text1 文本
	 * @param fontId 字体的句柄
	 */
	public final void setTextWithFont(String text1, int fontId) {
		this.text = text1;
		// fontId changes only when the font exists; otherwise only the text changes.
		FontCache paint = FontCache.forSize(fontId);
		if(paint != null) {
			this.fontId = fontId;
			this.textWidth = paint.measureText(text1);
			this.width = this.textWidth;
			this.height = paint.getLineHeight();
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#readFrom(com.cyvolia.io.DataReader)
	 */
	@Override
	public final void readFrom(DataReader in) {
		this.x = in.readShort();
		this.y = in.readShort();
		in.readByte();
		// One byte is skipped and the font id is read from a byte. A colour of 0 becomes 0xffffff,
		// the constructor's default.
		this.fontId = in.readByte();
		this.color = in.readInt();
		if(this.color == 0)
			this.color = 0xffffff;
		// setText measures with the fontId that was just read.
		this.setText(in.readString());
	}

	/**
	 * 设置字体索引号
	 * @see #setTextWithFont(String, int)
	 * @param v 字体句柄
	 */
	public final void setFontId(int v) {
		this.fontId = v;
	}
	
	/**
	 * 获得原始文本
	 */
	public final String getText() {
		return this.text;
	}

}
