/*
 * Puts an order into the PaymentSession singleton before the activity starts, then leaves the
 * payment through the exit button and its confirm dialog. It checks the reply sent to the caller:
 * an intent to the class named in the order, carrying an XML response with the order id and
 * response code -9999. After that the activity is finishing and the session's order is cleared.
 */
package com.ralsadex.hyt.unionpay.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralsadex.hyt.unionpay.plugin.R$id;
import com.ralsadex.hyt.unionpay.plugin.data.OrderInfo;
import com.ralsadex.hyt.unionpay.plugin.data.session.PaymentSession;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	@Test
	public void leavingThePaymentAnswersTheCallerUnpaid() {
		// The first argument names the activity the reply goes to; the third is the merchant order
		// id that the reply XML repeats.
		PaymentSession.getInstance().setOrderInfo(new OrderInfo("cn.solvario.sdk.ChargeActivity", "m1", "SO00000007", "20240101120000"));
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals(1, ((ViewFlipper) activity.findViewById(R$id.tcl_flipper)).getChildCount());
		assertEquals("退出支付", IndexActivity.exitButton.getText().toString());

		IndexActivity.exitButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted before the test reads the started
		// intent.
		shadowOf(Looper.getMainLooper()).idle();

		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.solvario.sdk.ChargeActivity", reply.getComponent().getClassName());
		String xml = reply.getStringExtra("xml");
		assertTrue(xml, xml.contains("application=\"LanchPay.Rsp\""));
		assertTrue(xml, xml.contains("<merchantOrderId>SO00000007</merchantOrderId>"));
		assertTrue(xml, xml.contains("<respCode>-9999</respCode><respDesc>支付未完成</respDesc>"));
		assertTrue(activity.isFinishing());
		assertNull(PaymentSession.getInstance().getOrderInfo());
	}
}
