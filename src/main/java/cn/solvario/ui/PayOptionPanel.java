/*
 * Shows the order's product and price above a three-column grid of pay channels. The owner fills
 * the grid with setPayTypes and handles a tap through setOnItemClickListener.
 */
package cn.solvario.ui;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.solvario.sdk.model.Charge;
import cn.solvario.sdk.model.ChannelMessage;

/**
 * The pay screen's first view: the order, and the grid of pay channels to choose from.
 */
public class PayOptionPanel extends PanelLayout {
	private ExpandedGridView	gridView;

	public PayOptionPanel(Activity activity, Charge charge) {
		super(activity);
		TextView orderView = new TextView(activity);
		orderView.setTextSize(16f);
		orderView.setText("商品：" + charge.productName + "    金额：" + charge.price + "元\n请选择支付方式：");
		contentLayout.addView(orderView);
		gridView = new ExpandedGridView(this, activity);
		gridView.setNumColumns(3);
		contentLayout.addView(gridView);
	}

	public void setPayTypes(ChannelMessage[] payTypes) {
		// Each call sets a new adapter that replaces the previous list. simple_list_item_1 shows
		// each channel through its toString().
		gridView.setAdapter(new ArrayAdapter<ChannelMessage>(activity, android.R.layout.simple_list_item_1, payTypes));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}
}
