package cn.solvario.ui;

import android.app.Activity;
import android.text.InputType;

/**
 * Resets the password through the bound phone: code by SMS (40001), then the reset (40002).
 */
public class ResetPasswordView extends BaseBindView {

	public ResetPasswordView(Activity activity) {
		super(activity, "找回密码");
		phoneInput = addInput("手机号", InputType.TYPE_CLASS_PHONE);
		addCodeRow(40001);
		addButton(contentLayout, "找回密码", 40002);
		addButton(contentLayout, "返回", 15);
	}
}
