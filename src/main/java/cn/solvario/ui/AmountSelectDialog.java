/*
 * Shows a titled list of amounts in a dialog; tapping one writes its text into the given TextView
 * and closes the dialog.
 */
package cn.solvario.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the amounts to choose from; the chosen one is written into amountView.
 */
class AmountSelectDialog extends Dialog implements AdapterView.OnItemClickListener {
	private TextView	amountView;

	public AmountSelectDialog(Activity activity, List amounts, TextView amountView) {
		super(activity);
		this.amountView = amountView;
		setTitle("请选择面额");
		ListView listView = new ListView(activity);
		// simple_list_item_1 shows each item's toString, so no custom row view is needed.
		listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, amounts));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// String.valueOf accepts an item of any type, matching the raw List the constructor takes.
		amountView.setText(String.valueOf(parent.getAdapter().getItem(position)));
		dismiss();
	}
}
