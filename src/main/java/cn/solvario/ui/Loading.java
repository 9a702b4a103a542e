/*
 * Shows a horizontal row of four dot images and at once starts a DotAnimThread, which keeps
 * sending step numbers to a DotIndicatorHandler built on this view. The thread and the view share
 * the stopped flag: hiding or detaching the view sets it, which ends the thread's loop. Detaching
 * also drops any step messages still queued.
 */
package cn.solvario.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solvario.sdk.util.AssetUtil;
import cn.solvario.sdk.util.DensityUtil;

public class Loading extends LinearLayout {
	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * initViews starts the thread.
	 */
	Handler			handler	= new DotIndicatorHandler(this);
	boolean			stopped	= false;
	ImageView[]		dots;
	Context			context;

	public Loading(Context context) {
		this(context, null);
	}

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private int dpToPx(int dp) {
		return DensityUtil.dpToPx(context, dp);
	}
	
	private void initViews() {
		setOrientation(VERTICAL);
		// Four dots, while the thread's counter cycles through four values, 0 to 3.
		ImageView[] dots = {new ImageView(context), new ImageView(context), new ImageView(context), new ImageView(context)};
		this.dots = dots;
		LinearLayout dotsLayout = new LinearLayout(context);
		dotsLayout.setOrientation(HORIZONTAL);
		for (ImageView dot : dots) {
			dot.setImageDrawable(AssetUtil.loadDrawable(context, "solvario_res/dian_05.png"));
			dot.setPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
			dotsLayout.addView(dot);
		}
		addView(dotsLayout);
		new DotAnimThread(this).start();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		switch (visibility) {
			// Once set, stopped is never cleared here, so making the view visible again does not
			// restart the animation.
			case GONE:
			case INVISIBLE:
				this.stopped = true;
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopped = true;
		handler.removeCallbacksAndMessages(null);
	}
}
