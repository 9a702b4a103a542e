/*
 * Builds the card-pay form on top of PromptView: a two-line prompt with product and price,
 * number-only inputs for card number and password, and a tappable amount field handled by
 * PayOptionClickListener.
 */
package cn.solvario.ui;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import cn.solvario.sdk.model.Charge;
import cn.solvario.sdk.model.ChannelMessage;

/**
 * Card pay: the card's number and password, and its face value picked from the amounts of the
 * card type.
 */
public class CardPayView extends PromptView {
	int					cardType;
	public TextView		amountView;
	public EditText		numberInput;
	public EditText		passwordInput;

	public CardPayView(Activity activity, ChannelMessage channel, Charge charge) {
		super(activity, channel);
		// Keeps the channel type; ChannelMessage marks 2, 3, 4 and 21 as card types.
		cardType = channel.type;
		// For a price of "10" the second line reads 金额：10元.
		setPrompt("商品：" + charge.productName + "\n金额：" + charge.price + "元");
		numberInput = addEditText("卡号");
		numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordInput = addEditText("密码");
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountView = new TextView(activity);
		amountView.setTextSize(16f);
		amountView.setHint("点击选择充值卡面额");
		amountView.setPadding(0, dpToPx(10), 0, dpToPx(10));
		amountView.setOnClickListener(new PayOptionClickListener(this));
		addInput(amountView);
	}
}
