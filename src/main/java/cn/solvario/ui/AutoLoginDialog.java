/*
 * Builds a small undecorated dialog with a countdown tip, an animated dot row (Loading) and a
 * cancel button, all styled through helpers on the owning PayController. The cancel button reports
 * its taps to the controller's onClick. The back key is routed to that same handler, so a back
 * press is handled exactly like a tap on cancel.
 */
package cn.solvario.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

class AutoLoginDialog extends Dialog {
	final PayController owner;
	Context				context;
	private Button		cancelButton;

	public AutoLoginDialog(PayController loginPanel, Context context) {
		super(context);
		this.owner = loginPanel;
		this.context = context;
		// Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, which
		// is why content is set last.
		getWindow().requestFeature(1);
		// A transparent window background lets the login_bg image alone define the visible shape
		// of the dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		LinearLayout layout = new LinearLayout(this.context);
		layout.setOrientation(1);
		layout.setGravity(1);
		layout.setPadding(loginPanel.dpToPx(20), loginPanel.dpToPx(15), loginPanel.dpToPx(20), loginPanel.dpToPx(15));
		layout.setBackgroundDrawable(loginPanel.loadImage("login_bg_03.png"));
		TextView tip = new TextView(this.context);
		tip.setGravity(1);
		tip.setTextColor(-1);
		tip.setText("剩下3秒自动登录游戏");
		tip.setTextSize(18.0f);
		Loading loading = new Loading(this.context);
		this.cancelButton = new Button(this.context);
		// Gives the button the fixed id 110, because it shares the controller's onClick with the
		// controller's other views.
		this.cancelButton.setId(110);
		this.cancelButton.setBackgroundDrawable(loginPanel.createButtonDrawable("quxiao1.png", "quxiao.png"));
		this.cancelButton.setOnClickListener(loginPanel);
		// Each child gets its own LayoutParams, all with the same 10 dp top margin, stacking tip,
		// dots and button with even gaps.
		LayoutParams layoutParams = new LayoutParams(-2, -2);
		layoutParams.topMargin = loginPanel.dpToPx(10);
		layout.addView(tip, layoutParams);
		layoutParams = new LayoutParams(-2, -2);
		layoutParams.topMargin = loginPanel.dpToPx(10);
		layout.addView(loading, layoutParams);
		layoutParams = new LayoutParams(-2, -2);
		layoutParams.topMargin = loginPanel.dpToPx(10);
		layout.addView(this.cancelButton, layoutParams);
		setContentView(layout);
	}

	/**
	 * Forwards back to the controller as a cancel-button click instead of the default cancel, so
	 * the controller decides how the dialog closes.
	 */
	public void onBackPressed() {
		this.owner.onClick(this.cancelButton);
	}
}
