/*
 * Runs on the activity's thread and drives the bind-phone screen from message codes. The countdown
 * message posts itself again once a second, and each command reply is parsed into a VerifyInfo
 * whose result 0 counts as success. Success either stores the updated current user, starts the
 * countdown, or shows the new-password view.
 */
package cn.solvario.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.solvario.sdk.model.UserDb;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.ui.UnbindView;

/**
 * Replies of the bind-phone commands: 1 a code was sent, 2 bound (or password found back), 3
 * rebound, 50001 the code for a password change checked; 0 counts the wait for a new code down.
 */
class BindHandler extends Handler {
	static final int COUNTDOWN = 0;
	final BindMobilePhoneActivity activity;

	BindHandler(BindMobilePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// While countdown is above zero the button shows the remaining seconds and the message
		// returns after 1000 ms, so from 3 it shows 3, 2 and 1 before it is enabled again; with no
		// info the button is enabled at once.
		if (msg.what == COUNTDOWN) {
			VerifyInfo info = activity.verifyInfo;
			if (info == null || info.countdown <= 0) {
				activity.currentView.setCodeButtonEnabled(true);
				activity.currentView.setCodeButtonText("获取验证码");
			} else {
				activity.currentView.setCodeButtonText(info.countdown + "秒后重新获取");
				info.countdown--;
				sendEmptyMessageDelayed(COUNTDOWN, 1000);
			}
			return;
		}
		activity.dismissLoading();
		// A null or unparsable reply gives no info and therefore counts as a failure.
		VerifyInfo info = activity.parseVerifyInfo((String) msg.obj);
		boolean done = info != null && info.result == 0;
		switch (msg.what) {
		case 1:
			if (done) {
				info.sent = true;
				activity.verifyInfo = info;
				ToastUtil.showToast(activity, "验证码已发送");
				// The countdown starts at once, not after a delay.
				sendEmptyMessage(COUNTDOWN);
			} else {
				ToastUtil.showToast(activity, "获取验证码失败");
				activity.currentView.setCodeButtonEnabled(true);
			}
			break;
		case 2:
		case 3:
			if (done) {
				if (CmgeAppService.currentUser != null) {
					// The bound number is read from the input on show, not from the reply.
					CmgeAppService.currentUser.bindMobile = activity.currentView.phoneInput.getText().toString();
					UserDb.getInstance(activity).addUser(CmgeAppService.currentUser);
				}
				ToastUtil.showToast(activity, "绑定成功");
				activity.finish();
			} else {
				ToastUtil.showToast(activity, "绑定失败，请确认验证码");
			}
			break;
		case 50001:
			if (done) {
				// A new view is built each time, with its code row hidden because the code has
				// already been checked.
				activity.unbindView = new UnbindView(activity);
				activity.unbindView.bindListener(activity);
				activity.unbindView.codeLayout.setVisibility(View.GONE);
				activity.pushView(activity.unbindView);
			} else {
				ToastUtil.showToast(activity, "验证码不正确");
			}
			break;
		}
	}
}
