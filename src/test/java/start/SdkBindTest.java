package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import cn.solvario.ui.PayController;

/**
 * S2, the bind-phone screen (BindMobilePhoneActivity) for the account signed in through the SDK,
 * started as the SDK's caller would with its type: 3 binds a phone with the code that the SDK
 * stand-in sends it (an empty, malformed or wrong code, or phone, refused with its message), 2
 * binds another, 4 changes the password through the bound phone's code, 5 changes it from the
 * old one with the code, and 1 goes on to the game.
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
		field(bind, "手机号", "1380000");
		host.tap(bind.findViewById(20001));
		assertToast("手机号码格式不正确");
		field(bind, "手机号", "13800001234");
		field(bind, "验证码", "123456");
		host.tap(bind.findViewById(20002));
		assertToast("请获取验证码");
		host.tap(bind.findViewById(20001));
		assertTrue(host.pumpUntil(5000, () -> host.code() != null));
		assertToast("验证码已发送");
		field(bind, "验证码", "12");
		host.tap(bind.findViewById(20002));
		assertToast("请输入4—6位的验证码");
		field(bind, "验证码", "12345");
		host.tap(bind.findViewById(20002));
		assertToast("输入的验证码不正确");
		field(bind, "验证码", host.code());
		host.tap(bind.findViewById(20002));
		assertToast("绑定成功");
		assertEquals("13800001234", host.sdk.getBindMobile("player8"));
		assertTrue(bind.isFinishing());

		// 2: rebind another phone
		bind = host.bind(2);
		field(bind, "手机号", "13900005678");
		host.tap(bind.findViewById(30001));
		assertTrue(host.pumpUntil(5000, () -> host.sdk.getLog().stream().anyMatch(line -> line.startsWith("sms to 13900005678"))));
		field(bind, "验证码", host.code());
		host.tap(bind.findViewById(30002));
		assertToast("绑定成功");
		assertEquals("13900005678", host.sdk.getBindMobile("player8"));

		// 4: the bound phone's code, then the new password
		bind = host.bind(4);
		assertEquals("13900005678", text(bind, "手机号"));
		host.tap(bind.findViewById(50003));
		assertToast("验证码已发送");
		field(bind, "验证码", host.code());
		host.tap(bind.findViewById(50001));
		assertTrue(host.pumpUntil(5000, () -> bind(host.top()).findViewById(70) != null));
		field(host.top(), "新密码", "newpass8");
		host.tap(host.top().findViewById(70));
		assertToast("密码修改成功");
		assertTrue(host.sdk.getLog().stream().anyMatch(line -> line.startsWith("phone ") && line.contains("cmd=19") && line.contains("arg1=newpass8")));

		// 5: old and new password, with the bound phone's code
		bind = host.bind(5);
		field(bind, "旧密码", "newpass8");
		field(bind, "新密码", "newpass8");
		host.tap(bind.findViewById(16));
		assertToast("新密码不能与旧密码相同");
		field(bind, "新密码", "third888");
		host.tap(bind.findViewById(16));
		assertToast("验证码已发送");
		field(bind, "验证码", host.code());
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

	/** The input with this hint on the screen on show. */
	static TextView input(Activity screen, String hint) {
		return find(screen.getWindow().getDecorView(), hint);
	}

	static TextView find(View view, String hint) {
		if (view instanceof EditText && view.isShown() && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the input and types the text into it. */
	void field(Activity screen, String hint, String text) {
		host.tap(input(screen, hint));
		host.type(text);
	}

	static String text(Activity screen, String hint) {
		return input(screen, hint).getText().toString();
	}
}
