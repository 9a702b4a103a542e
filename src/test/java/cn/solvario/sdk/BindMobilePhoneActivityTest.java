/*
 * Tests phone binding for a remembered user against a local SdkServer. setUp registers and loads
 * the user, opens the bind screen with type 3, enters a number, clicks 20001 and waits until
 * verifyInfo reports the code sent. Each test reads the code the server logged for that number,
 * submits it or a different one with 20002, and checks the binding on both the server and the
 * client.
 */
package cn.solvario.sdk;

import static cn.solvario.sdk.SdkTestSupport.app;
import static cn.solvario.sdk.SdkTestSupport.click;
import static cn.solvario.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindMobilePhoneActivityTest {
	private final SdkTestSupport sdk = new SdkTestSupport();
	private BindMobilePhoneActivity bind;

	@Before
	public void setUp() throws Exception {
		sdk.setUp();
		sdk.account("frank", "secret1", true);
		CmgeAppService.loadCurrentUser(app());
		Intent intent = new Intent(app(), BindMobilePhoneActivity.class).putExtra("type", 3);
		bind = Robolectric.buildActivity(BindMobilePhoneActivity.class, intent).setup().get();
		bind.currentView.phoneInput.setText("13800138000");
		// The request runs off the main thread, so waitFor idles the looper until verifyInfo
		// exists and is marked sent.
		click(bind, 20001);
		waitFor(() -> bind.verifyInfo != null && bind.verifyInfo.sent);
	}

	@After
	public void tearDown() {
		sdk.tearDown();
	}

	/** The code that the stand-in sent to the phone, from its log. */
	private String smsCode() {
		// The last matching log line wins, so a resent code replaces an earlier one; the code is
		// the text after the final space, and null is returned when nothing was logged.
		String code = null;
		for (String line : sdk.server.getLog())
			code = line.startsWith("sms to 13800138000: code ") ? line.substring(line.lastIndexOf(' ') + 1) : code;
		return code;
	}

	@Test
	public void getsACodeAndBindsThePhone() throws Exception {
		bind.currentView.codeInput.setText(smsCode());
		click(bind, 20002);
		waitFor(() -> bind.isFinishing());
		assertEquals("13800138000", sdk.server.getBindMobile("frank"));
		assertEquals("13800138000", CmgeAppService.currentUser.bindMobile);
	}

	@Test
	public void aCodeOtherThanTheOneSentIsRefusedByTheServer() throws Exception {
		// The client holds no copy of the code, so only the server can judge the one entered.
		assertNull(bind.verifyInfo.code);
		// Picks a six-digit code that always differs from the one the server sent.
		bind.currentView.codeInput.setText("111111".equals(smsCode()) ? "222222" : "111111");
		click(bind, 20002);
		waitFor(() -> "绑定失败，请确认验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		// An unbound account reads back as an empty string on the server.
		assertEquals("", sdk.server.getBindMobile("frank"));
	}
}
