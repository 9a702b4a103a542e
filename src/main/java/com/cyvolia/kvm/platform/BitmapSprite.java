/*
 * Holds one decoded image and its frame layout, read from a DataReader stream, and draws whole
 * images, single frames or digit strings onto a Graphics. load reads the image size and then calls
 * parseFrames, which fills frameRects either as a uniform grid or as a list of rectangles.
 * drawFrame, drawNumber and the getFrame methods all index that array, so the layout must be
 * parsed before they run. The pixels arrive separately through loadImage. An atomic state moves
 * from 0 to 1 in acquire, from 1 to 2 in markReady and from 2 back to 0 in release, so only one
 * caller can start a load and only a ready, unlocked sprite drops its bitmap.
 */
package com.cyvolia.kvm.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolia.io.DataReader;
import com.cyvolia.kvm.engine.util.Rect2;

import java.util.concurrent.atomic.AtomicInteger;

public final class BitmapSprite {
	public int resourceId;
	public int originX, originY, extra;
	public Bitmap bitmap;
	/**
	 * For layout -1 this holds {rows, columns, cell width, cell height}; for layout 0 it holds x,
	 * y, width and height for each frame in turn, four shorts per frame.
	 */
	private short[] frameRects;
	public boolean locked;
	public byte kind;
	int frameWidth;
    int frameHeight;
    /**
     * 0 is idle, 1 is claimed for loading and 2 is ready; only compare-and-set changes it, except
     * in reset.
     */
    private AtomicInteger state = new AtomicInteger();
    private byte layoutType;
    public static byte TRANSFORM_NONE = 0;
    public static byte TRANSFORM_FLIP_V = 1;
    public static byte TRANSFORM_FLIP_H = 2;

	public BitmapSprite() {
		bitmap = null;
		frameRects = null;
		frameWidth = frameHeight = 0;
		extra = 0;
		locked = false;
		kind = 0;
    }

	/**
	 * Reads a short, an int, the two size shorts and then the layout block, in that order; the
	 * size must be read before parseFrames because the grid layout divides it.
	 */
	public final void load(DataReader reader) {
    	originX = reader.readShort();
    	originY = reader.readInt();
    	frameWidth = reader.readShort();
        frameHeight = reader.readShort();
        parseFrames(reader);
    }

