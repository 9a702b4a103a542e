/*
 * A message box with a title, wrapped text, an optional badge image and one to three buttons.
 * Every show method follows one order: showMessage clears the callback, lays out the text and
 * zeroes buttonCount; then buttons are added, and layout sizes the box and places them. The
 * callback is stored last because showMessage would erase it. Buttons are cached in a list and
 * reused across calls, and MessageBoxListener handles a press using the button's index.
 */
package com.solnonia.session;

import com.solnonia.ui.TextPanel;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.engine.Widget;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.engine.listener.PartListenerAdapter;
import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.FontCache;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;

public class MessageBox extends Widget {
    private static int MARGIN = 50;
    private static int GAP = 20;
    /**
     * Read once when the class loads, from the default font's text size; showMessage uses it to
     * pick the font the text wraps with.
     */
    private static int FONT_HEIGHT = FontCache.getDefault().getTextSize();
    /**
     * Shared by all instances and reset by each constructor to the screen width minus 400; it is
     * the wrap width for message text.
     */
    private static int textWidth = 0;
    private RichTextView textPanel = null;
    private String title = "温馨提示";
    private ArrayList buttons = new ArrayList(3);
    protected ResultListener callback = null;
    private PartListenerAdapter closeListener = null;
    private int backgroundId;
    public boolean autoCenter = true;
    public int selectedIndex = 0;
    public boolean closed = false;
    int buttonCount = 0;

    public MessageBox() {
        this.setIndex(1);
        this.backgroundId = 929;

        this.textPanel = new RichTextView();
        this.textPanel.setLayer(100);
        this.active = false;
        this.closeListener = new MessageBoxListener(this);
        textWidth = GameEngine.getScreenWidth() - 300 - MARGIN * 2;
    }

    /**
     * Fills the given slot; slots must be added in order from 0, since showMessage zeroes
     * buttonCount and layout reads buttons by list position.
     */
    private void addButton(String buttonText, int index) {
        TextPanel button = this.getButton(index);
        this.addChild(button);
        this.buttonCount++;
        button.setTextOnly(buttonText);
    }

    private void showMessage(String text) {
        this.callback = null;
        this.onLayoutChanged();
        if (text != null) {
            this.textPanel.setLayer(100);
            // The text wraps at textWidth and is placed below the title line, with one GAP above
            // that line and one below it.
            this.textPanel.layoutAuto(FontCache.forSize(this.FONT_HEIGHT), text, textWidth);
            this.textPanel.setPosition(MARGIN, GAP + FontCache.getDefault().getLineHeight() + GAP);
            this.addChild(this.textPanel);
        }
        this.buttonCount = 0;
    }

    private void addButtons(boolean multiple) {
        TextPanel button;
        button = this.getButton(0);
        button.setTextOnly("确定");
        this.addChild(button);
        if (multiple) {
            button = this.getButton(1);
            button.setTextOnly("取消");
            this.addChild(button);
            this.buttonCount = 2;
        } else {
            this.buttonCount = 1;
        }

    }

    /**
     * Returns the cached button at index or creates one. Callers request indexes in order from 0,
     * so a new button's list position equals the id the listener reports.
     */
    private TextPanel getButton(int index) {
        TextPanel result = null;
        if (this.buttons.size() > index) {
            result = (TextPanel) this.buttons.get(index);
        } else {
            result = new TextPanel();
            result.setBackgroundImages(962, 963);
            result.setListener(this.closeListener);
            result.setId(index);
            this.buttons.add(result);
        }
        return result;
    }

    public static MessageBox createDialog() {
        MessageBox result = new MessageBox();
        result.setIndex(4);
        return result;
    }

    public static MessageBox createDialogNoAutoCenter() {
        MessageBox result = new MessageBox();
        result.autoCenter = false;
        result.setIndex(4);
        return result;
    }

