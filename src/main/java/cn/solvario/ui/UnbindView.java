package cn.solvario.ui;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.solvario.sdk.CmgeAppService;
import cn.solvario.sdk.model.User;

/**
 * Changes the password (70) from the old one; an account with a bound phone also needs a code
 * sent to that phone (16), otherwise the code row is hidden.
 */
public class UnbindView extends BaseBindView {
	public EditText				oldPasswordInput;
	public EditText				newPasswordInput;

	public UnbindView(Activity activity) {
		super(activity, "修改密码");
		int password = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		oldPasswordInput = addInput("旧密码", password);
		newPasswordInput = addInput("新密码", password);
		User user = CmgeAppService.currentUser;
		phoneInput = addInput("手机号", InputType.TYPE_CLASS_PHONE);
		phoneInput.setEnabled(false);
		addCodeRow(16);
		if (user == null || user.bindMobile == null || user.bindMobile.length() == 0) {
			phoneInput.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
		} else {
			phoneInput.setText(user.bindMobile);
		}
		addButton(contentLayout, "确定", 70);
		addButton(contentLayout, "返回", 15);
	}
}
