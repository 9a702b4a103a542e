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
	 * The centre fill colour drawStretched gets, or -127 to tile the centre with drawDefault.
	 */
	public void setIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	/* (non-Javadoc)
	 * @see com.cyvolia.kvm.engine.widget.ViewGroup2#draw(com.cyvolia.kvm.platform.Graphics, int, int, int)
	 */
	@Override
	public void draw(Graphics g, int x, int y, int tick) {
		BitmapSprite image = ResourceFacade.findImage(this.imageId);
		// A missing image draws a placeholder outline and a message showing the id instead of
		// failing.
		if(image == null) {
			g.setColor(0xff00);
			g.strokeRect(x, y, 100, 100);
			g.drawText("错误：找不到图片：" + this.imageId, x, y, 0);
		} else if(this.frameIndex == -127)
			image.drawDefault(g, x, y, this.width, this.height);
		else
			image.drawStretched(g, x, y, this.width, this.height, this.frameIndex);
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