    private void layout() {
        int index;
        int i = this.getButton(0).getHeight();
        // j is the text width plus both margins, at least 300; buttonsWidth is the button row with
        // a MARGIN before, between and after the buttons, taking each button as wide as button 0.
        int j = Math.max(300, this.textPanel.getContentWidth() + MARGIN * 2);
        int buttonsWidth = this.buttonCount * (this.getButton(0).getWidth()) + (this.buttonCount + 1) * MARGIN;
        // the box is as wide as the text or the button row, whichever is wider
        this.width = Math.max(j, buttonsWidth);
        // With 80 pixel text, 40 pixel buttons and a 20 pixel line, the height is 80 + 60 + 40 +
        // 20 + 20 + 5 = 225.
        this.height = this.textPanel.getContentHeight() + GAP * 3 + i;
        this.height += GAP + FontCache.getDefault().getLineHeight() + 5;
        this.setSize(this.width, this.height);

        // Centers the row: two 120 pixel buttons give buttonsWidth 390, so in a 390 wide box they
        // start at x 50 and x 220.
        int k = (this.width - buttonsWidth) / 2 + MARGIN;
        for (int i1 = 0; i1 < this.buttonCount; i1++) {
            TextPanel tp = (TextPanel) this.buttons.get(i1);
            // Every button's bottom edge sits 15 pixels above the box's bottom.
            index = this.height - GAP - i + 5;
            tp.setPosition(k, index);
            k += tp.getWidth() + MARGIN;
        }

        // Re-centers the text horizontally once the final width is known.
        this.textPanel.setPosition((this.width - this.textPanel.getWidth()) / 2, this.textPanel.getY());
        if (this.autoCenter)
            this.showCentered();
    }

    @Override
    protected final void draw(Graphics g, int x, int y, int frameTime) {
        ResourceStore.loadImage(this.backgroundId).drawDefault(g, x, y, this.width, this.height);
        g.setColor(0xffffff);
        g.setFont(FontCache.getDefault());
        // The title x is measured from getPlatformLimit(), not from the box's x.
        g.drawText(this.title, GameEngine.getPlatformLimit() - FontCache.getDefault().getTextSize() * 2, GAP + y, 0);

        BitmapSprite badge = ResourceStore.loadImage(1035);
        // The badge is centered horizontally just under the title line.
        if (badge != null) {
            badge.draw(g, (this.getWidth() - badge.getImageWidth()) / 2 + x, y + GAP + FontCache.getDefault().getLineHeight() + GAP / 2, 0);
        }
    }

    public final void setTitle(String newTitle) {
        this.title = newTitle;
    }

    public final void showOk(String message, ResultListener callback) {
        this.showMessage(message);
        this.addButtons(false);
        this.layout();
        this.callback = callback;
    }

    public final void showOptions(String message, String option, ResultListener listener) {
        this.showMessage(message);
        this.addButton(option, 0);
        this.layout();
        this.callback = listener;
    }

    public final void showOptions(String message, String option1, String option2, ResultListener listener) {
        this.showMessage(message);
        this.addButton(option1, 0);
        this.addButton(option2, 1);
        this.layout();
        this.callback = listener;
    }

    public final void showOptions(String message, String option1, String option2, String option3, ResultListener listener) {
        this.showMessage(message);
        this.addButton(option1, 0);
        this.addButton(option2, 1);
        this.addButton(option3, 2);
        this.layout();
        this.callback = listener;
    }

    /**
     * No callback is set, so a press only hides the box.
     */
    public final void showNotice(String message) {
        this.showMessage(message);
        this.addButtons(false);
        this.layout();
    }

    public final void showOkCancel(String message, ResultListener listener) {
        this.showMessage(message);
        this.addButtons(true);
        this.layout();
        this.callback = listener;
    }

    public final void resetTitle() {
        this.title = "温馨提示";
    }

    public boolean canClose() {
        return true;
    }

    @Override
    public final void onDeactivate() {
        // Only selectedIndex is reset; the title, text and cached buttons stay for the next
        // showing.
        this.selectedIndex = 0;
    }
}
