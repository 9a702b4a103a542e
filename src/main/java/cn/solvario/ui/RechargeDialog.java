/*
 * Titleless dialog saying the recharge is in progress and its result can be checked later in the
 * game. Its single button, through DismissClickListener, cancels the dialog and finishes the
 * activity passed in. The activity field is package-visible so that listener can reach it.
 */
package cn.solvario.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.solvario.sdk.util.AssetUtil;
import cn.solvario.sdk.util.DensityUtil;
import cn.solvario.sdk.util.ToastUtil;

class RechargeDialog extends Dialog {
	Activity activity;

	public RechargeDialog(Activity context) {
		super(context);
		this.activity = context;
		// A transparent window lets the payresult.png background give the dialog its shape.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Feature 1 is no-title; it is requested before setContentView, as Dialog requires.
		requestWindowFeature(1);
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setGravity(Gravity.CENTER);
		dialogLayout.setBackgroundDrawable(AssetUtil.loadDrawable(context, "solvario_res/payresult.png"));
		
		TextView contentTextView = new TextView(context);
		contentTextView.setTextSize(18f);
		contentTextView.setTextColor(Color.WHITE);
		contentTextView.setText("充值正在进行中，充值结果可稍后在游戏中查看");
		LayoutParams contentLp = new LayoutParams(-2, -2);
		// 10 dp side margins keep the message away from the edges of the background image.
		contentLp.leftMargin = DensityUtil.dpToPx(activity, 10);
		contentLp.rightMargin = DensityUtil.dpToPx(activity, 10);		
		dialogLayout.addView(contentTextView, contentLp);
		
		Button doneButton = new Button(context);
		doneButton.setBackgroundDrawable(ToastUtil.createStateDrawable(context, "pay_result_pressed.png", "pay_result_normal.png"));
		LayoutParams btnLp = new LayoutParams(-2, -2);
		// A 30 dp top margin separates the done button from the message.
		btnLp.topMargin = DensityUtil.dpToPx(context, 30);
		doneButton.setOnClickListener(new DismissClickListener(this));
		dialogLayout.addView(doneButton, btnLp);
		
		setContentView(dialogLayout);
	}
}
