/*
 * A title-less dialog on a transparent background, showing one asset image that spins endlessly as
 * a busy indicator for the login tasks. show and cancel catch exceptions from the platform dialog,
 * so a failure there never reaches the caller.
 */
package cn.solvario.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.solvario.sdk.util.DensityUtil;
import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.util.AssetUtil;

class LoadingDialog extends Dialog {
	
	final LoginActivity loginActivity; 

	public LoadingDialog(LoginActivity loginActivity,Context context) {
		super(context);
		this.loginActivity = loginActivity;
		// requestWindowFeature must run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Context context2 = context;
		LinearLayout linearLayout = new LinearLayout(context2);
		// Adds 20 dp of padding on each side, converted to pixels for the device density.
		linearLayout.setPadding(DensityUtil.dpToPx(context2, 20), DensityUtil.dpToPx(context2, 20),
				DensityUtil.dpToPx(context2, 20), DensityUtil.dpToPx(context2, 20));

		// The pivot at 0.5 of the view's own size turns the icon about its centre: one full turn
		// every 2000 ms, restarting forever at constant speed.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatMode(Animation.RESTART);

		ImageView imageView = new ImageView(context2);
		imageView.setImageDrawable(AssetUtil.loadDrawable(context2, "solvario_res/loading_icon.png"));
		imageView.startAnimation(rotateAnimation);
		linearLayout.addView(imageView);
		setContentView(linearLayout);
	}

	@Override
	public void cancel(){
		try{
			super.cancel();
		}
		catch(Exception e){
			Logger.log(e.getClass().getName());
		}
	}

	@Override
	public void show(){
		try{
			super.show();
		}
		catch(Exception e){
		}
	}
}
