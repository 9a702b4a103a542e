/*
 * An editable text widget. It keeps the raw text, shows it through an inner TextWidget (masked
 * with asterisks in password mode) and draws a blinking caret. Touches go to a shared
 * FieldEventHandler that focuses the field and opens input. setText forwards changes to registered
 * EditableText listeners, while setTextInternal and readFrom update the display without notifying
 * anyone. applyInputType passes the keyboard settings read from the stream on to GameSurfaceView.
 */
package com.cyvolia.kvm.engine.widget;

import android.text.InputType;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.platform.EditableText;
import com.cyvolia.kvm.platform.GameSurfaceView;
import com.cyvolia.kvm.platform.Graphics;

import java.util.ArrayList;
import java.util.List;

public final class TextField extends ViewGroup2 implements EditableText {
    /**
     * One handler instance serves every field; it holds no per-field state.
     */
    private static final FieldEventHandler listener = new FieldEventHandler((byte) 0);
    public byte kind;
    protected List listeners;
    private boolean passwordMode = false;
    public int caretStart = 0;
    public int caretEnd = 0;
    public String title = null;
    public String hint = null;
    public String text = null;
    private TextWidget textElement = new TextWidget();
    /**
     * Width of the displayed, possibly masked, text. Both text setters keep it current so that
     * paint can place the caret after it.
     */
    int textWidth = 0;
    /**
     * Set by requestFocus when the parent is not a PartPanel. paint draws the caret only while it
     * is true.
     */
    boolean pendingLayout = false;
    boolean caretVisible = true;
    FieldEventHandler handler = null;
    boolean enabled = true;
    /**
     * Soft keyboard settings that applyInputType hands on: inputType 1 is digits, anything else
     * plain text; maxLength -1 is no limit; lineCount 0 leaves the line count as it is.
     */
    public byte inputType;
    public short maxLength = -1;
    public byte lineCount;

    public TextField() {
        this.type = 80;
        setListener(listener);
    }

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final void paint(Graphics g, int absX, int absY, int pass) {
        // The caret blinks with the pass counter and shows when the last digit of pass is 5 to 9:
        // pass 17 draws it, pass 12 does not. It sits 2 pixels right of the text and 5 pixels in
        // from the top and bottom.
        if (this.caretVisible && this.pendingLayout && pass % 10 > 4) {
            g.setColor(16777215);
            g.drawLine(this.textWidth + absX + 2, absY + 5, this.textWidth + absX + 2, (this.height + absY) - 5);
        }
        // The text is centred vertically. A 40-high field with a 20-high text element draws it 10
        // below absY.
        this.textElement.paint(g, absX, absY + ((this.height - this.textElement.getHeight()) / 2), pass);
    }

    /**
     * The list is created on first use. Adding the same listener twice makes it called twice.
     */
    public final void addListener(EditableText coro) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        this.listeners.add(coro);
    }

    /**
     * Listeners hear of a change only: one that writes a corrected value back is not told again
     * of its own value.
     */
    @Override
    public final void setText(String text) {
        // An equal text returns at once, and no listener is called. A null argument throws here.
        if (text.equals(this.text)) {
            return;
        }
        this.text = text;
        if (this.passwordMode) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                sb.append("*");
            }
            this.textElement.setText(sb.toString());
        } else {
            this.textElement.setText(text);
        }
        this.textWidth = this.textElement.getWidth();
        FieldEventHandler currentHandler = this.handler;
        if (this.listeners != null) {
            for (EditableText editableText : (List<EditableText>) this.listeners) {
                editableText.setText(text);
                if (!text.equals(this.text)) {
                    break;
                }
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void readFrom(DataReader in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        // Read order must match the stream: four ints, the password flag, the input type byte, the
        // max length short, the line count byte, a byte that is skipped, then title and text.
        this.passwordMode = in.readBoolean();
        this.inputType = in.readByte();
        this.maxLength = in.readShort();
        this.lineCount = in.readByte();
        in.readByte();
        this.title = in.readString();
        this.text = in.readString();
        // Refreshes the display for the value just read; listeners are not told.
        setTextInternal(this.text);
    }

    /**
     * Same display update as setText, but it applies even for an unchanged value and never
     * notifies listeners.
     */
    public final void setTextInternal(String str) {
        this.text = str;
        if (this.passwordMode) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                sb.append('*');
            }
            this.textElement.setText(sb.toString());
        } else {
            this.textElement.setText(str);
        }
        this.textWidth = this.textElement.getWidth();
    }

    public final void applyInputType() {
        GameSurfaceView.postInputType(this.inputType == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT,
                this.maxLength, this.lineCount);
    }

    public final void setCaretVisible(boolean visible) {
        this.caretVisible = visible;
    }

    /**
     * Inside a PartPanel the panel takes focus. Otherwise the field only marks itself, so that
     * paint can show the caret.
     */
    public final void requestFocus() {
        Container parent = getParent();
        if (parent instanceof PartPanel) {
            ((PartPanel) parent).setFocused(this);
        } else {
            this.pendingLayout = true;
        }
    }
}
