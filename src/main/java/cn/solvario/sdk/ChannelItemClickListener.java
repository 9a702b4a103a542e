package cn.solvario.sdk;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;

import cn.solvario.sdk.model.ChannelMessage;
import cn.solvario.ui.PayDialogs;
import com.cyvolia.kvm.platform.Logger;
import cn.solvario.security.Encrypt;
import cn.solvario.ui.CardPayView;
import cn.solvario.ui.OnlinePayView;
import cn.solvario.ui.PhoneInfoView;

/**
 * Opens the view matching the chosen channel type. Types other than 1, 2, 3, 4, 6 and 21 do
 * nothing.
 */
class ChannelItemClickListener implements android.widget.AdapterView.OnItemClickListener{
	final ChargeActivity activity;
	
	ChannelItemClickListener(ChargeActivity chargeActivity){
		activity = chargeActivity;
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		activity.channelMessage = ((ChannelMessage)paramAdapterView.getAdapter().getItem(paramInt));
		if (activity.channelMessage != null) {
			Logger.log("mChannelMessage.paymentId--->" + activity.channelMessage.paymentId);
			Logger.log("mChannelMessage.paymentName--->" + activity.channelMessage.paymentName);
			switch (activity.channelMessage.type) {
			case 1:
				activity.onlinePayView = new OnlinePayView(activity, activity.channelMessage, activity.chargeInfo);
				activity.onlinePayView.setListener(activity);
				activity.showView(activity.onlinePayView);
				break;
			case 6:
				TelephonyManager localTelephonyManager = (TelephonyManager)activity.getSystemService("phone");
				activity.imsi = localTelephonyManager.getSubscriberId();
				// A null or empty IMSI is treated as no SIM, and SMS billing is refused.
				if ((activity.imsi == null) || ("".equals(activity.imsi))) {
					PayDialogs.show(ChargeActivity.instance, "对不起，手机没有插入SIM卡，无法使用话费支付，请选择其它支付方式，如需帮助请联系客服!");
					return;
				}
				SharedPreferences sp = activity.getSharedPreferences("sms_conmmand", 0);
				// Both stored values are encoded and must be decoded before comparing.
				String oImsi = Encrypt.decode(sp.getString("imsi", ""));
				String phoneInfo = Encrypt.decode(sp.getString("phoneinfo", ""));
				// 同一张SIM卡已保存过号码信息时直接查询余额
				if((oImsi.equals(activity.imsi))&&(phoneInfo != null)&&(!("".equals(phoneInfo.trim())))){
					activity.queryBalance(phoneInfo, 3);
					Logger.log("phoneinfo---->"+phoneInfo);
					// phoneInfoSaved records which path was taken: true for a direct query, false
					// when the form is shown.
					activity.phoneInfoSaved = true;
				}else {
					activity.phoneInfoView = new PhoneInfoView(activity, activity.channelMessage);
					activity.showView(activity.phoneInfoView);
					activity.phoneInfoView.setListener(ChargeActivity.instance);
					activity.phoneInfoSaved = false;
				}
				break;
			case 2:
			case 3:
			case 4:
			case 21:
				activity.cardPayView = new CardPayView(activity, activity.channelMessage, activity.chargeInfo);
				activity.cardPayView.setListener(activity);
				activity.showView(activity.cardPayView);
				break;
			}
		}
	}

}
