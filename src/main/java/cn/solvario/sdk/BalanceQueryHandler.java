package cn.solvario.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.model.PayResult;
import cn.solvario.sdk.model.SmsInfo;
import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.util.SmsHelper;
import cn.solvario.security.Encrypt;
import cn.solvario.ui.PayDialogs;
import cn.solvario.ui.SmsChannelView;

/**
 * Handles messages posted while waiting for the balance reply SMS. msg.obj is expected to be an
 * SmsInfo or null.
 */
class BalanceQueryHandler extends Handler {
    final ChargeActivity activity;
    
    BalanceQueryHandler(ChargeActivity paramChargeActivity)
    {
   		super();
   		this.activity = paramChargeActivity;
    }
    
    @Override
    public void handleMessage(Message paramMessage) {
		long curTime = System.currentTimeMillis();
		
		// 超过90秒未收到余额短信，停止监听
		if (curTime - this.activity.smsSendTime > 1000 * 90) {
			// The observer is nulled after unregistering, so later messages never unregister it
			// twice.
			if (this.activity.smsObserver != null) {
				this.activity.getContentResolver().unregisterContentObserver(this.activity.smsObserver);
				this.activity.smsObserver = null;
			}
		}
		else {
			final SmsInfo smsInfo = (SmsInfo) paramMessage.obj;
 	   		 if (smsInfo != null)
 	   		 {
	 	   		String regex = "(基本|可用|当前|目前|最新|您的|现金|总|主|通用话费|话费余额|实时余额|话费账户余额|预存款|账户)的*([帐账]户)*(话费)*(余额)*(为|是)*(：|: |:)*\\d+\\.*\\d*;(预存款|预存费用)的*([帐账]户)*(话费)*(余额)*(为|是)*(：|: |:)*\\d+\\.*\\d*";
	 	   		// These defaults apply only when no smsConfig is loaded; otherwise both the
	 	   		// patterns and the minimum come from it.
	 	   		double usdcheckmin = 10.00;
	 	   		
	 	   		if(activity.smsConfig!=null){
	 	   			regex=activity.smsConfig.balanceRegex;
	 	   			usdcheckmin=activity.smsConfig.minBalance;
	 	   		}
	 	   		
	 	   	    Logger.log("smsInfo.smsbody----->"+smsInfo.smsBody);
	 	   		// 多个余额正则以分号分隔，依次匹配
	 	   		String[] regexs=regex.split(";");
	   		for (int i = 0; i < regexs.length; i++)
	 	   		{
					String phoneRegex=regexs[i].trim();
					// Each pattern overwrites balance. After the loop it holds the first match
					// above the minimum, or else the last pattern's result. With a minimum of 10,
					// patterns yielding "8.5" and then "" leave it "".
					activity.balance = SmsHelper.matchAmount(smsInfo.smsBody.trim(), phoneRegex);

	 	   	    Logger.log("amount----->"+activity.balance);
				  // The check is strict, so a match exactly equal to the minimum does not stop the
				  // loop.
				  if(activity.balance!=null&&!"".equals(activity.balance)&&Double.parseDouble(activity.balance)>usdcheckmin)
				    {
			   		 break;
				    }
				 }
	   			// Any non-empty balance ends listening, whether or not it reaches the minimum.
	   			if ((activity.balance != null) && (!"".equals(activity.balance)))
	   			{
		   			 if (this.activity.smsObserver != null)
		   			 {
		   				this.activity.getContentResolver().unregisterContentObserver(this.activity.smsObserver);
		   				this.activity.smsObserver = null;
		   			 }
		   			 
		   			/*提示算法 */
		   			 if(usdcheckmin>Double.parseDouble(activity.balance))
		   			 {
		   				 // A balance equal to the minimum passes, e.g. 10.00 against 10.00.
		   				 PayDialogs.show(activity, "对不起，您的话费余额低于"+usdcheckmin+"元，无法使用话费支付，请充值话费后再试或请选择其它支付方式，如需帮助请联系客服!");	
		   				SmsHelper.hideLoading();
		   				 return;
		   			 }
		   			 // Saved only after the minimum check, so the stored amount is never below it
		   			 // on this path.
		   			 activity.getSharedPreferences("sms_conmmand", Context.MODE_PRIVATE).edit().putString("amount", activity.balance).commit();
		   			 
		   			// With no SMS channels, the progress stays up and no view is opened.
		   			if ((this.activity.smsChannels != null) && (this.activity.smsChannels.length > 0))
		   			{
		   			 SmsHelper.hideLoading();
		   			 
		   			 SmsChannelView localb = new SmsChannelView(this.activity, this.activity.channelMessage, this.activity.smsChannels, true);
		   			 this.activity.showView(localb);
		   			 
		   			 localb.setOnItemClickListener(this.activity.paymentItemClickListener);
		   			}
	   			 }
	   			 else
	   			 {
	   				 // When no pattern matched, the saved phone info is sent as the result code
	   				 // through OrderPollThread, which retries on failure.
	   				 String sim = Encrypt.decode(activity.getSharedPreferences("sms_conmmand", Context.MODE_PRIVATE).getString("phoneinfo",""));
	                 PayResult orderNum = new PayResult();
		             orderNum.paymentId=17;
		             orderNum.attach="1";
		             orderNum.resultCode=sim;
		             new OrderPollThread(activity,orderNum).start();
	 	   		} 
 	   		 }
	   		else
	   		{
		   		 // A null SmsInfo counts as a failed balance query.
		   		 PayDialogs.show(activity, "对不起，查询余额失败，请先确认您选择的地区以及运营商信息是否正确，以及请确认您的卡是否已欠费或已失效，如需帮助请联系客服!");
		   		SmsHelper.closeQuery(this.activity);
			 }
		}
   }
}