	public final void parseFrames(DataReader reader) {
		short frameCount = 0;
		layoutType = reader.readByte();

        // -1 builds a grid from the cell size, 0 reads explicit rectangles, and any other value
        // leaves frameRects unchanged.
        switch (layoutType) {
        	case -1 :
        		//帧宽和帧高
	            short frameDeltaX = reader.readShort();
	            short frameDeltaY = reader.readShort();
	            frameRects = new short[4];
	            // Columns come from the width and rows from the height, rounded down: a 96x64
	            // image with 32x32 cells gives 3 columns and 2 rows.
	            frameRects[1] = (short)(frameWidth / frameDeltaX);
	            frameRects[0] = (short)(frameHeight / frameDeltaY);
	            frameRects[2] = frameDeltaX;
	            frameRects[3] = frameDeltaY;
	            break;
        	case 0:
        		//可变行列
        		frameCount = reader.readByte();
	        	int u = 0;
	            // A count of zero or less reads no rectangles and leaves frameRects as it was,
	            // which is null on a new sprite.
	            if (frameCount > 0) {
	            	// frameCount becomes the number of shorts, four per frame, so 3 frames read 12
	            	// values.
	            	frameCount *= 4;
	                frameRects = new short[frameCount];
	
	                for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
	                	 u = reader.readShort();
		     	         frameRects[frameIndex] = (short)u;
	                }
	            }
	            break;
        	default:
        		break;
        }
    }

    public final void draw(Graphics g, int x, int y, int transform) {
        // Draws the full image as one frame, starting from source origin 0,0.
        drawClipped(g, 0, 0, frameWidth, frameHeight, transform, x, y);
    }

    private void drawClipped(Graphics g, int src_x, int src_y, int width, int height,int transform, int x_dest, int y_dest) {
        // 画布裁剪区域
    	int old_src_x = src_x;
    	int old_src_y = src_y;
    	int old_width = width;
    	int old_height = height;

        int new_x_dest = x_dest;
        int new_y_dest = y_dest;
        
        if(bitmap == null){
        	return;
        }
        
        // Only the untransformed path is clipped to the screen; it trims the source rectangle
        // rather than drawing off-screen.
        if(transform == 0){
        	int dw = 0;
	        int dh = 0;
        	// Example: x_dest -10 with width 32 starts the source 10 pixels in and draws 22 pixels
        	// at x 0; at -32 or less nothing is left, so the method returns.
        	if (x_dest < 0) {
        		new_x_dest = 0;
    			dw = -x_dest;
    			//裁剪的起始点
    			src_x = old_src_x + dw;
    			//新的裁剪宽度
    			width = old_width - dw;
    			//负偏移量把图元全移出屏幕外时不绘制
    			if (src_x >= old_src_x + old_width) {
    	        	return ;
    	        }
    		}
        	if (y_dest < 0) {
        		new_y_dest = 0;
    			dh = -y_dest;
    			//裁剪的起始点
    			src_y = old_src_y + dh;
    			//新的裁剪高度
    			height = old_height - dh;
    			//负偏移量把图元全移出屏幕外时不绘制
    			if (src_y >= old_src_y + old_height) {
    				return ;
    	        }
    		}

			//检查超过屏幕宽度的情况
			if(new_x_dest+width > GameEngine.getScreenWidth()){
				// Example: with screen width 480, destination 470 and width 32, the width is
				// trimmed to 10 pixels.
				width = GameEngine.getScreenWidth()-new_x_dest;
				if(width <= 0){
					return;
				}
			}
			//检查超过屏幕高度的情况
			if(new_y_dest+height > GameEngine.getScreenHeight()){
				height = GameEngine.getScreenHeight()-new_y_dest;
				if(height <= 0){
					return;
				}
			}
    		g.drawBitmapClipped(bitmap, new_x_dest, new_y_dest, src_x, src_y, width, height, 0);
    		
        } else {
            // Any other transform draws unclipped at the given position: -2 maps to flip 2, -1
            // maps to flip 1, and every other value maps to flip 0.
            int flip = 0;
            if (transform == -2) {
                flip = 2;
            } else {
            	//transform为-1时也是翻转
                if (transform == -1) {
                    flip = 1;
                }
            }
            g.drawBitmapClipped(bitmap, x_dest, y_dest, src_x, src_y, width, height, flip);
        }
    }

    public final void drawFrame(Graphics g, int x, int y, int frameIndex, int transform) {
    	if(bitmap == null){
    		return;
    	}
    	
        // Grid lookup runs frames left to right, then down. With 3 columns, frame 4 is column 1,
        // row 1, so its source is (cellW, cellH).
        if (layoutType == -1) {
        	//-1:跟帧宽帧高
        	int frameCol = frameIndex % frameRects[1];
            int frameRow = frameIndex / frameRects[1];
            int frameX = frameRects[2] * frameCol;
            int frameY = frameRects[3] * frameRow;
            drawClipped(g, frameX, frameY, frameRects[2],frameRects[3], transform, x, y);
        } else {
        	//0:跟行列数
        	int rectIndex = frameIndex * 4;
        	//x,y,width,height
        	drawClipped(g, frameRects[rectIndex], frameRects[rectIndex + 1],
				frameRects[rectIndex + 2], frameRects[rectIndex + 3],
				transform, x, y);
        }
    }
    
    public final void drawDefault(Graphics g, int x, int y, int width, int height) {
    	// Passes the bitmap with frame 0's width and height as the extra size arguments.
    	g.drawNineSlice(bitmap, x, y, width, height, getFrameWidth(0), getFrameHeight(0));
    }
    
    public final void drawStretched(Graphics g, int x, int y, int width, int height, int fillColor) {
    	g.drawNineSliceFilled(bitmap, x, y, width, height, getFrameWidth(0), getFrameHeight(0), fillColor);
    }
    
    /**
     * Treats the bitmap as a strip of equal cells, each frameRects[2] by frameRects[3]. Cell d
     * holds digit d, cell 10 is the sign cell for non-negative numbers and cell 11 is the sign
     * cell for negative ones. Returns the left edge after anchoring, not the end of the text.
     */
    public final int drawNumber(Graphics g, int x, int y, int number, int anchor, int format) {
    	if(bitmap == null){
    		return x;
    	}
        String numStr = String.valueOf(number);
        
        int drawWidth = numStr.length() * (int)frameRects[2];
        //是否添加符号宽度位置
        if(format == 1 && number < 0 || format == 2){
        	drawWidth += (int)frameRects[2];
        }
        
        //是否居中处理
        if ((anchor & 1) != 0) {
        	x -= drawWidth / 2;
            
        }else{//处理右对齐
        	if((anchor & 8) != 0){
        		x -= drawWidth;
        	}
        }

        int left = x;
        //添加符号
        //drawBitmapCell(Bitmap,int cx,int cellW,int cellH, int left,int top)
        if(format == 1 && number < 0 || format == 2){
        	int drawPos = number < 0 ? 11 : 10;
        	g.drawBitmapCell(bitmap, drawPos * frameRects[2],
					frameRects[2], frameRects[3], left, y);
        	left += (int)frameRects[2];
        }
        for (int i = 0; i < numStr.length(); i++) {
            // The '-' character is skipped because any sign came from the sign cell, but it still
            // counted in drawWidth above.
            if (numStr.charAt(i) != '-') {
            	int drawPos = Integer.parseInt(new StringBuilder().append(
                        numStr.charAt(i)).toString());
            	g.drawBitmapCell(bitmap, drawPos * frameRects[2],
						frameRects[2], frameRects[3], left, y);
                left += (int)frameRects[2];
            }
        }
        return x;
    }
    
    /**
     * Format 0 draws the absolute value left to right from x and returns the x just past the last
     * digit. Other formats draw no sign and place the digits so they end one cell before x. For
     * example, 45 with cell width 10 and x 100 draws at 70 and 80 and returns 90; -45 does the
     * same, because its '-' adds one to the length.
     */
    public final int drawNumberAligned(Graphics g, int x, int y, int number, int format){
    	if(bitmap == null){
    		return 0;
    	}
    	
        String numStr;
        if (format == 0) {
            numStr = String.valueOf(Math.abs(number));
            for (int i = 0; i < numStr.length(); i++) {
            	int drawPos = Integer.parseInt("" + numStr.charAt(i));
            	g.drawBitmapCell(bitmap, drawPos * frameRects[2],
						frameRects[2], frameRects[3], x, y);
                x += (int)frameRects[2];
            }

        } else {
        	numStr = String.valueOf(number);
            if (number < 0) {
            	x -= numStr.length() * frameRects[2];
            } else {
            	x -= (numStr.length() + 1) * frameRects[2];
            }

            for (int i = 0; i < numStr.length(); i++) {
                if (numStr.charAt(i) == '-') {
                    continue;
                }
                int drawPos = Integer.parseInt("" + numStr.charAt(i));
                g.drawBitmapCell(bitmap, drawPos * frameRects[2],
						frameRects[2], frameRects[3], x, y);
                x += (int)frameRects[2];
            }
        }
        
        return x;
    }

    public final int getFrameWidth(int frameIndex) {
    	//0:跟行列数
        return (layoutType == 0) ? (frameRects == null ? 0 : frameRects[frameIndex * 4 + 2]) : frameRects[2];
    }

    public final int getFrameHeight(int frameIndex) {
    	return (layoutType == 0) ? (frameRects == null ? 0 : frameRects[frameIndex * 4 + 3]) : frameRects[3];
    }

    /**
     * A locked sprite is never released by release.
     */
    public final void lock() {
        locked = true;
    }

    /**
     * Returns false when decoding yields null, and in that case bitmap is now null.
     */
    public final boolean loadImage(DataReader reader) {
    	try {
    		bitmap = decodeBitmap(reader);
            if (bitmap != null) {
            	return true;
            }
		} catch (Exception e) {
			System.err.println("xxxxxxxx---------------xxxxxxxxxx载入图片有误："+resourceId);
			e.printStackTrace();
		}
    	return false;
	}
    /** 
     * Png图片获取 
     */  
    public final Bitmap decodeBitmap(DataReader fileData) {  
    	Bitmap img = null;  
        byte[] buffer;  
        try {
        	//图片数据大小
        	int fileLength=fileData.readInt();
        	System.err.println("readImageData size = "+fileLength);
        	buffer = new byte[fileLength];
        	//图片数据
        	fileData.readBytes(buffer);      
        	
            // RGB_565 is only the preferred config; getByteSize assumes its 2 bytes per pixel.
            Bitmap.Config config = Bitmap.Config.RGB_565;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = config;
            img = BitmapFactory.decodeByteArray(buffer, 0,buffer.length, opt);
            
        } catch (Throwable e) {   
        	e.printStackTrace();
            // 如果内存不足等原因，下面就会报错，有必要给个提示  
        	Logger.log("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx Pngc openPngc : img is null  " + resourceId);  
        }
        
        return img; 
    } 
    
    /**
     * Only the caller that moves the state from idle to loading gets true, so two concurrent
     * callers cannot both start a load.
     */
    public final boolean acquire() {
        return state.compareAndSet(0, 1);
    }

    /**
     * A locked sprite, or one not in state 2, keeps its bitmap. On success the field is nulled, so
     * the checked draw methods return early.
     */
    public final boolean release() {
    	boolean v = false;
        if (bitmap != null) {
            if (locked) {
            	System.err.println("yyyyyyyyyyyyyyyyyy锁定资源，不能释放："+resourceId);
            } else {
                if (state.compareAndSet(2, 0)) {
                    // Not recycled: the draw thread may be drawing it while this runs on the sync
                    // thread, and a recycled bitmap throws there; the collector frees it.
                    bitmap = null;
                    System.err.println("--------------------成功释放图片资源："+(resourceId));
                    v = true;
                } else {
                	System.err.println("yyyyyyyyyyyyyyyyyy资源状态有误，不能释放："+resourceId+", "+state.get());
                }
            }
        }
        return v;
    }

    /**
     * Forces the state to idle from any state without touching the bitmap.
     */
    public final void reset() {
    	state.set(0);
    }

    /**
     * Succeeds only after acquire; a second call, or a call on an idle sprite, returns false.
     */
    public final boolean markReady() {
        return state.compareAndSet(1, 2);
    }

    public final boolean isLoading() {
        return (state.get() == 1);
    }

    public final Bitmap getBitmap() {
    	return bitmap;
    }

    public final int getImageWidth() {
        return frameWidth;
    }

    public final int getImageHeight() {
        return frameHeight;
    }
    
    /**
     * The image's extent from its top-left corner: right and bottom are its width and height.
     */
    public final Rect2 getBounds() {
        Rect2 bounds = new Rect2();
        bounds.right = frameWidth;
        bounds.bottom = frameHeight;
        return bounds;
    }

    public final int getWidth(){
    	return frameWidth;
    }
    
    public final int getHeight(){
    	return frameHeight;
    }

    public final int getByteSize() {
    	//RGB_565每像素2字节
        return this.frameWidth * this.frameHeight * 2;
    }

    public final int getFrameCount() {
    	//行列布局时返回的是行数与列数之积
    	int frameCount = 0;
        if (frameRects != null) {
            if (layoutType == -1) {
                // Example: 2 rows by 3 columns gives 6.
                frameCount = frameRects[1] * frameRects[0];
            } else {
                frameCount = frameRects.length / 4;//每帧4个值
            }
        }
        return frameCount;
    }
}
