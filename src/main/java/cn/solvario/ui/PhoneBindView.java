package cn.solvario.ui;

import android.app.Activity;
import android.widget.TextView;

/**
 * Offers to bind a phone to the account (10001) or to go on to the game (10002).
 */
public class PhoneBindView extends BaseBindView {

	public PhoneBindView(Activity activity) {
		super(activity, "绑定手机");
		TextView tip = new TextView(activity);
		tip.setText("绑定手机后，可用手机找回密码，保护账号安全");
		contentLayout.addView(tip);
		addButton(contentLayout, "立即绑定", 10001);
		addButton(contentLayout, "进入游戏", 10002);
	}
}
