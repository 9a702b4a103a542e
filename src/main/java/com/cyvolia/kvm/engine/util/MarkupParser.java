/*
 * Turns a flat tag string into an ordered list of MarkupNode objects by scanning it once,
 * character by character, with a small state machine in parse. Each '<' starts a new node, and the
 * name, the space-separated name=value attributes and the text up to the next '<' are cut out with
 * substring as their ends are found. There is no nesting and no quote or escape handling, so a
 * closing tag such as </a> simply becomes another node named /a, and getTags returns all nodes in
 * source order.
 */
package com.cyvolia.kvm.engine.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MarkupParser {
    /**
     * Set only by parse, since the constructor is private; holds MarkupNode objects in the order
     * their '<' appeared.
     */
    List nodes = null;

    private MarkupParser() {
    }

    /**
     * 逐字符解析标签文本。状态：0 等待'<'，1 跳过标签名前的空格，2 读标签名，
     * 3 等待属性名，4 读属性名，5 等待'='，6 跳过属性值前的空格，7 读属性值，8 读标签后的文本
     */
    public static MarkupParser parse(String xml) {
        // Marks where the current node's text starts; it is moved to one past each tag's closing
        // '>'.
        int textBegin = 1;
        MarkupParser x = new MarkupParser();
        x.nodes = new ArrayList();
        // xml must not be null, since its length is read at once.
        int n = xml.length();
        int now = 0;
        int nameBegin = 0;
        int attrBegin = 0;
        int valueBegin = 0;
        MarkupNode element = null;
        String attrName = null;
        // For "<a k=v>hi": '<' creates a node, 'a' moves to state 2, the space sets tag "a", 'k'
        // then '=' give the name "k", 'v' then '>' store k=v with textBegin 7, and after the loop
        // the tail "hi" becomes the text.
        for (int i = 0; i < n; i++) {
            char ch = xml.charAt(i);
            switch (now) {
                case 0:
                    if (ch == '<') {
                        element = new MarkupNode();
                        x.nodes.add(element);
                        nameBegin = i + 1;
                        now = 1;
                    }

                    break;

                case 1:
                    if (ch == ' ') {
                        nameBegin++;
                    } else {
                        now = 2;
                    }

                    break;

                case 2:
                    if (ch == '>') {
                        element.tag = xml.substring(nameBegin, i);
                        textBegin = i + 1;
                        now = 8;
                    } else if (ch == ' ') {
                        element.tag = xml.substring(nameBegin, i);
                        attrBegin = i + 1;
                        // The map is created only when a space ends the name, so a bare tag like
                        // <a> leaves attrs null.
                        element.attrs = new HashMap();
                        now = 3;
                    }

                    break;

                case 3:
                    if (ch == '>') {
                        textBegin = i + 1;
                        now = 8;
                    } else if (ch == ' ') {
                        attrBegin++;
                    } else {
                        now = 4;
                    }

                    break;

                case 4:
                    if (ch == '=') {
                        attrName = xml.substring(attrBegin, i);
                        valueBegin = i + 1;
                        now = 6;
                    } else if (ch == ' ') {
                        attrName = xml.substring(attrBegin, i);
                        now = 5;
                    }

                    break;

                // After a name ended by a space, every character other than '=' is skipped until
                // '=' arrives.
                case 5:
                    if (ch == '=') {
                        valueBegin = i + 1;
                        now = 6;
                    }

                    break;

                case 6:
                    if (ch == ' ') {
                        valueBegin++;
                    } else {
                        now = 7;
                    }

                    break;

                case 7:
                    if (ch == '>') {
                        // Values are kept verbatim, so any quotes stay part of the string, and a
                        // repeated name overwrites its earlier value in the HashMap.
                        String attrValue = xml.substring(valueBegin, i);
                        element.attrs.put(attrName, attrValue);
                        textBegin = i + 1;
                        now = 8;
                    } else if (ch == ' ') {
                        String attrValue = xml.substring(valueBegin, i);
                        element.attrs.put(attrName, attrValue);
                        attrBegin = i + 1;
                        now = 3;
                    }

                    break;

                case 8:
                    if (ch != '<') {
                        continue;
                    }

                    // Text is the slice between this node's '>' and the new '<', which is an empty
                    // string when they are adjacent.
                    if (i >= textBegin) {
                        element.text = xml.substring(textBegin, i);
                    }

                    element = new MarkupNode();
                    x.nodes.add(element);
                    nameBegin = i + 1;
                    now = 1;
            }
        }

        // No later '<' ends the last node's text, so it runs to the end of the input here; nothing
        // is set when no '<' was ever seen.
        if (textBegin <= n && element != null && element.text == null) {
            element.text = xml.substring(textBegin, n);
        }

        return x;
    }

    public List getTags() {
        return nodes;
    }

    @Override
    public String toString() {
        if (nodes == null) {
            return "没有任何节点";
        } else {
            StringBuilder buf = new StringBuilder();

            for (int i = 0; i < nodes.size(); i++) {
                buf.append((MarkupNode) nodes.get(i));
                buf.append("\n");
            }

            return buf.toString();
        }
    }
}
