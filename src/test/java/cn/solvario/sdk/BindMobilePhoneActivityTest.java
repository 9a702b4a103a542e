package cn.solvario.sdk;

import static cn.solvario.sdk.SdkTestSupport.app;
import static cn.solvario.sdk.SdkTestSupport.click;
import static cn.solvario.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
		click(bind, 20001);
		waitFor(() -> bind.verifyInfo != null && bind.verifyInfo.sent);
	}

	@After
	public void tearDown() {
		sdk.tearDown();
	}

	@Test
	public void getsACodeAndBindsThePhone() throws Exception {
		bind.currentView.codeInput.setText(bind.verifyInfo.code);
		click(bind, 20002);
		waitFor(() -> bind.isFinishing());
		assertEquals("13800138000", sdk.server.getBindMobile("frank"));
		assertEquals("13800138000", CmgeAppService.currentUser.bindMobile);
	}

	@Test
	public void aCodeOtherThanTheOneSentIsRefusedBeforeBinding() {
		bind.currentView.codeInput.setText("111111".equals(bind.verifyInfo.code) ? "222222" : "111111");
		click(bind, 20002);
		assertEquals("输入的验证码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		assertEquals("", sdk.server.getBindMobile("frank"));
	}
}
