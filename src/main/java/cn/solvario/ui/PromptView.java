package cn.solvario.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solvario.sdk.model.ChannelMessage;

/**
 * One step of a payment: the channel's name, a prompt, the step's own inputs, and the button that
 * hands the step on to the listener.
 */
public class PromptView extends PanelLayout {
	private TextView	promptView;
	private Button		confirmButton;

	public PromptView(Activity activity, ChannelMessage channel) {
		super(activity);
		TextView titleView = new TextView(activity);
		titleView.setTextSize(18f);
		titleView.setText(channel.paymentName);
		contentLayout.addView(titleView);
		promptView = new TextView(activity);
		contentLayout.addView(promptView);
		confirmButton = new Button(activity);
		confirmButton.setText("确定");
		contentLayout.addView(confirmButton);
	}

	public void setListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setPrompt(String prompt) {
		promptView.setText(prompt);
	}

	/**
	 * Adds a view above the button.
	 */
	protected void addInput(View input) {
		contentLayout.addView(input, contentLayout.getChildCount() - 1);
	}

	protected EditText addEditText(String hint) {
		EditText input = new EditText(activity);
		input.setHint(hint);
		addInput(input);
		return input;
	}
}
