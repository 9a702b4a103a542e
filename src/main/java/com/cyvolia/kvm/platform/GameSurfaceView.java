/*
 * Runs a draw thread behind an Android SurfaceView. Each loop pass runs at most one task queued by
 * postTask, lets the current input listener act on the tick count, draws a frame, sleeps out the
 * rest of the frame time and updates frame statistics. Outside game mode the listener draws
 * straight onto the locked surface; in game mode it draws into an off-screen RGB_565 bitmap that
 * is then scaled onto the surface. surfaceChanged sets the render size and scale, surfaceCreated
 * builds the bitmap and starts the thread, and surfaceDestroyed, stopDrawing or a failure stops
 * it. Static methods forward requests to a Handler made in the constructor.
 */
package com.cyvolia.kvm.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;

/**
 * 这个类所有逻辑均在线程中处理，外界需要处理走线程处理的逻辑，需调用postTask函数投递，否则非线程池的其他线程调用可能会出现意想不到的效果
 *
 */
public final class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/* 设置象素数组的的坐标缩放比例 */
	protected static float scale = 1f;
	/* 设置象素数组的缩放后的高宽 */
	protected static int scaledWidth = 0, scaledHeight = 0;
	/* surface大小 */
	protected static int surfaceWidth = 0, surfaceHeight = 0;
	/* 重绘象素数组偏移量 */
	protected static int offsetX = 0, offsetY = 0;

	InputEditText	inputView;
	/**
	 * Static, so each constructed view replaces the listener that setInputView wires to the input
	 * box.
	 */
	static InputWatcher	engine;
	private static final int MSG_POST_SCENE = 2;
	private static final int MSG_REDRAW = 3;
	private static final int MSG_INPUT_TYPE = 4;
	/**
	 * Static and set in the constructor; postSceneMessage and postRedrawMessage use it directly,
	 * so a view must be built before they are called.
	 */
	private static Handler handler;

	public static void postSceneMessage (EditableText callback) {
		Message msg = new Message();
		msg.what = MSG_POST_SCENE;
		msg.obj = callback;
		handler.sendMessage(msg);
	}

	/**
	 * The input box takes this android.text.InputType class, length limit (-1 none) and line
	 * count (0 keeps the current one) for the text typed from now on.
	 */
	public static void postInputType (int inputType, int maxLength, int lineCount) {
		Message msg = new Message();
		msg.what = MSG_INPUT_TYPE;
		msg.arg1 = inputType;
		msg.arg2 = maxLength;
		// arg1 and arg2 are already taken, so the line count travels boxed in obj.
		msg.obj = Integer.valueOf(lineCount);
		// Before any view exists there is no input box to set.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public static void postRedrawMessage () {
		Message msg = new Message();
		msg.what = MSG_REDRAW;
		handler.sendMessage(msg);
	}

	/**
	 * 
	 * @param inputView
	 *            必须和SurfaceView是同一个界面
	 */
	public final void setInputView(InputEditText inputView) {
		this.inputView = inputView;
		// Wiring needs both the box and the listener; a null box only clears the field.
		if (this.inputView != null && engine != null) {
			this.inputView.setOnEditorActionListener(engine);
			this.inputView.setSurfaceView(this);
			this.requestFocus();
		}
	}

	private PlatformGraphics canvasGraphics = null; // 绘制图形界面,直画
	Canvas backCanvas = null;
	Graphics graphics = null; // 缓存图形界面
	private SurfaceHolder mHolder = null;
	private Thread drawThread = null; // 绘图的线程
	/**
	 * volatile so a false written on another thread by stopDrawing or surfaceDestroyed is seen at
	 * the loop's next check.
	 */
	private volatile boolean running = false; // 绘图线程是否运行

	/* 构造 */
	public GameSurfaceView(Context context) {
		super(context);
		this.setFocusableInTouchMode(true); // 注意:必须要设置为true
		engine = new InputWatcher(this);
		handler = new SoftInputHandler(this);
	}

	/**
	 * Tasks run on the draw thread in the order offered, one per loop pass; the lock guards the
	 * list shared with run().
	 */
	final void postTask(Runnable run) {
		synchronized (taskQueue) {
			taskQueue.offer(run);
		}
	}

	private final LinkedList taskQueue = new LinkedList();

	@Override
	public final void run() {
		// Frames counted since the last one-second checkpoint; published as stats.frameCount.
		int genCount = 0;
		FrameStats stats = GameEngine.frameStats;
		Runnable currentTask = null;
		stats.lastTime = System.currentTimeMillis();
		long checkTime = stats.lastTime;
		long checkInterval = 0;
		PaintFlagsDrawFilter pfd = null;
		InputListener input = null;
		App cApp = null;
		int tick = 0;

		// Turns anti-aliasing and bitmap filtering on for surface draws; built once for the whole
		// loop.
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		while (running) {
			stats.lastTime = System.currentTimeMillis();
			currentTask = null;
			synchronized (taskQueue) {
				// Only one task per pass, so a burst of posted tasks spreads over several frames;
				// a task that throws is reported and the loop carries on.
				currentTask = (Runnable) taskQueue.poll();
			}

			if (currentTask != null) {
				try {
					currentTask.run();
				} catch (Exception e) {
					GameEngine.showAlert("异常", e.getMessage());
				}
			}

			input = GameEngine.getCallback();
			if (input != null) {
				try {
					// Unlike a failing task, a failing listener ends the thread: the flag is
					// cleared, an alert shown and run returns.
					input.onKeyPress(GameEngine.frameStats.tickCount);
				} catch (Exception e) {
					e.printStackTrace();
					running = false;
					drawThread = null;
					GameEngine.showAlert("异常", e.getMessage());
					return;
				}
			}
			Canvas mCanvas = null;
			// 非游戏模式时在canvas上直接绘图
			if (!GameEngine.started) {
				try {
					mCanvas = mHolder.lockCanvas();
					// continue skips the sleep and counters, so while the surface gives no canvas
					// the loop retries at once; finally still runs with a null canvas.
					if (mCanvas == null) {
						continue;
					}
					mCanvas.setDrawFilter(pfd);

					/* 直接绘制到mCanvas画布 */
					canvasGraphics.attachCanvas(mCanvas);
					canvasGraphics.setFont(FontCache.forSize(GameEngine.getMenuState()));
					canvasGraphics.setColor(0);
					canvasGraphics.fillRect(0, 0, GameEngine.getScreenWidth(), GameEngine.getScreenHeight());
					if (input != null) {
						input.onMessage(canvasGraphics, genCount);
					}
					boolean logEnabled = GameEngine.logEnabled;
				} catch (Exception e) {
					e.printStackTrace();
					running = false;
					drawThread = null;
					GameEngine.showAlert("异常", e.getMessage());
					return;
				} finally {
					if (mCanvas != null) {
						mHolder.unlockCanvasAndPost(mCanvas);
					}
				}
			} else if (backBuffer != null) {
				// The listener draws the frame into the off-screen graphics before the surface is
				// locked, so the lock is held only for the copy.
				if (input != null) {
					input.onMessage(graphics, genCount);
				}

				try {
					mCanvas = mHolder.lockCanvas();
					if (mCanvas == null) {
						continue;
					}
					mCanvas.setDrawFilter(pfd);

					/* 直接绘制到mCanvas画布 */
					canvasGraphics.attachCanvas(mCanvas);
					canvasGraphics.setFont(FontCache.forSize(GameEngine.getMenuState()));
					canvasGraphics.setColor(0);
					canvasGraphics.fillRect(0, 0, surfaceWidth, surfaceHeight);
					// 缩放画布
					mCanvas.save();
					mCanvas.scale(scale, scale);

					/* 将缓存的位图绘制到实际的画布中 */
					canvasGraphics.drawBitmap(backBuffer, offsetX, offsetY);

					// restore drops the scale, so the edge fills below use surface pixels.
					mCanvas.restore();

					/* 填充屏幕外的区域 */
					canvasGraphics.setColor(0x0);
					if (offsetY > 0) {
						/* 填充顶部实际画布 */
						canvasGraphics.fillRect(0, 0, offsetX, offsetY);
						/* 填充底部实际画布 */
						canvasGraphics.fillRect(offsetX, offsetY + scaledHeight, surfaceWidth - offsetX * 2, offsetY);
					}
					if (offsetX > 0) {
						/* 填充左侧部实际画布 */
						canvasGraphics.fillRect(0, offsetY, offsetX, surfaceHeight - offsetY);
						/* 填充右侧部实际画布 */
						canvasGraphics.fillRect(offsetX + scaledWidth, offsetY, offsetX, surfaceHeight - offsetY);
					}

					boolean logEnabled = GameEngine.logEnabled;
				} catch (Exception e) {
					e.printStackTrace();
					running = false;
					drawThread = null;
					GameEngine.showAlert("异常", e.getMessage());
					return;
				} finally {
					if (mCanvas != null) {
						mHolder.unlockCanvasAndPost(mCanvas);
					}
				}
			} else {
				// Started with no back buffer: after 1000 such passes over the thread's life, game
				// mode is dropped back to direct drawing.
				if (++tick >= 1000) {
					GameEngine.started = false;
				}
			}

			checkInterval = System.currentTimeMillis();

			// Sleep the rest of the frame. Example: frameTime 40 and a 15 ms frame sleep 25 ms; a
			// remainder over 1000 becomes 100 and one of 1 stays 1.
			if ((checkInterval - stats.lastTime) < stats.frameTime) {
				// 剩余的帧时间
				long sleep = (int) stats.frameTime - (checkInterval - stats.lastTime);
				if (sleep > 1000) {
					sleep = 100;
				} else if (sleep <= 1) {
					sleep = 1;
				}
				try {
					Thread.sleep(sleep);
				} catch (Exception e) {
					// Being interrupted during the sleep also ends the thread.
					e.printStackTrace();
					running = false;
					drawThread = null;
					GameEngine.showAlert("异常", e.getMessage());
					break;
				}
			}
			stats.tickCount++;
			cApp = GameEngine.getApp();
			if (cApp != null) {
				int tickCount = stats.tickCount;
				// onGameStart is called on every pass while an app exists, not once.
				cApp.onGameStart();
			}

			genCount++;
			// Once a second has passed, the count for that second is published and onTick gets the
			// wall time read before the sleep.
			if ((stats.lastTime - checkTime) >= 1000) {
				stats.frameCount = genCount;
				checkTime = stats.lastTime;
				if (cApp != null) {
					cApp.onTick(checkInterval);
				}
				genCount = 0;
			}
		}

		System.err.println("xxxxxxxxxxxxxxxxxxxxxxxx退出画图线程");
	}

	boolean inputOpen = false;
	EditableText callback = null;

	public final void submitText(String text) {
		System.out.println("text = " + text + ", " + callback);

		inputOpen = false;
		if (callback != null) {
			System.out.println("退出 = " + text);
			// The text is queued through GameEngine.queueRunnable rather than handled on the
			// calling thread.
			GameEngine.queueRunnable(new InputTextTask(this, text));
		}
	}

	/**
	 * 是否在打开状态,注意有时用户弹出输入界面后退出软键盘,这时这个函数返回值为true 为确保此时此函数不返回真值请再调用一次requestFocus()
	 * 让SurfaceView重新获取焦点
	 */
	public final boolean isInputOpen() {
		return inputOpen;
	}

	public final void setupHolder() {
		// Must run before the surface is created: it registers this view for the surface callbacks
		// and builds canvasGraphics, which run() uses every frame.
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		canvasGraphics = new PlatformGraphics();
		
		this.destroyDrawingCache();
		this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		this.setDrawingCacheEnabled(false);
		this.setWillNotCacheDrawing(true);
		// 注意如果setWillNotDraw为false时会执行onDraw函数,如果onDraw函数非空则可能会显示在输入内容,恢复为true时要重新setSelection,不然看不到
		this.setWillNotDraw(true);
	}

	public final void stopDrawing() {
		// Only signals the loop; it ends after its current pass and the thread is not joined.
		running = false;
		drawThread = null;
	}

	private Bitmap backBuffer = null;

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Logger.log("KnightSurfaceView surfaceCreated");

		// Sized from the render size current at creation; surfaceChanged rebuilds it when that
		// size later differs.
		backBuffer = Bitmap.createBitmap(GameEngine.renderWidth, GameEngine.renderHeight, Bitmap.Config.RGB_565);
		backCanvas = new Canvas(backBuffer);
		graphics = new PlatformGraphics(backCanvas);

		// The flag must be set before start, or the loop would exit on its first check.
		running = true; // 设置绘图线程的标记为true
		drawThread = new Thread(this, "draw thread");
		drawThread.start();
	}

	/**
	 * 使用activity的主线程去调用的，所以界面逻辑处理在此处不能出现死循环
	 * 
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.log("KnightSurfaceView surfaceChanged " + width + ", " + height);
		surfaceWidth = width;
		surfaceHeight = height;
		
		// Surfaces wider than 1000 px render at 1024×614, others at 900×540, before any widening
		// below.
		if(surfaceWidth > 1000) {
			GameEngine.renderWidth = 1024;
			GameEngine.renderHeight = 614;
		} else {
			GameEngine.renderWidth = 900;
			GameEngine.renderHeight = 540;
		}

		/* 游戏执行时 */
		if (GameEngine.started && (width > GameEngine.renderWidth )) {
			// Fit scale, then widen the render size to fill the slack. Example: 1920×1080 with
			// 1024×614 gives scale 1.759 and scaledWidth 1801. diff is 119, so scaledWidth becomes
			// 1920 and renderWidth becomes 1091.
			scale = Math.min((float) width / GameEngine.renderWidth, (float) height / GameEngine.renderHeight);
			scaledWidth = (int) (GameEngine.renderWidth * scale);
			if (scaledWidth < surfaceWidth) {
				// 此处增加渲染屏幕高宽
				int diff = surfaceWidth - scaledWidth;
				if (diff > 0) {
					scaledWidth += diff;
					GameEngine.renderWidth += (diff / scale);
				}
			}

			scaledHeight = (int) (GameEngine.renderHeight * scale);
			if (scaledHeight < surfaceHeight) {
				// 此处增加渲染屏幕高宽
				int diff = surfaceHeight - scaledHeight;
				if (diff > 0) {
					scaledHeight += diff;
					GameEngine.renderHeight += (diff / scale);
				}
			}

			/* 重绘象素数组偏移量 */
			offsetX = (surfaceWidth - scaledWidth) / 2;
			offsetY = (surfaceHeight - scaledHeight) / 2;

			/* 创建位图 */
			if (backBuffer == null || backBuffer.getWidth() != GameEngine.renderWidth
					|| backBuffer.getHeight() != GameEngine.renderHeight) {
				// Rebuilt only when the render size changed, together with the canvas and graphics
				// that draw into it.
				backBuffer = Bitmap.createBitmap(GameEngine.renderWidth, GameEngine.renderHeight,
						Bitmap.Config.RGB_565);
				backCanvas = new Canvas(backBuffer);
				/* 获得画笔 */
				graphics = new PlatformGraphics(backCanvas);
			}
			GameEngine.onSurfaceChanged(GameEngine.renderWidth, GameEngine.renderHeight);
		} else {
			// Outside game mode, or on a surface no wider than the render width, game mode is
			// switched off and the engine gets the raw surface size.
			GameEngine.started = false;
			GameEngine.onSurfaceChanged(width, height);
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log("KnightSurfaceView surfaceDestroyed");
		running = false; // 设置绘图线程的标记为false
		drawThread = null;
	}
}
