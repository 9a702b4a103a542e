/*
 * Builds the charge request from the start intent, shows a cancellable loading dialog and fetches
 * the pay channels, then swaps content views as the user picks a channel. onClick reads the inputs
 * of the view on show and sends a request through sendRequest. sendRequest fills chargeInfo from
 * selectedPayment and starts a background thread whose handler depends on the request code. The
 * static instance and sContext let other classes reach the running screen, and requestPending
 * blocks further taps while a request below 100 is under way.
 */
package cn.solvario.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.solvario.sdk.model.Charge;
import cn.solvario.sdk.model.ChannelMessage;
import cn.solvario.sdk.model.CheckCommandInfo;
import cn.solvario.sdk.model.PayResult;
import cn.solvario.sdk.model.Result;
import cn.solvario.sdk.model.SmsChannelMessage;
import cn.solvario.sdk.util.SmsHelper;
import cn.solvario.sdk.util.ToastUtil;
import cn.solvario.security.Encrypt;
import cn.solvario.ui.CardPayView;
import cn.solvario.ui.DialogHelper;
import cn.solvario.ui.OnlinePayView;
import cn.solvario.ui.PayDialogs;
import cn.solvario.ui.PayOptionPanel;
import cn.solvario.ui.PayView;
import cn.solvario.ui.PhoneInfoView;

/**
 * The pay screen. It lists the server's pay channels and runs the chosen one: online payers (the
 * channel's paymentId picks the payer: 2 wallet, 3 wallet service, 4 bank-card plug-in), cards, and
 * phone bill by SMS. Every step reports to the server, whose answer decides the result.
 */
public class ChargeActivity extends Activity implements View.OnClickListener {
	public static ChargeActivity	instance;
	public static Context			sContext;

	public long						smsSendTime;
	long							lastRequestTime;
	long							startTime;
	long							lastClickTime;

	public SmsObserver				smsObserver;
	public CheckCommandInfo			smsConfig;
	String							balance;
	SmsChannelMessage[]				smsChannels;
	SmsChannelMessage				smsChannelMessage;
	String							imsi;
	CheckCommandInfo				checkCommand;
	/**
	 * Handler for the SMS balance-query flow, created together with the activity.
	 */
	BalanceQueryHandler				smsHandler			= new BalanceQueryHandler(this);

	ChannelMessage					channelMessage;
	ChannelMessage					selectedPayment;
	Charge							chargeInfo			= new Charge();
	Result							result;

	PaymentItemClickListener		paymentItemClickListener	= new PaymentItemClickListener(this);
	Handler							uiHandler			= new Handler();

	Dialog							loadingDialog;
	OnlinePayView					onlinePayView;
	CardPayView						cardPayView;
	PhoneInfoView					phoneInfoView;
	PayView							payView;
	PayOptionPanel					payTypeView;
	private View					currentView;

	boolean							phoneInfoSaved;
	boolean							cancelled;
	boolean							dialogShowing;
	boolean							requestPending;
	/**
	 * onNewIntent acts only while this is true and clears it, so one answer is handled for each
	 * launch of the plug-in.
	 */
	boolean							tenpayStarted;
	boolean							smsPending;
	public boolean					isReady;

	/**
	 * Keeps the caller's context and passes the order fields as extras, which onCreate reads back.
	 */
	public static void start(Context context, String serverId, String productName, String price, String gameUid, String extra) {
		sContext = context;
		Intent intent = new Intent(context, ChargeActivity.class);
		// The context is the application's, so the activity needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("serverId", serverId);
		intent.putExtra("productName", productName);
		intent.putExtra("price", price);
		intent.putExtra("gameUid", gameUid);
		intent.putExtra("extra", extra);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// When the screen was opened without start(), the application context is used instead.
		if (sContext == null)
			sContext = getApplicationContext();
		Intent intent = getIntent();
		chargeInfo.serverId = intent.getStringExtra("serverId");
		chargeInfo.productName = intent.getStringExtra("productName");
		chargeInfo.price = intent.getStringExtra("price");
		chargeInfo.gameUid = intent.getStringExtra("gameUid");
		chargeInfo.extra = intent.getStringExtra("extra");
		payTypeView = new PayOptionPanel(this, chargeInfo);
		payTypeView.setOnItemClickListener(new ChannelItemClickListener(this));
		// The loading dialog stays up while the channel list is fetched; cancelling it goes to
		// ChargeCancelListener.
		showLoading(new ChargeCancelListener(this));
		new FetchPayTypesTask(this, chargeInfo).execute();
	}

