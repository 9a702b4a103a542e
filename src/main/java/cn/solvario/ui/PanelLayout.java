/*
 * Base screen layout for the payment panels: a full-screen vertical LinearLayout with a background
 * image. Its height is split by weight into a top strip holding the logo and a lower area, whose
 * right-aligned contentLayout is where subclasses add their views. It also gives subclasses
 * helpers for dp-to-pixel conversion, loading images from the solvario_res asset folder and
 * building pressed/normal button backgrounds.
 */
package cn.solvario.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solvario.sdk.util.AssetUtil;
import cn.solvario.sdk.util.DensityUtil;

public class PanelLayout extends LinearLayout {
	protected Activity	activity;
	protected int		screenWidth;
	protected int		screenHeight;
	protected LinearLayout contentLayout;
	
	public PanelLayout(Activity context) {
		super(context);
		this.activity = context;
		initLayout();
	}
	
	private void initLayout() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		// Widths are integer fractions of the screen width; for example, 1080 px gives 925 (6/7)
		// for the logo strip and 945 (7/8) for the content area.
		int leftPanelWidth = screenWidth * 6 / 7;
		int rightPanelWidth = screenWidth * 7 / 8;
		
		setOrientation(VERTICAL);
		setBackgroundDrawable(AssetUtil.loadDrawable(activity, "solvario_res/bg.jpg"));
		// With weightSum 1 and both heights 0, the weights 0.27 and 0.73 share out the whole
		// height.
		setWeightSum(1f);
		
		LinearLayout leftPanel = new LinearLayout(activity);
		leftPanel.setOrientation(HORIZONTAL);
		// Bottom-right gravity puts the logo in the lower right corner of its strip, just above
		// the content area.
		leftPanel.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		LayoutParams leftPanelLp = new LayoutParams(leftPanelWidth, 0);
		leftPanelLp.weight = 0.27f;
		addView(leftPanel, leftPanelLp);
		ImageView logoIv = new ImageView(activity);
		logoIv.setImageDrawable(AssetUtil.loadDrawable(activity, "solvario_res/logo.png"));
		leftPanel.addView(logoIv, new LayoutParams(-2, -2));
		
		LinearLayout rightPanel = new LinearLayout(activity);
		LayoutParams rightPanelLp = new LayoutParams(rightPanelWidth, 0);
		rightPanelLp.weight = 0.73f;
		addView(rightPanel, rightPanelLp);
		// Right gravity pushes contentLayout against the right edge of its 7/8-wide area.
		rightPanel.setGravity(Gravity.RIGHT);
		
		contentLayout = new LinearLayout(activity);
		contentLayout.setBackgroundDrawable(loadImage("heibg_03.png"));
		rightPanel.addView(contentLayout);
		contentLayout.setPadding(dpToPx(15), dpToPx(20), dpToPx(15), dpToPx(15));
		contentLayout.setOrientation(VERTICAL);
	}
	
	protected int dpToPx(int dp) {
		return DensityUtil.dpToPx(activity, dp);
	}
	
	/**
	 * StateListDrawable uses the first matching state, so pressed and selected both show the
	 * pressed image before the enabled check is reached. A disabled button matches no state and
	 * shows no background.
	 */
	protected StateListDrawable createButtonDrawable(String pressed, String normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, loadImage(pressed));
		drawable.addState(new int[] { android.R.attr.state_selected }, loadImage(pressed));
		drawable.addState(new int[] { android.R.attr.state_enabled }, loadImage(normal));
		return drawable;
	}
	
	/**
	 * fileName is relative to solvario_res/.
	 */
	protected Drawable loadImage(String fileName) {
		return AssetUtil.loadDrawable(activity, "solvario_res/" + fileName);
	}
}
