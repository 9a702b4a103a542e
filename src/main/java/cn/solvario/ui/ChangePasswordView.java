package cn.solvario.ui;

import android.app.Activity;
import android.text.InputType;
import android.widget.TextView;

/**
 * Changes the password through the bound phone: code by SMS (50003), then the change (50001);
 * 50002 goes back.
 */
public class ChangePasswordView extends BaseBindView {
	private TextView	userView;

	public ChangePasswordView(Activity activity) {
		super(activity, "修改密码");
		userView = new TextView(activity);
		contentLayout.addView(userView);
		phoneInput = addInput("手机号", InputType.TYPE_CLASS_PHONE);
		phoneInput.setEnabled(false);
		addCodeRow(50003);
		addButton(contentLayout, "确定", 50001);
		addButton(contentLayout, "返回", 50002);
	}

	public void setUserInfo(String userName, String bindMobile) {
		userView.setText("账号：" + userName);
		phoneInput.setText(bindMobile);
	}
}
