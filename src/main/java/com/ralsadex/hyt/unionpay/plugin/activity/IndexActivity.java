/*
 * Hosts the payment screens in a ViewFlipper and hands the outcome back to the calling app.
 * onCreate stores screen metrics in static fields, wires the exit button, clears ViewFactory, sets
 * up a PageManager and shows the first auth page. finishPayment is static and relies on the
 * activity stored by onCreate. It builds an XML response from PaymentSession, starts the activity
 * class named in the order, then finishes this one and clears the session. Back presses either pop
 * a page that can be popped or ask for confirmation.
 */
package com.ralsadex.hyt.unionpay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.ralsadex.hyt.unionpay.plugin.R$id;
import com.ralsadex.hyt.unionpay.plugin.R$layout;
import com.ralsadex.hyt.unionpay.plugin.data.OrderInfo;
import com.ralsadex.hyt.unionpay.plugin.data.PayResult;
import com.ralsadex.hyt.unionpay.plugin.data.bean.PayResponse;
import com.ralsadex.hyt.unionpay.plugin.data.session.PaymentSession;
import com.ralsadex.hyt.unionpay.plugin.ui.page.AuthPage;
import com.ralsadex.hyt.unionpay.plugin.ui.page.PageManager;
import com.ralsadex.hyt.unionpay.plugin.ui.util.DialogFactory;
import com.ralsadex.hyt.unionpay.plugin.ui.util.ViewFactory;

public class IndexActivity extends Activity {
	
	private ViewFlipper flipper;
	private PageManager pageManager;
	/**
	 * Set in onCreate so that the static finishPayment can start and finish it; it is null until
	 * the first onCreate.
	 */
	private static Activity activity;
	//屏幕大小,宽,高,单位像素
	private static int[] screenSize = null;
	public static int screenHeightDp,  densityDpi;
	public static Button exitButton;//退出支付按钮
	
	private View.OnClickListener backClickListener = new BackClickListener(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R$layout.tcl_upay_frame);
        
        //初始化屏幕尺寸等信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenSize = new int[2];
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;
        densityDpi = dm.densityDpi;
        // Converts pixels to dp against the 160 dpi baseline: 1920 px at 480 dpi is 640 dp.
        screenHeightDp = screenSize[1]*160/densityDpi;
        
        //初始化退出按钮属性
        exitButton = (Button) this.findViewById(R$id.tcl_exitpay1);
        exitButton.setOnClickListener(backClickListener);
        
        // Must be set before finishPayment can run.
        activity = IndexActivity.this;
        ViewFactory.clear();
		flipper = (ViewFlipper) this.findViewById(R$id.tcl_flipper);
		
		// Empties the flipper so the auth page added below is its only child.
		flipper.removeAllViews();
		pageManager = new PageManager();
		pageManager.init(this);
		
		AuthPage authPage = (AuthPage) ViewFactory.create(this, flipper, "AuthpayStep1View");
		authPage.init((Bundle) null);
		AuthPage.applyTitle(authPage, "退出支付", true);
		flipper.addView(authPage.getView());
    }
    
    /**
     * Returns the visible frame's top offset in dp. It depends on densityDpi from onCreate, so
     * call it only after onCreate has run. Example: 72 px at 480 dpi is 24 dp.
     */
    public final int getStatusBarHeightDp(){
    	Rect frame = new Rect();
    	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	return frame.top*160/densityDpi;
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static void finishPayment() {
		OrderInfo info = PaymentSession.getInstance().getOrderInfo();
		// With no order or no caller class name, nothing is launched, but the activity is still
		// finished and the session cleared.
		if (info != null && !TextUtils.isEmpty(info.getActivityClassName())) {
			Class<?> clz = null;
			try {
				clz = Class.forName(info.getActivityClassName());
				final Intent intent = new Intent(activity, clz);
				PayResult result = PaymentSession.getInstance().getPayResult();
				PayResponse response = new PayResponse();
				response.setApplication("LanchPay.Rsp");
				// A stored result is copied as it is; without one, the order's own merchant fields
				// are reported with code -9999, so the caller still gets a response.
				if (result != null) {
					response.setMerchantId(result.getMerchantId());
					response.setMerchantOrderId(result.getMerchantOrderId());
					response.setMerchantOrderTime(result.getMerchantOrderTime());
					response.setRespCode(result.getRespCode());
					response.setRespDesc(result.getRespDesc());
				} else {
					response.setMerchantId(info.getMerchantId());
					response.setMerchantOrderId(info.getMerchantOrderId());
					response.setMerchantOrderTime(info.getMerchantOrderTime());
					response.setRespCode("-9999");
					response.setRespDesc("支付未完成");
				}
				Bundle bundle = new Bundle();
				Log.d("xml",response.convertObjectToXmlString(response));
				bundle.putString("xml", response.convertObjectToXmlString(response));
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} catch (ClassNotFoundException e) {
				// An unknown class name stops here, before finish and before the session is
				// cleared.
				throw new RuntimeException(e.getMessage());
			}
		}
		// The caller's activity is started before this one finishes, and the session and cached
		// views are reset only after that.
		activity.finish();
		PaymentSession.getInstance().setPayResult((PayResult) null);
		PaymentSession.getInstance().setOrderInfo((OrderInfo) null);
		PaymentSession.getInstance().reset();
		ViewFactory.clear();
	}

	@Override
	protected void onDestroy() {
		flipper.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		//当前页为可回退的页面时返回上一页,否则询问是否退出支付
		if(flipper.getCurrentView().getId() == 1314520){
			pageManager.removePage(flipper.getCurrentView());
			pageManager.flipBack(flipper);
			pageManager.showPage(flipper.getCurrentView());
		}else{
			DialogFactory.create(this, 2, "取消", "退出支付", "确定要退出支付吗?", null).show();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
