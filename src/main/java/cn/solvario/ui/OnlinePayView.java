package cn.solvario.ui;

import android.app.Activity;

import cn.solvario.sdk.model.Charge;
import cn.solvario.sdk.model.ChannelMessage;

/**
 * Online pay: the order to pay through the channel's own payer.
 */
public class OnlinePayView extends PromptView {

	public OnlinePayView(Activity activity, ChannelMessage channel, Charge charge) {
		super(activity, channel);
		setPrompt("商品：" + charge.productName + "\n金额：" + charge.price + "元");
	}
}