	/**
	 * The bank-card plug-in comes back here with its answer in the extra "xml".
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String xml = intent.getStringExtra("xml");
		// Answers that arrive with no pending plug-in launch, or without xml, are ignored.
		if (!tenpayStarted || xml == null)
			return;
		tenpayStarted = false;
		PayResult payResult = new PayResult();
		// selectedPayment and result must already be set by the request that launched the plug-in,
		// or this dereference fails.
		payResult.paymentId = selectedPayment.paymentId;
		payResult.orderId = result.attach0;
		payResult.resultCode = xml;
		payResult.desc = xmlValue(xml, "respDesc");
		// The order is polled in the background whatever the plug-in said; respCode 0000 shows
		// success at once, and any other code shows the respDesc text.
		new OrderPollThread(this, payResult).start();
		if ("0000".equals(xmlValue(xml, "respCode")))
			PayDialogs.showPaySuccess(this);
		else
			ToastUtil.showToast(this, payResult.desc);
	}

	private static String xmlValue(String xml, String tag) {
		// Non-greedy match of the first element with that tag; an absent tag gives an empty
		// string, so a missing respCode counts as failure.
		Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
		return matcher.find() ? matcher.group(1) : "";
	}

	@Override
	public void onBackPressed() {
		// Back from any channel view returns to the channel list; only from the list, or before
		// any view is shown, does it leave the screen.
		if (currentView != null && currentView != payTypeView)
			showPayTypes();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		SmsHelper.hideLoading();
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
	}

	/**
	 * The button of the view on show: pay online, pay by card, keep the phone info, send the
	 * balance query, or (the prompt) send the pay SMS.
	 */
	@Override
	public void onClick(View v) {
		// While a request below 100 is still pending, further taps are ignored.
		if (requestPending)
			return;
		if (currentView == onlinePayView) {
			// Online payment charges the full product price and uses the channel's paymentId as
			// the request code.
			chargeInfo.amount = chargeInfo.price;
			pay(channelMessage.paymentId, null, null, new ChargeCancelListener2(this));
		} else if (currentView == cardPayView) {
			String number = cardPayView.numberInput.getText().toString().trim();
			String password = cardPayView.passwordInput.getText().toString().trim();
			chargeInfo.amount = cardPayView.amountView.getText().toString();
			// Card pay needs a number, a password and a chosen amount, and its request code is 1.
			if (number.length() == 0 || password.length() == 0 || chargeInfo.amount.length() == 0) {
				ToastUtil.showToast(this, "请输入卡号、密码并选择面额");
				return;
			}
			pay(1, number, password, new NoOpCancelListener(this));
		} else if (currentView == phoneInfoView) {
			String phoneInfo = phoneInfoView.getPhoneInfo();
			if (phoneInfo == null) {
				ToastUtil.showToast(this, "请选择地区");
				return;
			}
			// The IMSI and the chosen region are stored encoded in the sms_conmmand preferences
			// before a type 3 balance query is sent.
			getSharedPreferences("sms_conmmand", MODE_PRIVATE).edit().putString("imsi", Encrypt.encode(imsi)).putString("phoneinfo", Encrypt.encode(phoneInfo)).commit();
			// smsPending marks a query that came from the phone-info step; a query from the pay
			// view clears it.
			smsPending = true;
			queryBalance(phoneInfo, 3);
		} else if (currentView == payView) {
			smsPending = false;
			queryBalance(chargeInfo.attach1, 3);
		} else {
			// Any other view is the SMS prompt, whose button sends the pay SMS for the chosen
			// channel.
			SmsHelper.sendPaySms(this, smsChannelMessage);
		}
	}

	private void pay(int what, String attach0, String attach1, DialogInterface.OnCancelListener listener) {
		// Every request uses the channel picked last in the list.
		selectedPayment = channelMessage;
		showLoading(listener);
		sendRequest(what, attach0, attach1);
	}

	/**
	 * Asks the server how to query the balance for the phone info: the answer (what 101) holds the
	 * query SMS, or the SMS channels when no query is needed.
	 */
	void queryBalance(String phoneInfo, int type) {
		selectedPayment = channelMessage;
		SmsHelper.showLoading(this, "正在查询，请稍候...");
		// The type goes in attach0 and the phone info in attach1; code 101 is not below 100, so
		// requestPending stays false and the answer goes to ChargeResultHandler.
		sendRequest(101, String.valueOf(type), phoneInfo);
	}

	/**
	 * Sends the order with the selected channel; answers below 100 go to ChargeHandler, the SMS
	 * path's to ChargeResultHandler.
	 */
	public void sendRequest(int what, String attach0, String attach1) {
		chargeInfo.paymentId = selectedPayment.paymentId;
		chargeInfo.attach0 = attach0;
		chargeInfo.attach1 = attach1;
		chargeInfo.attach2 = imsi;
		startTime = System.currentTimeMillis();
		// For example, code 1 (card) sets requestPending and uses ChargeHandler, while code 101
		// does neither.
		requestPending = what < 100;
		new PayRequestThread(this, what, chargeInfo, what < 100 ? new ChargeHandler(this) : new ChargeResultHandler(this)).start();
	}

	void showLoading(DialogInterface.OnCancelListener listener) {
		// Dismisses any earlier dialog first, so only one loading dialog is tracked at a time.
		hideLoading();
		loadingDialog = DialogHelper.showLoading(this, "请稍候...", true);
		loadingDialog.setOnCancelListener(listener);
		dialogShowing = true;
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		dialogShowing = false;
	}

	public void showPayTypes() {
		showView(payTypeView);
	}

	public void showView(View view) {
		// onClick and onBackPressed tell the screens apart by currentView, so views must be shown
		// through this method.
		currentView = view;
		setContentView(view);
	}
}
