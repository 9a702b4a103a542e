package cn.solvario.sdk;

import android.content.Context;

import cn.solvario.sdk.model.PayResult;
import cn.solvario.sdk.model.Result;
import cn.solvario.sdk.util.ApiClient;
import com.cyvolia.kvm.platform.Logger;

/**
 * Reports a payment result, retrying until the server returns result code 0.
 */
class OrderPollThread extends Thread {
    private PayResult order;
    private Context context;
    public OrderPollThread(Context context,PayResult order){
       this.order=order;
       this.context=context;
    }
    @Override
    public void run() {
	Result result;
	boolean isSuccess = false;
	int retry = 0;
	// 上报失败时每分钟重试一次，最多5次
	while (!isSuccess) {
	    Logger.log("充值后返回给服务器的信息---->" + order.toString());
		result = ApiClient.getInstance(context).reportPayResult(order);
	    if(result ==null || result.resultCode != 0){
		try {
		    Thread.sleep(1000 * 60);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
		retry++;
	    }else{
		isSuccess = true;
	    }
	    // The loop stops after the fifth failure. That means five reports and five 60-second
	    // sleeps, about five minutes.
	    if (retry == 5) {
		isSuccess = true;
	    }
	}
    }
}
