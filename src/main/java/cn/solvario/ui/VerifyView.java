package cn.solvario.ui;

import android.app.Activity;
import android.text.InputType;

/**
 * Binds a phone: code by SMS (20001), then binding (20002).
 */
public class VerifyView extends BaseBindView {

	public VerifyView(Activity activity) {
		super(activity, "绑定手机");
		phoneInput = addInput("手机号", InputType.TYPE_CLASS_PHONE);
		addCodeRow(20001);
		addButton(contentLayout, "提交", 20002);
		addButton(contentLayout, "返回", 15);
	}
}
