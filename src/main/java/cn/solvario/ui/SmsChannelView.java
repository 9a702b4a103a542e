/*
 * Builds the phone-bill pay panel, from top to bottom: the channel's name, a balance line when
 * balanceChecked is set, then a list of SMS channels. Taps on the list go to the listener given to
 * setOnItemClickListener.
 */
package cn.solvario.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solvario.sdk.model.ChannelMessage;
import cn.solvario.sdk.model.SmsChannelMessage;

/**
 * Lists the phone-bill pay channels; after a balance query it also shows the balance found.
 */
public class SmsChannelView extends PanelLayout {
	private ListView	listView;

	public SmsChannelView(Activity activity, ChannelMessage channel, SmsChannelMessage[] channels, boolean balanceChecked) {
		super(activity);
		TextView titleView = new TextView(activity);
		titleView.setTextSize(18f);
		titleView.setText(channel.paymentName);
		contentLayout.addView(titleView);
		if (balanceChecked) {
			TextView balanceView = new TextView(activity);
			// Reads the same "sms_conmmand" preference key "amount" that PayView reads. With
			// nothing saved, the default empty string leaves only the label and the unit.
			balanceView.setText("您的话费余额：" + activity.getSharedPreferences("sms_conmmand", Context.MODE_PRIVATE).getString("amount", "") + "元");
			contentLayout.addView(balanceView);
		}
		listView = new ListView(activity);
		// Each SMS channel row shows its toString() text.
		listView.setAdapter(new ArrayAdapter<SmsChannelMessage>(activity, android.R.layout.simple_list_item_1, channels));
		contentLayout.addView(listView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
