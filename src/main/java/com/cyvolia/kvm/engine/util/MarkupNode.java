/*
 * Holds one parsed tag: its name, an attribute map filled by MarkupParser and the text that
 * follows it. attrs stays null unless a space followed the tag name, and getAttribute then returns
 * null for any key.
 */
package com.cyvolia.kvm.engine.util;

import java.util.Iterator;
import java.util.Map;

public final class MarkupNode {
    protected String tag;
    protected Map attrs;
    protected String text;

    public MarkupNode() {
        tag = null;
        attrs = null;
    }

    public String getTag() {
        return tag;
    }

    public String getAttribute(String key) {
        return attrs == null ? null : (String)attrs.get(key);
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        if (attrs != null) {
            Iterator it = attrs.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry e = (Map.Entry)it.next();
                buf.append(e.getKey()).append("=").append(e.getValue()).append(",");
            }
        }

        // Attributes print in the map's iteration order, each followed by a comma.
        return tag + "{text=" + text + "," + buf.toString() + "}, ";
    }
}
