package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

/**
 * 图片小部件
 */
public class ImageWidget extends ViewGroup2 {

	protected int imageId;
	protected int frameIndex;

	public ImageWidget() {
		this.imageId = 0;
		this.frameIndex = 0;
		this.type = 5;
	}

	/**
	 * Shows the image; a widget not yet sized takes the image's size.
	 */
	public void setImageId(int imageId) {
		this.imageId = imageId;
		BitmapSprite image = ResourceFacade.findImage(imageId);
		if (image != null && this.width == 0 && this.height == 0) {
			setSize(image.getImageWidth(), image.getImageHeight());
		}
	}

	/**
	 * The image shown, or null while it is not loaded.
	 */
	public BitmapSprite getImage() {
		return ResourceFacade.findImage(this.imageId);
	}

	/**
	 * The transform drawStretched gets, or -127 to draw the image as it is.
	 */
	public void setIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#draw(com.cyvolia.kvm.platform.Graphics, int, int, int)
	 */
	@Override
	public void draw(Graphics h1, int i, int i1, int i2) {
		ResourceFacade.getInstance();
		BitmapSprite z1 = ResourceFacade.findImage(this.imageId);
		// A missing image draws a placeholder outline and a message showing the id instead of
		// failing.
		if(z1 == null) {
			h1.setColor(0xff00);
			h1.strokeRect(i, i1, 100, 100);
			h1.drawText("错误：找不到图片：" + this.imageId, i, i1, 0);
		} else if(this.frameIndex == -127)
			z1.drawDefault(h1, i, i1, this.width, this.height);
		else
			z1.drawStretched(h1, i, i1, this.width, this.height, this.frameIndex);
	}


	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#update(int)
	 */
	@Override
	public final void update(int i) {
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#readFrom(com.cyvolia.io.DataReader)
	 */
	@Override
	public final void readFrom(DataReader in) {
		this.x = in.readShort();
		this.y = in.readShort();
		this.width = in.readShort();
		this.height = in.readShort();
		this.imageId = in.readShort();
		this.frameIndex = -127;
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#refresh()
	 */
	@Override
	public final void refresh() {
	}
}
