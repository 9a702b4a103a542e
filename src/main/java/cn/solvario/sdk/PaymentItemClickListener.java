package cn.solvario.sdk;

import android.view.View;
import android.widget.AdapterView;

import cn.solvario.sdk.model.SmsChannelMessage;
import cn.solvario.sdk.util.SmsHelper;
import cn.solvario.ui.PromptView;

class PaymentItemClickListener implements android.widget.AdapterView.OnItemClickListener{
	final ChargeActivity activity;
	
	PaymentItemClickListener(ChargeActivity chargeActivity){
		activity = chargeActivity;
	}
	
	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
	// 两次点击间隔不足2秒时忽略
	if (System.currentTimeMillis() - this.activity.lastClickTime < 2000L) {
		return;
	}
	this.activity.smsChannelMessage = ((SmsChannelMessage)paramAdapterView.getAdapter().getItem(paramInt));
	 // Only "1" and "0" are acted on; any other isBlockPrompt value, including null, does nothing.
	 if ("1".equals(this.activity.smsChannelMessage.isBlockPrompt)) {
      PromptView prompt = new PromptView(activity, this.activity.channelMessage);
      prompt.setListener(activity);
      prompt.setPrompt(activity.smsChannelMessage.prompt);
      activity.showView(prompt);
    }
    else if ("0".equals(this.activity.smsChannelMessage.isBlockPrompt)) {
      // The click time is recorded only on the send path, so the 2-second guard throttles repeated
      // sends, not prompts.
      activity.lastClickTime = System.currentTimeMillis();
      // Starts the 90-second window that BalanceQueryHandler checks.
      activity.smsSendTime = System.currentTimeMillis();
      SmsHelper.sendPaySms(this.activity, this.activity.smsChannelMessage);
    }
 }
}
