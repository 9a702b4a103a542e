package com.solnonia.ui;

import com.cyvolia.kvm.engine.widget.RichTextView;
import com.cyvolia.kvm.engine.widget.TextWidget;

/**
 * 列表项工厂。
 * <p>
 * 负责创建列表项的文本子组件。
 * </p>
 */
public final class ItemFactory extends RichTextView {

    /**
     * 创建一个新的文本项实例。
     * @return 一个 {@link TextItem} 实例。
     */
    @Override
    public final TextWidget createElement() {
        // Each call returns a new TextItem in place of the base text widget.
        return new TextWidget();
    }
}
