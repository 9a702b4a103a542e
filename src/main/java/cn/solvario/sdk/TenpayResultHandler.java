package cn.solvario.sdk;

import android.os.Handler;
import android.os.Message;

import cn.solvario.sdk.model.PayResult;
import com.cyvolia.kvm.platform.Logger;
import cn.solvario.ui.PayDialogs;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class TenpayResultHandler extends Handler {
	final TenpayPayment activity;
    TenpayResultHandler(TenpayPayment tenpayPayment)
    {
   		super();
   		this.activity = tenpayPayment;
    }
	@Override
	public void handleMessage(Message msg) {
		// Only what == 100 is handled; other messages are ignored.
		switch (msg.what) {
		case 100:
			String strRet = (String) msg.obj;
			Logger.log("strRet" + strRet);
			// The string is URL-decoded before parsing, and the decoded form is what gets
			// reported.
			strRet = URLDecoder.decode(strRet);
			Logger.log("strRet -- > " + strRet);
			JSONObject object;
			String statusCode = null;
			String info = null;
			String result = null;
			try {
				object = new JSONObject(strRet);
				statusCode = object.isNull("statusCode")?null:object.getString("statusCode");
				info = object.isNull("info")?null:object.getString("info");
				result = object.isNull("result")?null:object.getString("result");
				// Only statusCode "0" shows the success dialog; every other outcome is still
				// reported below.
				if(statusCode != null && "0".equals(statusCode)){
					PayDialogs.showPaySuccess(activity.activity);
				}
			} catch (JSONException e) {
				// On malformed JSON the fields stay null, but the result is still reported.
				e.printStackTrace();
			}
        	String summary = "statusCode = " + statusCode + ", info = " + info + ", result = " + result;
        	
        	Logger.log("tenpay result -- > " + summary);
			
			PayResult posRet=new PayResult();
			posRet.paymentId=activity.payType;
			posRet.orderId=activity.orderNumber;
			posRet.resultCode= strRet;
			posRet.desc=info;
			new OrderPollThread(activity.activity,posRet).start();
			break;
		}
	}
}
