/*
 * Pays one order through the Tenpay service. pay reads the order number, token id and bargainor id
 * from the result's attach0 to attach2, and rejects tokens shorter than 32 characters. It then
 * either has the helper install the service or starts payment, with TenpayResultHandler receiving
 * the outcome.
 */
package cn.solvario.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.tenpay.android.service.TenpayServiceHelper;

import java.util.HashMap;
import java.util.Map;

import com.cyvolia.kvm.platform.Logger;
import cn.solvario.sdk.model.Result;

class TenpayPayment {
	Activity activity;
	int payType;
	String orderNumber;
	private Result payResponse;

	public TenpayPayment(Activity activity, int payType, Result payResult) {
		this.activity = activity;
		this.payType = payType;
		this.payResponse = payResult;
	}

	private String tokenId;
	private String bargainorId;
	/**
	 * The handler is built with this object so it can reach this payment's fields.
	 */
	protected Handler handler = new TenpayResultHandler(this);

	public void pay() {
		orderNumber = payResponse.attach0;
		tokenId = payResponse.attach1;
		bargainorId = payResponse.attach2;
		
		Logger.log("mTokenId-->"+tokenId);
		Logger.log("mBargainorId-->"+bargainorId);
		
		// Only the token id is checked: a null or 31-character token shows a toast and stops,
		// while a 32-character one passes.
		if (tokenId == null || tokenId.length() < 32) {
			Toast.makeText(activity, "订单号为空或位数不对，请检查输入的订单号！", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		TenpayServiceHelper helper = new TenpayServiceHelper(activity);
		helper.setLogEnabled(false);
		// When the helper reports the service missing for argument 9, it installs it with a
		// PayCancelListener, and no payment starts in this call.
		if (!helper.isTenpayServiceInstalled(9)) {
			helper.installTenpayService(new PayCancelListener(
					TenpayPayment.this), "/sdcard/test");
		} else {

			Map<String, String> mapData = new HashMap<String, String>();
			mapData.put("token_id", tokenId);
			mapData.put("bargainor_id", bargainorId);
			mapData.put("caller", "cn.solvario.game");

			Logger.log("mHandler = " + handler);
			Logger.log("MSG_PAY_RESULT = 100");

			// 100 is passed with the handler as the message code for the result; the returned flag
			// is only logged.
			int flag = helper.pay(mapData, handler, 100);
			Logger.log("flag = " + flag);
		}

	}

}
