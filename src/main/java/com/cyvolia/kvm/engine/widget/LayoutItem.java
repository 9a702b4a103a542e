package com.cyvolia.kvm.engine.widget;

/**
 * 布局项目
 */
public final class LayoutItem extends ViewGroup2 {

	/**
	 * 部件
	 */
	public final PartButton widget;
	
	/**
	 * 附件
	 */
	public final Container attachment;
	
	/**
	 * 使用按钮和附件创建布局项
	 * @param button 按钮
	 * @param attachment 容器实现
	 */
	public LayoutItem(PartButton button, Container attachment) {
		// Both parts are required. They become this item's children, button first.
		if(button == null || attachment == null)
			throw new NullPointerException();
		this.widget = button;
		this.attachment = attachment;
		super.addChild(button);
		super.addChild(attachment);
	}

}
