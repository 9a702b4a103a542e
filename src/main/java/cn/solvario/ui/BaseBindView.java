package cn.solvario.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the bind-phone screens: a title, the inputs a screen adds, the row of the code input
 * with the button that asks for a code, and buttons whose ids tell the listener what to do.
 */
public class BaseBindView extends PanelLayout {
	public EditText			phoneInput;
	public EditText			codeInput;
	public LinearLayout		codeLayout;
	private Button			codeButton;
	private List<Button>	buttons	= new ArrayList<Button>();

	public BaseBindView(Activity activity, String title) {
		super(activity);
		TextView titleView = new TextView(activity);
		titleView.setTextSize(18f);
		titleView.setText(title);
		contentLayout.addView(titleView);
	}

	protected EditText addInput(String hint, int inputType) {
		EditText input = new EditText(activity);
		input.setHint(hint);
		input.setInputType(inputType);
		contentLayout.addView(input);
		return input;
	}

	protected void addCodeRow(int codeButtonId) {
		codeLayout = new LinearLayout(activity);
		codeInput = new EditText(activity);
		codeInput.setHint("验证码");
		codeLayout.addView(codeInput, new LinearLayout.LayoutParams(0, -2, 1f));
		codeButton = addButton(codeLayout, "获取验证码", codeButtonId);
		contentLayout.addView(codeLayout);
	}

	protected Button addButton(ViewGroup parent, String text, int id) {
		Button button = new Button(activity);
		button.setText(text);
		button.setId(id);
		parent.addView(button);
		buttons.add(button);
		return button;
	}

	public void bindListener(View.OnClickListener listener) {
		for (Button button : buttons)
			button.setOnClickListener(listener);
	}

	/**
	 * Screens without a code row ignore these.
	 */
	public void setCodeButtonEnabled(boolean enabled) {
		if (codeButton != null)
			codeButton.setEnabled(enabled);
	}

	public void setCodeButtonText(String text) {
		if (codeButton != null)
			codeButton.setText(text);
	}
}
