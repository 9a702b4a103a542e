package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cyvolia.channel.ChannelRunnable;
import com.solnonia.session.GameManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.solvario.sdk.BindMobilePhoneActivity;
import cn.solvario.sdk.LoginActivity;
import cn.solvario.ui.PayController;

/**
 * S2, the bind-phone screen (BindMobilePhoneActivity) for the account signed in through the SDK,
 * started as the SDK's caller would with its type: 3 binds a phone with the code that the SDK
 * stand-in sends it (an empty, malformed or wrong code, or phone, refused with its message), 2
 * binds another, 4 changes the password through the bound phone's code (the phone still known
 * after the account's next login), 5 changes it from the old one with the code, and 1 goes on to
 * the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameHost.DISPLAY, shadows = GameHost.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkBindTest {
	GameHost host = new GameHost(new File(System.getProperty("java.io.tmpdir"), "bind-shots"));

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void phoneBindingAndPasswords() throws Exception {
		host.startServers(GameHost.resource("/start/sdk.txt"));
		host.launch(ChannelRunnable.class);
		host.pump(3000);
		host.tap(400, 240);
		host.pump(500);
		Activity login = host.startAsked();
		host.tap(login.findViewById(PayController.ID_ACCOUNT));
		host.type("player8");
		host.tap(login.findViewById(PayController.ID_PASSWORD));
		host.type("secret8");
		host.tap(login.findViewById(PayController.ID_REGISTER));
		assertTrue(host.pumpUntil(5000, () -> host.top() == host.activity));

		// 3: bind, its checks first
		Activity bind = host.bind(3);
		host.shot("bind-3");
		host.tap(bind.findViewById(20002));
		assertToast("验证码不能为空");
		field("手机号", "1380000");
		host.tap(bind.findViewById(20001));
		assertToast("手机号码格式不正确");
		field("手机号", "13800001234");
		field("验证码", "123456");
		host.tap(bind.findViewById(20002));
		assertToast("请获取验证码");
		host.tap(bind.findViewById(20001));
		assertTrue(host.pumpUntil(5000, () -> host.code() != null));
		assertToast("验证码已发送");
		field("验证码", "12");
		host.tap(bind.findViewById(20002));
		assertToast("请输入4—6位的验证码");
		field("验证码", "12345");
		host.tap(bind.findViewById(20002));
		assertToast("绑定失败，请确认验证码");
		field("验证码", host.code());
		host.tap(bind.findViewById(20002));
		assertToast("绑定成功");
		assertEquals("13800001234", host.sdk.getBindMobile("player8"));
		assertTrue(bind.isFinishing());

		// 2: rebind another phone
		bind = host.bind(2);
		field("手机号", "13900005678");
		host.tap(bind.findViewById(30001));
		assertTrue(host.pumpUntil(5000, () -> host.sdk.getLog().stream().anyMatch(line -> line.startsWith("sms to 13900005678"))));
		field("验证码", host.code());
		host.tap(bind.findViewById(30002));
		assertToast("绑定成功");
		assertEquals("13900005678", host.sdk.getBindMobile("player8"));

		// the remembered account logs in again by itself (auto-login): its bound phone stays known
		host.tap(745, 53);
		assertTrue(host.startNext(3000) instanceof LoginActivity);
		assertTrue(host.pumpUntil(10000, () -> host.sdk.getLog().stream().anyMatch(line -> line.startsWith("login {userName=player8,"))));
		assertTrue(host.pumpUntil(5000, () -> host.top() == host.activity));

		// 4: the bound phone's code, then the new password
		bind = host.bind(4);
		assertEquals("13900005678", ((TextView) host.find("手机号")).getText().toString());
		host.tap(bind.findViewById(50003));
		assertToast("验证码已发送");
		field("验证码", host.code());
		host.tap(bind.findViewById(50001));
		assertTrue(host.pumpUntil(5000, () -> bind(host.top()).findViewById(70) != null));
		field("新密码", "newpass8");
		host.tap(host.top().findViewById(70));
		assertToast("密码修改成功");
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.startsWith("phone ") && line.contains("cmd=19") && line.contains("arg1=newpass8")));

		// 5: old and new password, with the bound phone's code
		bind = host.bind(5);
		field("旧密码", "newpass8");
		field("新密码", "newpass8");
		host.tap(bind.findViewById(16));
		assertToast("新密码不能与旧密码相同");
		field("新密码", "third888");
		host.tap(bind.findViewById(16));
		assertToast("验证码已发送");
		field("验证码", host.code());
		host.tap(bind.findViewById(70));
		assertToast("密码修改成功");
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.contains("arg1=third888, arg2=13900005678:")));

		// 1: on to the game with the account
		bind = host.bind(1);
		host.shot("bind-1");
		GameManager.accountName = null;
		host.tap(bind.findViewById(10002));
		assertTrue(host.pumpUntil(5000, () -> "player8".equals(GameManager.accountName)));
		assertTrue(bind.isFinishing());
	}

	static BindMobilePhoneActivity bind(Activity top) {
		return (BindMobilePhoneActivity) top;
	}

	void assertToast(String message) {
		assertTrue(message, host.pumpUntil(5000, () -> message.equals(ShadowToast.getTextOfLatestToast())));
		ShadowToast.reset();
	}

	/** Taps the input and types the text into it. */
	void field(String hint, String text) {
		host.tap(host.find(hint));
		host.type(text);
	}
}
