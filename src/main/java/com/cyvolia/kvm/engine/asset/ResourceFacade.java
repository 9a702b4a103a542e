package com.cyvolia.kvm.engine.asset;

import com.cyvolia.kvm.engine.widget.PartPanel;
import com.cyvolia.kvm.platform.BitmapSprite;

/**
 * 资源管理 Facade 设计模式。
 * 这里使用单例编写
 */
public final class ResourceFacade {

	private static final ResourceFacade INSTANCE = new ResourceFacade();

	/**
	 * 获取单例
	 */
	public static ResourceFacade getInstance() {
		return INSTANCE;
	}

	/**
	 * 按索引号获得图片
	 * @see ResourceStore#getImage(int)
	 * @param name 索引号
	 * @return 图像
	 */
	public static BitmapSprite getImage(int name) {
		// Both getters go through loadImage, which may queue the image for the memory cache.
		return ResourceStore.getImage(name);
	}
	
	/**
	 * 按索引号获得图片
	 * @see ResourceStore#loadImage(int)
	 * @param name 索引号
	 * @return 图像
	 */
	public static BitmapSprite findImage(int name) {
		return ResourceStore.loadImage(name);
	}

	/**
	 * Does nothing.
	 */
	public static void preload() {
	}

	/**
	 * 从缓存里移除指定索引号的图片。
	 * 注意，提供的索引号需要 {@link #findImage(int)} 中使用的一致
	 * @param resId 图片索引号
	 */
	public static void unloadImage(int resId) {
		
		// Same as discardImage. The removal runs later on the sync thread, so the image can stay
		// cached until then.
		ResourceStore.releaseImage(resId);
		
	}

	/**
	 * 从缓存里移除指定索引号的图片。
	 * 注意，提供的索引号需要 {@link #findImage(int)} 中使用的一致
	 * @param resId 图片索引号
	 */
	public static void discardImage(int resId) {
		ResourceStore.releaseImage(resId);
	}

	/**
	 * 从缓存中获得按钮图集
	 * @param index 键索引
	 * @return 按钮图集
	 */
	public static PartPanel getSprite(int index) {
		return ResourceStore.getSprite(index);
	}
}
