/*
 * Drives ChargeActivity against a fresh SdkServer on a loopback port, with ApiClient pointed at it
 * through a system property. One test walks the online path: the pay-type grid loads seven
 * entries, the first is picked and its button pressed, and the server log must end with a charge
 * for payment 2 of amount 10 followed by a pay report with status 6001, leaving the order unpaid.
 * The other feeds SMS balance replies straight into smsHandler to check the minimum-balance
 * refusal and the channel list.
 */
package cn.solvario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.solvario.sdk.model.ChannelMessage;
import cn.solvario.sdk.model.CheckCommandInfo;
import cn.solvario.sdk.model.SmsChannelMessage;
import cn.solvario.sdk.model.SmsInfo;
import cn.solvario.sdk.util.ApiClient;
import cn.solvario.ui.SmsChannelView;
import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
	SdkServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed in and getPort then gives the port actually bound.
		server = new SdkServer(0).start();
		System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Price 10 from this intent is what appears as amount=10 in the server's charge line.
	 */
	ChargeActivity startCharge() {
		Intent intent = new Intent().putExtra("serverId", "1").putExtra("productName", "元宝").putExtra("price", "10");
		return Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
	}

	/**
	 * Checks done first, then fails with "timed out" once 10 seconds have passed, otherwise idles
	 * the main looper and sleeps 20 ms, so results posted back from request threads get handled
	 * between polls.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Depth-first search that returns the first view of the given type, the root itself included,
	 * or null when none matches.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void listsPayTypesAndOnlinePaymentEndsUnpaid() throws Exception {
		final ChargeActivity activity = startCharge();
		final GridView grid = find(activity.payTypeView, GridView.class);
		await(() -> grid.getAdapter() != null);
		assertEquals(View.VISIBLE, activity.payTypeView.getVisibility());
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("支付宝", grid.getAdapter().getItem(0).toString());

		grid.performItemClick(null, 0, 0);
		assertTrue(activity.onlinePayView.isAttachedToWindow());
		find(activity.onlinePayView, Button.class).performClick();
		// Waits until the last log line is the pay report; the charge line is then the one just
		// before it.
		await(() -> server.getLog().get(server.getLog().size() - 1).startsWith("pay_report"));

		List<String> log = server.getLog();
		String charge = log.get(log.size() - 2);
		// The first grid entry must be sent as paymentId=2.
		assertTrue(charge, charge.startsWith("charge ") && charge.contains("paymentId=2") && charge.contains("amount=10"));
		assertTrue(log.get(log.size() - 1).contains("resultStatus={6001}"));
		assertFalse(server.isPaid(activity.result.attach0));
		// No RechargeDialog may have been shown for the unpaid result.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.getClass().getSimpleName().equals("RechargeDialog"));
	}

	@Test
	public void balanceReplyRefusesLowBalanceAndOtherwiseListsSmsChannels() throws Exception {
		ChargeActivity activity = startCharge();
		activity.smsSendTime = System.currentTimeMillis();
		activity.smsConfig = new CheckCommandInfo();
		// With minBalance 10, the 8.50 in the body below is too low, so an alert naming 10.0 must
		// show.
		activity.smsConfig.balanceRegex = "余额(为|是)\\d+\\.?\\d*";
		activity.smsConfig.minBalance = 10;
		SmsInfo low = new SmsInfo();
		low.smsBody = "尊敬的客户，您的账户余额为8.50元。";
		// The handler is called directly with what 0 and the SmsInfo as obj.
		activity.smsHandler.handleMessage(Message.obtain(activity.smsHandler, 0, low));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("余额低于10.0元"));

		// the built-in patterns, as when the server gave none
		activity.smsConfig = null;
		SmsChannelMessage channel = new SmsChannelMessage();
		channel.name = "10元";
		activity.smsChannels = new SmsChannelMessage[] { channel };
		activity.channelMessage = new ChannelMessage();
		activity.channelMessage.paymentName = "话费支付";
		SmsInfo enough = new SmsInfo();
		enough.smsBody = "您的话费余额是25.00元";
		activity.smsHandler.handleMessage(Message.obtain(activity.smsHandler, 0, enough));
		// The channel list is added under the activity's content view; one channel gives one row.
		SmsChannelView view = find(activity.findViewById(android.R.id.content), SmsChannelView.class);
		assertNotNull(view);
		assertEquals(1, find(view, ListView.class).getAdapter().getCount());
		// The amount as written in the SMS, 25.00, is stored in the sms_conmmand preferences.
		assertEquals("25.00", activity.getSharedPreferences("sms_conmmand", 0).getString("amount", ""));
	}
}
