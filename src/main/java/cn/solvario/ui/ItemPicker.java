/*
 * Shows a hint label that opens a popup list of areas below itself when tapped. Item clicks in the
 * list go to a SelectionListener that holds this picker. The owning view adds label to its layout
 * and reads selected later.
 */
package cn.solvario.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import cn.solvario.sdk.model.AreaInfo;

/**
 * A label that opens a list of areas in a popup; SelectionListener keeps the chosen one.
 */
class ItemPicker implements View.OnClickListener {
	PopupWindow	popup;
	/**
	 * Stays null until an area is chosen; PhoneInfoView's getPhoneInfo returns null while it is.
	 */
	AreaInfo	selected;
	TextView	label;

	ItemPicker(Context context, List<AreaInfo> areas, String hint) {
		label = new TextView(context);
		label.setTextSize(16f);
		label.setHint(hint);
		label.setOnClickListener(this);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<AreaInfo>(context, android.R.layout.simple_list_item_1, areas));
		listView.setOnItemClickListener(new SelectionListener(this));
		popup = new PopupWindow(listView, -1, -2, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xff202830));
	}

	@Override
	public void onClick(View v) {
		popup.showAsDropDown(label);
	}
}
