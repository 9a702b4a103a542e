package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.telephony.SmsManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solvario.sdk.ChargeActivity;

import com.ralsadex.hyt.unionpay.plugin.activity.IndexActivity;
import com.solnonia.connection.MapScene;

/**
 * S3, payment: the channel host's ChannelSdk.startPayment("selectMoney", INDEX) after the role has
 * entered the map opens the SDK's pay screen for the role, with the pay types of the SDK
 * stand-in; the recharge screen's pay button opens it with the same order. A card with no number is refused; card, Alipay, Tenpay, UnionPay (the plug-in's
 * loading step and pages, left) and phone-bill SMS each end unpaid, with the result shown or
 * reported to the SDK's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkPayTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "pay-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void everyPaymentEndsUnpaid() throws Exception {
		assertTrue(host.startToMap(GameHost.resource("/start/recharge.txt")));
		// the recharge screen's pay button (button bar 158) opens the pay screen for the role
		host.tap(768, 448);
		host.pump(600);
		host.tap(760, 280);
		assertTrue(host.pumpUntil(3000, () -> MapScene.rechargeScreen.isVisible()));
		host.shot("recharge");
		host.tap(625, 61);
		Activity charge = host.startNext(3000);
		assertTrue(charge instanceof ChargeActivity);
		Bundle order = charge.getIntent().getExtras();
		host.back();
		assertTrue(host.pumpUntil(3000, () -> host.top() == host.activity));

		// the channel host's call builds the same order
		host.pay(1);
		charge = host.startAsked();
		assertTrue(charge instanceof ChargeActivity);
		for (String key : new String[] { "serverId", "productName", "price", "gameUid", "extra" }) {
			assertEquals(key, order.getString(key), charge.getIntent().getStringExtra(key));
		}
		assertTrue(host.pumpUntil(5000, () -> host.find("话费支付") != null));
		host.shot("pay-types");
		assertEquals("tester", charge.getIntent().getStringExtra("productName"));
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.startsWith("pay_types ")));

		// a card: refused without its number, then the gateway has no record of it
		host.tap(host.find("移动充值卡"));
		host.tap(host.find("确定"));
		assertToast("请输入卡号、密码并选择面额");
		assertEquals(0, count("charge "));
		field("卡号", "1234567890123456");
		field("密码", "654321");
		host.tap(host.find("点击选择充值卡面额"));
		host.tap(host.find("50"));
		host.tap(host.find("确定"));
		assertToast("提交失败！");
		assertReport("paymentId=5,");
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.startsWith("charge ") && line.contains("amount=50, attach0=1234567890123456")));

		// the wallets answer unpaid
		online("支付宝");
		assertReport("paymentId=2, orderId=SO00000002, resultCode=resultStatus={6001}");
		online("财付通");
		assertReport("paymentId=3, orderId=SO00000003, resultCode={\"statusCode\":\"1\"");

		// UnionPay: the plug-in's pages, left; its answer comes back to the pay screen
		online("银联");
		assertTrue(host.top() instanceof IndexActivity);
		host.shot("unionpay");
		host.tap(IndexActivity.exitButton);
		host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(charge, host.startAsked());
		assertToast("支付未完成");
		assertReport("paymentId=4, orderId=SO00000004, resultCode=<?xml");
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.contains("<respCode>-9999</respCode>")));

		// phone bill: the SIM's area, the channel's SMS sent, the operator's word never comes
		host.back();
		host.tap(host.find("话费支付"));
		host.tap(host.find("点击选择地区"));
		host.tap(host.find("北京"));
		host.tap(host.find("确定"));
		assertTrue(host.pumpUntil(5000, () -> host.find("话费支付 0元") != null));
		host.tap(host.find("话费支付 0元"));
		host.tap(host.find("确定"));
		assertTrue(host.pumpUntil(5000, () -> host.find("话费支付未完成：运营商未确认扣费") != null));
		host.shot("sms-unpaid");
		assertEquals("10690000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.startsWith("charge ") && line.contains("attach0=10690000, attach1=SO00000005")));
		assertEquals(charge, host.top());
	}

	/** From the pay types (back to them first), an online payer's order confirmed. */
	void online(String payType) throws Exception {
		host.back();
		host.tap(host.find(payType));
		host.tap(host.find("确定"));
		host.pump(500);
		host.startAsked();
	}

	void assertToast(String message) {
		assertTrue(message, host.pumpUntil(5000, () -> message.equals(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
	}

	void assertReport(String report) {
		assertTrue(report, host.pumpUntil(5000, () -> host.sdk.getLog().stream().anyMatch(line -> line.startsWith("pay_report {" + report))));
	}

	long count(String request) {
		return host.sdk.getLog().stream().filter(line -> line.startsWith(request)).count();
	}

	void field(String hint, String text) {
		host.tap(host.find(hint));
		host.type(text);
	}
}
