/*
 * List adapter of phone-card types for a picker. The constructor reads the SIM's subscriber id
 * (IMSI) and matches its leading five digits against a table of network codes to pick mobile,
 * unicom or telecom. It then fills the list with only that operator's card types, or with all six
 * when there is no IMSI or no match. Each row is a plain TextView showing the card name, and the
 * item id is the card id parsed as a number.
 */
package cn.solvario.ui;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvario.sdk.model.PhoneCardInfo;
import cn.solvario.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class OperatorAdapter extends BaseAdapter {
	/**
	 * The default list holds the mobile, unicom and telecom ids in that order; every id must stay
	 * numeric because getItemId parses it.
	 */
	private static final String[]	defaultIds		= {"1", "2", "3", "4", "5", "6"};
	private static final String[]	defaultNames	= {"中国移动-神州行", "中国移动-动感地带", "中国移动-全球通", "中国联通3G", "中国联通2G", "中国电信"};
	private static final String[]	mobileIds		= {"1", "2", "3"};
	private static final String[]	mobileNames		= {"中国移动-神州行", "中国移动-动感地带", "中国移动-全球通"};
	private static final String[]	unicomIds		= {"4", "5"};
	private static final String[]	unicomNames		= {"中国联通3G", "中国联通2G"};
	private final String[]			telecomIds		= {"6"};
	private final String[]			telecomNames	= {"中国电信"};
	// IMSI prefix -> operator (1 mobile, 2 unicom, 4 telecom)
	private final int[][]			mccTable		= { {46000, 1}, {46001, 2}, {46002, 1}, {46003, 4}, {46005, 4}, {46006, 2}, {46007, 1}};
	private Context					context;
	private List					items;

	public OperatorAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		// "phone" is Context.TELEPHONY_SERVICE. getSubscriberId returns null, for example without
		// a SIM, which leads to the full list. Without the phone-state permission it throws
		// instead.
		String imsi = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
		int operator = -1;
		if (imsi == null) {
			operator = -1;
		} else if (imsi.startsWith("4600")) {
			for (int i = 0; i < mccTable.length; i++) {
				// indexOf(...) == 0 is a prefix test on the decimal text of the table code.
				if (imsi.indexOf(mccTable[i][0]+"") == 0) {
					operator = mccTable[i][1];
					break;
				}
			}
		}
		if (1 == operator) {
			for (int j = 0; j < mobileIds.length; j++) {
				PhoneCardInfo r = new PhoneCardInfo();
				r.carId = mobileIds[j];
				r.carName = mobileNames[j];
				items.add(r);
			}
		} else if (2 == operator) {
			for (int j = 0; j < unicomIds.length; j++) {
				PhoneCardInfo r = new PhoneCardInfo();
				r.carId = unicomIds[j];
				r.carName = unicomNames[j];
				items.add(r);
			}
		} else if (4 == operator) {
			for (int j = 0; j < telecomIds.length; j++) {
				PhoneCardInfo r = new PhoneCardInfo();
				r.carId = telecomIds[j];
				r.carName = telecomNames[j];
				items.add(r);
			}
		} else {
			PhoneCardInfo r = new PhoneCardInfo();
			for (int j = 0; j < defaultIds.length; j++) {
				r = new PhoneCardInfo();
				r.carId = defaultIds[j];
				r.carName = defaultNames[j];
				items.add(r);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Throws NumberFormatException if a carId is not a plain integer.
		return Long.parseLong(((PhoneCardInfo) items.get(position)).carId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast is safe only because every row this adapter creates is a TextView.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setBackgroundColor(-14611941);
			textView.setTextColor(-1);
			textView.setTextSize(16);
			textView.setPadding(DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 3), 0, DensityUtil.dpToPx(context, 3));
			// 16 is Gravity.CENTER_VERTICAL.
			textView.setGravity(16);
		}
		textView.setText(((PhoneCardInfo) items.get(position)).carName);
		return textView;
	}
}
