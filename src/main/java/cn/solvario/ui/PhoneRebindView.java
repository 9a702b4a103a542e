package cn.solvario.ui;

import android.app.Activity;
import android.text.InputType;

/**
 * Binds another phone: code by SMS (30001), then the change (30002).
 */
public class PhoneRebindView extends BaseBindView {

	public PhoneRebindView(Activity activity) {
		super(activity, "更换绑定手机");
		phoneInput = addInput("手机号", InputType.TYPE_CLASS_PHONE);
		addCodeRow(30001);
		addButton(contentLayout, "提交", 30002);
		addButton(contentLayout, "返回", 15);
	}
}
