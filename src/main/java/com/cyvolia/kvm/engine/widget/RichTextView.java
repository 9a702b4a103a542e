/*
 * Lays out text as child widgets and sizes itself to fit them. Text that starts with '<' goes to a
 * markup parser, which flows elements left to right with a running x, y and row height. Font tags
 * become wrapped text segments; ani, png and cell tags place image, sprite and cell widgets; br
 * breaks the line. Other text is wrapped by TextWidget.wrapText. Either way, each result goes
 * through includeChild, and the extents it collects become the view's own width and height.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.kvm.engine.util.HitTest;
import com.cyvolia.kvm.engine.util.MarkupNode;
import com.cyvolia.kvm.engine.util.MarkupParser;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.List;

public class RichTextView extends ViewGroup2 {
    /**
     * Furthest right and bottom edges of any child added since the last resetSize. Layout copies
     * them into width and height.
     */
    int contentHeight;
    int contentWidth;
    /**
     * Stored by layoutWithWrap and reset to 0 by layoutFixedWidth. The layout code here does not
     * read it.
     */
    int wrapWidth = 0;

    public RichTextView() {
        this.type = 83;
    }

    /**
     * Extents only grow. A child at x 10 with width 40 raises contentWidth to 50, unless it is
     * already larger.
     */
    private void includeChild(ViewGroup2 child) {
        int right = child.getX() + child.getWidth();
        int bottom = child.getY() + child.getHeight();
        this.contentWidth = Math.max(right, this.contentWidth);
        this.contentHeight = Math.max(bottom, this.contentHeight);
        addChild((Container) child);
    }

    private void layoutText(FontCache font, String text, int fixedWidth) {
        // The width of one wide glyph is the minimum wrap width, so markup layout never wraps
        // narrower than one such character.
        int charWidth = font.measureChar('\u5b57');
        if (fixedWidth < charWidth) {
            fixedWidth = charWidth;
        }
        onLayoutChanged();
        resetSize();
        // parseElements returns null when the markup cannot be parsed. The loop then adds nothing,
        // and the view ends up 0 by 0.
        List elements = parseElements(font, text, fixedWidth);
        for (int i = 0; elements != null && i < elements.size(); i++) {
            includeChild((ViewGroup2) elements.get(i));
        }
        this.width = this.contentWidth;
        this.height = this.contentHeight;
    }

    private List parseElements(FontCache initialFont, String text, int maxWidth) {
        MarkupParser document = null;
        // A parse exception is printed and then treated the same as a null result.
        try {
            document = MarkupParser.parse(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (document == null) {
            return null;
        }
        // currentX and currentY are the pen position for the next element. currentRowHeight is the
        // tallest image, sprite or cell on the current row; when it is taller than the font line,
        // line breaks use it instead.
        int currentX = 0;
        int currentY = 0;
        int currentRowHeight = 0;
        TextWidget prevSpan = null;
        List elements = new ArrayList();
        // A fresh element supplies the starting color that font tags inherit when they set no
        // fcolor.
        TextWidget styleDefaults = createElement();
        int prevColor = styleDefaults.color;
        int i = 0;
        FontCache currentFont = initialFont;
        while (i < document.getTags().size()) {
            MarkupNode tag = (MarkupNode) document.getTags().get(i);
            String tagType = tag.getTag();
            int nextX;
            if ("font".equals(tagType)) {
                // Each font tag starts from the color of the previous font span, so a span without
                // fcolor keeps the last color used.
                prevColor = prevSpan == null ? prevColor : prevSpan.color;
                prevSpan = createElement();
                String fontSize = tag.getAttribute("fsize");
                if (fontSize != null) {
                    currentFont = FontCache.forSize(HitTest.parseInt(fontSize, initialFont.getTextSize()));
                } else if (prevSpan.fontId != FontCache.getDefault().getTextSize()) {
                    currentFont = FontCache.forSize(prevSpan.fontId);
                } else {
                    currentFont = initialFont;
                }
                String colorAttr = tag.getAttribute("fcolor");
                if (colorAttr == null) {
                    prevSpan.color = prevColor;
                }
                // readStyle runs after the inherited color is set, so the tag's own attributes can
                // override it.
                prevSpan.readStyle(tag);
                List segments = new ArrayList(5);
                String tagText = tag.getText();
                // available is the width left on the current line; after the first wrap it becomes
                // the full maxWidth. lineAdvance is how far a wrap moves down: the taller of the
                // font line and the current row, and just the font line once that row is left.
                int available = maxWidth - currentX;
                int lineAdvance = currentFont.getLineHeight() > currentRowHeight ? currentFont.getLineHeight() : currentRowHeight;
                int segmentX = currentX;
                int charStart = 0;
                int segmentWidth = 0;
                int segmentY = currentY;
                // split the tag text into segments that fit the remaining line width
                for (int charIndex = 0; charIndex < tagText.length(); charIndex++) {
                    // chunkWidth is the current segment's width with the next character added.
                    // Example: with 50 available and 12-pixel characters, the fifth character
                    // makes 60. The first four close as a 48-wide segment and the fifth is
                    // measured again at x 0 on the next line. If even the first character does not
                    // fit after currentX, an empty segment is emitted there and the text starts on
                    // the next line.
                    int chunkWidth = currentFont.measureChar(tagText.charAt(charIndex)) + segmentWidth;
                    if (chunkWidth > available) {
                        try {
                            TextWidget segment = createElement();
                            segment.setText(tagText.substring(charStart, charIndex));
                            segment.setSize(segmentWidth, currentFont.getLineHeight());
                            segment.setPosition(segmentX, segmentY);
                            segments.add(segment);
                        } catch (Exception e) {
                            break;
                        }
                        segmentWidth = 0;
                        int retryIndex = charIndex - 1;
                        segmentY += lineAdvance;
                        segmentX = 0;
                        // After the first wrap the inline row is finished. Its height is dropped,
                        // so later wraps advance by the font line height alone.
                        if (currentRowHeight != 0) {
                            try {
                                lineAdvance = currentFont.getLineHeight();
                                currentRowHeight = 0;
                            } catch (Exception e) {
                                charStart = charIndex;
                                break;
                            }
                        }
                        available = maxWidth;
                        charStart = charIndex;
                        // measure the character that overflowed again on the new line
                        charIndex = retryIndex;
                    } else {
                        segmentWidth = chunkWidth;
                    }
                }
                // The text left after the last wrap, or after an early break on an exception,
                // becomes a final segment. It is sized by measuring the whole string rather than
                // by summing characters.
                if (charStart < tagText.length()) {
                    TextWidget lastSegment = createElement();
                    lastSegment.setText(tagText.substring(charStart, tagText.length()));
                    lastSegment.setSize(currentFont.measureText(lastSegment.getText()), currentFont.getLineHeight());
                    lastSegment.setPosition(segmentX, segmentY);
                    segments.add(lastSegment);
                }
                // Every segment takes the span's style. The pen moves to the right edge and line
                // of the last segment, so the next tag continues there. Empty tag text leaves the
                // pen where it was.
                nextX = currentX;
                for (int s = 0; s < segments.size(); s++) {
                    TextWidget segment = (TextWidget) segments.get(s);
                    prevSpan.copyStyleTo(segment);
                    if (s == segments.size() - 1) {
                        nextX = segment.getX() + segment.getWidth();
                        currentY = segment.getY();
                    }
                    elements.add(segment);
                }
            } else if ("ani".equals(tagType)) {
                // ani, png and cell share one placement rule. Width and height come from the
                // attributes, or else from the widget's own size. If the width fits strictly in
                // the space left, the widget goes at the pen. Otherwise it starts a new line at x
                // 0, lower by the taller of the font line and the row. In that wrap case nextX
                // stays equal to the widget width, so the next element follows it.
                String idAttr = tag.getAttribute("id");
                ImageElement animation = new ImageElement();
                // A missing or non-numeric id makes Integer.parseInt throw NumberFormatException.
                // Nothing here catches it, so the layout ends at this point.
                animation.setId(Integer.parseInt(idAttr));
                String widthAttr = tag.getAttribute("width");
                nextX = widthAttr == null ? animation.getWidth() : Integer.parseInt(widthAttr);
                String heightAttr = tag.getAttribute("height");
                int spanHeight = heightAttr == null ? animation.getHeight() : Integer.parseInt(heightAttr);
                // Example: with maxWidth 200, currentX 150 and width 60, 60 is not below 50, so
                // the widget moves to a new line.
                if (nextX < maxWidth - currentX) {
                    animation.setPosition(currentX, currentY);
                    nextX += currentX;
                    if (spanHeight > currentRowHeight) {
                        currentRowHeight = spanHeight;
                    }
                } else {
                    currentY += currentFont.getLineHeight() > currentRowHeight ? currentFont.getLineHeight() : currentRowHeight;
                    animation.setPosition(0, currentY);
                    if (spanHeight > currentRowHeight) {
                        currentRowHeight = spanHeight;
                    }
                }
                elements.add(animation);
            } else if ("png".equals(tagType)) {
                String idAttr = tag.getAttribute("id");
                SpriteView sprite = new SpriteView();
                sprite.setSpriteId(Integer.parseInt(idAttr));
                String widthAttr = tag.getAttribute("width");
                nextX = widthAttr == null ? sprite.getWidth() : Integer.parseInt(widthAttr);
                String heightAttr = tag.getAttribute("height");
                int spanHeight = heightAttr == null ? sprite.getHeight() : Integer.parseInt(heightAttr);
                if (nextX < maxWidth - currentX) {
                    sprite.setPosition(currentX, currentY);
                    nextX += currentX;
                    if (spanHeight > currentRowHeight) {
                        currentRowHeight = spanHeight;
                    }
                } else {
                    // Like ani and cell, this steps by the taller of the font line and the row.
                    currentY += currentFont.getLineHeight() > currentRowHeight ? currentFont.getLineHeight() : currentRowHeight;
                    sprite.setPosition(0, currentY);
                    if (spanHeight > currentRowHeight) {
                        currentRowHeight = spanHeight;
                    }
                }
                elements.add(sprite);
            } else if ("cell".equals(tagType)) {
                String idAttr = tag.getAttribute("id");
                ViewGroup2 cell = new ViewGroup2();
                cell.setId(Integer.parseInt(idAttr));
                String widthAttr = tag.getAttribute("width");
                nextX = widthAttr == null ? cell.getWidth() : Integer.parseInt(widthAttr);
                String heightAttr = tag.getAttribute("height");
                int spanHeight = heightAttr == null ? cell.getHeight() : Integer.parseInt(heightAttr);
                if (nextX < maxWidth - currentX) {
                    cell.setPosition(currentX, currentY);
                    nextX += currentX;
                    if (spanHeight > currentRowHeight) {
                        currentRowHeight = spanHeight;
                    }
                } else {
                    currentY += currentFont.getLineHeight() > currentRowHeight ? currentFont.getLineHeight() : currentRowHeight;
                    cell.setPosition(0, currentY);
                    if (spanHeight > currentRowHeight) {
                        currentRowHeight = spanHeight;
                    }
                }
                elements.add(cell);
            } else if ("br".equals(tagType)) {
                // br moves down by its row attribute, or by the font line height. It never moves
                // less than the current row height. The pen returns to x 0.
                int rowHeight = HitTest.parseInt(tag.getAttribute("row"), currentFont.getLineHeight());
                if (rowHeight <= currentRowHeight) {
                    rowHeight = currentRowHeight;
                }
                currentY += rowHeight;
                nextX = 0;
            } else {
                nextX = currentX;
            }
            i++;
            currentX = nextX;
        }
        return elements;
    }

    private void resetSize() {
        this.contentWidth = 0;
        this.contentHeight = 0;
    }

    public final void layoutWithWidth(int maxWidth, String text) {
        layoutFixedWidth(FontCache.getDefault(), text, maxWidth);
    }

    /**
     * Plain-text path. wrapAt is the larger of width and one wide glyph. It is passed twice to
     * TextWidget.wrapText, together with 0 and the font's line height.
     */
    public final void layoutWithFont(FontCache font, String text, int width) {
        int wrapAt = font.measureChar('\u5b57');
        if (width >= wrapAt) {
            wrapAt = width;
        }
        onLayoutChanged();
        resetSize();
        List elements = TextWidget.wrapText(text, font, wrapAt, wrapAt, 0, font.getLineHeight());
        for (int i = 0; i < elements.size(); i++) {
            includeChild((ViewGroup2) elements.get(i));
        }
        this.width = this.contentWidth;
        this.height = this.contentHeight;
    }

    /**
     * With Integer.MAX_VALUE as the width, nothing wraps for lack of room; only br tags break
     * lines.
     */
    public void layoutUnbounded(String text) {
        layoutFixedWidth(FontCache.getDefault(), text, Integer.MAX_VALUE);
    }

    public final void layoutWrapped(String text, int width) {
        layoutAuto(FontCache.getDefault(), text, width);
    }

    /**
     * Also lays out at unbounded width, so wrapWidth is only recorded here and does not limit the
     * layout.
     */
    public final void layoutWithWrap(FontCache font, String text, int width) {
        this.wrapWidth = width;
        layoutText(font, text, Integer.MAX_VALUE);
    }

    @Override
    protected void draw(Graphics g, int absX, int absY, int pass) {
        super.draw(g, absX, absY, pass);
    }

    public final void layoutAutoWrap(String text) {
        layoutAuto(FontCache.getDefault(), text, Integer.MAX_VALUE);
    }

    public final void layoutFixedWidth(FontCache font, String text, int contentWidth) {
        this.wrapWidth = 0;
        layoutText(font, text, contentWidth);
    }

    /**
     * Text counts as markup only when its first character is '<'. An empty string takes the
     * plain-text path.
     */
    public final void layoutAuto(FontCache font, String text, int maxWidth) {
        if (text.length() > 0 && text.charAt(0) == '<') {
            layoutFixedWidth(font, text, maxWidth);
        } else {
            layoutWithFont(font, text, maxWidth);
        }
    }

    public final int getContentWidth() {
        return this.contentWidth;
    }

    public final int getContentHeight() {
        return this.contentHeight;
    }

    public TextWidget createElement() {
        TextWidget element = new TextWidget();
        element.setFontId(this.type);
        return new TextWidget();
    }
}
