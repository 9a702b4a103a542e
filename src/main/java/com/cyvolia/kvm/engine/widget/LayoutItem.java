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
	 * @param p1 按钮
	 * @param e1 容器实现
	 */
	public LayoutItem(PartButton p1, Container e1) {
		// Both parts are required. They become this item's children, button first.
		if(p1 == null || e1 == null)
			throw new NullPointerException();
		this.widget = p1;
		this.attachment = e1;
		super.addChild(p1);
		super.addChild(e1);
	}

}
