package cn.solvario.ui;

import android.content.Context;

import cn.solvario.sdk.ChargeActivity;
import cn.solvario.sdk.model.ChannelMessage;

/**
 * Asks before phone-bill pay sends the SMS that queries the balance; confirming goes to the
 * activity.
 */
public class PayView extends PromptView {
	private Context	context;

	public PayView(ChargeActivity activity, ChannelMessage channel) {
		super(activity, channel);
		setListener(activity);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Fills the prompt, with the balance saved by the last query when there is one.
	 */
	public void show() {
		String amount = context.getSharedPreferences("sms_conmmand", Context.MODE_PRIVATE).getString("amount", "");
		setPrompt("话费支付需先发送一条短信查询话费余额（按运营商标准收费），确定发送吗？" + ("".equals(amount) ? "" : "\n上次查询的余额：" + amount + "元"));
	}
}
