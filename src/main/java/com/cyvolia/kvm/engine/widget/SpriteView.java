/*
 * Draws a bitmap sprite looked up by id, either whole or one frame, and sizes itself to what it
 * draws. The sprite's own mirror value is combined with the mirror already set on the Graphics. On
 * a mirrored axis the draw origin moves so that the image keeps its place. onAttach loads and
 * onDetach releases the image for the current spriteId through ResourceStore.
 */
package com.cyvolia.kvm.engine.widget;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.asset.ResourceFacade;
import com.cyvolia.kvm.engine.asset.ResourceStore;
import com.cyvolia.kvm.platform.BitmapSprite;
import com.cyvolia.kvm.platform.Graphics;

public class SpriteView extends ViewGroup2 {
    /**
     * A spriteId of 0 or below draws nothing. A frame of -1 means the whole image; any other value
     * is a frame index. mirror is combined with the Graphics mirror in paint.
     */
    protected int spriteId = 0;
    protected int frame = -1;
    protected int mirror = 0;

    public SpriteView() {
        this.type = 0;
        this.autoSize = false;
    }

    @Override
    public void paint(Graphics g, int absX, int absY, int pass) {
        int drawMode = 0;
        int rotRemain = g.getMirror();
        if (this.spriteId > 0) {
            BitmapSprite sprite = ResourceFacade.findImage(this.spriteId);
            if (sprite != null) {
                if (this.frame == -1) {
                    // Size is refreshed from the sprite on every paint, so it follows the image
                    // that was found.
                    this.width = sprite.getWidth();
                    this.height = sprite.getHeight();
                    int selfRemain = this.mirror;
                    int offsetX = absX - this.x;
                    int offsetY = absY - this.y;
                    // Equal mirror values draw unmirrored, with drawMode 0. When one side is zero,
                    // the other's value is used: Graphics 0 with mirror -1 gives -1. Two different
                    // nonzero values skip drawing.
                    if (rotRemain != selfRemain) {
                        if (rotRemain == 0 || selfRemain == 0) {
                            drawMode = rotRemain + selfRemain;
                        } else {
                            return;
                        }
                    }
                    // Graphics mirror -1 flips the y origin. The expression reduces to absY - y -
                    // height, so absY 100, y 20 and height 30 give 50. Mirror -2 does the same on
                    // x with the width.
                    if (rotRemain == -1) {
                        absY = ((-this.y) - sprite.getHeight()) + this.y + offsetY;
                    } else if (rotRemain == -2) {
                        absX = ((-this.x) - sprite.getWidth()) + this.x + offsetX;
                    }
                    sprite.draw(g, absX, absY, drawMode);
                    return;
                }
                // Same rules as the whole-image path, using the chosen frame's size.
                this.width = sprite.getFrameWidth(this.frame);
                this.height = sprite.getFrameHeight(this.frame);
                int selfRemain2 = this.mirror;
                if (rotRemain != selfRemain2) {
                    if (rotRemain != 0 && selfRemain2 != 0) {
                        return;
                    }
                    drawMode = rotRemain + selfRemain2;
                }
                if (rotRemain == -1) {
                    // In the frame path the new coordinate also has the parent offset added.
                    absY = ((-this.y) - sprite.getFrameHeight(this.frame)) + this.y + (absY - this.y);
                } else if (rotRemain == -2) {
                    absX = ((-this.x) - sprite.getFrameWidth(this.frame)) + this.x + (absX - this.x);
                }
                sprite.drawFrame(g, absX, absY, this.frame, drawMode);
            }
        }
    }

    @Override
    public final void readFrom(DataReader in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.spriteId = in.readInt();
        // mirror and frame are one byte each, after x, y and the sprite id. Width and height are
        // not stored; they come from the image.
        this.mirror = in.readByte();
        this.frame = in.readByte();
    }

    /**
     * Loads through ResourceStore.loadImage, unlike paint and setFrame, which use
     * ResourceFacade.findImage. It takes the image's full size; if no image comes back, the old
     * size stays.
     */
    public void setSpriteId(int spriteId) {
        this.spriteId = spriteId;
        BitmapSprite image = ResourceStore.loadImage(spriteId);
        if (image != null) {
            this.width = image.getWidth();
            this.height = image.getHeight();
        }
    }

    public final int getSpriteId() {
        return this.spriteId;
    }

    /**
     * Size follows the chosen frame, or the whole image for -1. If the image is not found, only
     * the frame changes.
     */
    public final void setFrame(int frame) {
        this.frame = frame;
        BitmapSprite sprite = ResourceFacade.findImage(this.spriteId);
        if (sprite != null) {
            if (frame == -1) {
                this.width = sprite.getWidth();
                this.height = sprite.getHeight();
            } else {
                this.width = sprite.getFrameWidth(this.frame);
                this.height = sprite.getFrameHeight(this.frame);
            }
        }
    }

    @Override
    public final void onAttach() {
        ResourceStore.loadImage(this.spriteId);
    }

    @Override
    public final void onDetach() {
        ResourceStore.releaseImage(this.spriteId);
    }
}
