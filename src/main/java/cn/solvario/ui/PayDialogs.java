package cn.solvario.ui;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The pay screens' dialogs: a message with an OK button, and the notice that the recharge is under
 * way.
 */
public class PayDialogs {

	public static void showPaySuccess(Activity activity) {
		new RechargeDialog(activity).show();
	}

	public static void show(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
	}
}
