/*
 * Connects the game to the channel SDK. It is an abstract game activity that routes the ChannelSdk
 * callbacks for payment, login events and the logo and login backgrounds to a SolvarioSDKManager,
 * and subclasses supply configure(). onCreate sets the channel settings, then calls configure(),
 * the superclass and ChannelBridge.init, in that order. sdkManager is null until initData runs, so
 * every call that uses it depends on initData having run first. drawBackground decodes one image
 * into backgroundBitmap on first use and releaseBackground recycles it, so both keys share that
 * single cached bitmap.
 */
package channel.sdk.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import cn.solvario.sdk.SolvarioSDKManager;

import com.solnonia.GameSettings;
import com.solnonia.GameState;
import com.solnonia.KnightGameLogic;
import com.solnonia.PayInfoKeys;
import com.solnonia.connection.ConnectionManager;
import com.cyvolia.channel.ChannelBridge;
import com.cyvolia.channel.ChannelSdk;
import com.cyvolia.kvm.engine.GameEngine;
import com.cyvolia.kvm.platform.DataFiles;
import com.cyvolia.kvm.platform.BitmapConfig;
import com.cyvolia.kvm.platform.Graphics;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * ＊我们抽象出来对接渠道的SDK部分，渠道实现即可
 */
public abstract class ChannelSdkImpl extends KnightGameLogic implements
		 ChannelSdk {
	/**
	 * Created with the object, so it already exists when handleEvent passes it to showLoginView
	 * along with the callback constant.
	 */
	private Handler handler = new SdkHandler();

	/**
	 * Only the "selectMoney" action does anything. args[0] must exist, and for that action args[1]
	 * must be non-null because toString() is called on it.
	 */
	@Override
	public final void startPayment(final Object... args) {
	
		if ("selectMoney".equals(args[0])) {
			final String index = args[1].toString();

			try {
				// The pay info is a JSON string. getString throws for any missing key, and that
				// failure, like any other in this block, is rethrown unchecked by the catch below.
				String ret = GameState.getPayInfo();
				
				JSONObject json = new JSONObject(ret);

				final String gameid = json.getString(PayInfoKeys.GAME_ID);
				json.getString(PayInfoKeys.SERVER_ID);
				final String channelid = json.getString(PayInfoKeys.CHANNEL_ID);
				final String rolename = json.getString(PayInfoKeys.ROLE_NAME);
				String rolelevel = json.getString(PayInfoKeys.ROLE_LEVEL);
				String payname = json.getString(PayInfoKeys.PAY_NAME);

				final String oldprice = json.getString(PayInfoKeys.OLD_PRICE);

				final String orderamount = json.getString(PayInfoKeys.ORDER_AMOUNT);

				String itemname = json.getString(PayInfoKeys.ITEM_NAME);

				String itemdis = json.getString(PayInfoKeys.ITEM_DESC);
				// Joins five fields with "&" in a fixed order. For example, gameid "7", item
				// "Gold", description "100 gold", pay name "card" and level "12" give "7&Gold&100
				// gold&card&12".
				final String trdexinfo = new StringBuilder(String.valueOf(gameid)).append(
						"&").append(itemname).append("&").append(itemdis)
						.append("&").append(payname).append("&")
						.append(rolelevel).toString();
				sdkManager.showPaymentView(channelid, rolename, orderamount,
						gameid, trdexinfo);
			} catch (Throwable e1) {
				throw new RuntimeException(e1);
			}
			
		}
		
	}

	@Override
	public final void initData() {
		sdkManager = SolvarioSDKManager.getInstance(this);
	}

	/**
	 * Both keys release the same field, because drawBackground caches either image in
	 * backgroundBitmap. Call this before drawing with the other key; otherwise the image already
	 * cached keeps being drawn, since drawBackground only loads when the field is null.
	 */
	@Override
	public final void releaseBackground(final Object... args) {
		final Object key = args[0];
		if ("Logo".equals(key) || "loginbg".equals(key)) {
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
				// Nulling the recycled bitmap makes the next drawBackground call decode the file
				// again.
				backgroundBitmap = null;
			}
		}

	}

	/**
	 * Draws only for "Logo" or "loginbg", and returns 0 on every path.
	 */
	@Override
	public final int drawBackground(final Graphics graphics,
			final Object... args) {
		final Object key = args[0];
		if ("Logo".equals(key)) {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0.0F, 0.0F, GameEngine.getScreenWidth(),
					GameEngine.getScreenHeight());
			// Decoded on the first frame and reused on later frames until releaseBackground clears
			// it.
			if (backgroundBitmap == null) {
				InputStream logo = DataFiles.openDataInput("Logo.jpg");
				try {
					backgroundBitmap = BitmapFactory.decodeStream(logo, null, BitmapConfig.options);
				} finally {
					closeQuietly(logo);
				}

			}
			if (backgroundBitmap != null) {
				// 等比缩放铺满屏幕并居中
				final float scaleX = Math
						.max((float) GameEngine.getScreenWidth()
								/ backgroundBitmap.getWidth(),
								(float) GameEngine.getScreenHeight()
										/ backgroundBitmap.getHeight());

				// The Logo scale is the larger of the two screen-to-image ratios. A 400x300 image
				// on an 800x480 screen gives max(2.0, 1.6) = 2.0, so it is drawn at 800x600. The
				// top-left corner is getPlatformLimit() and getPlatformFlags() minus half the
				// scaled size; if getPlatformLimit() returned 400, startX would be 400 - 400 = 0.
				final int startX = GameEngine.getPlatformLimit()
						- (int) (backgroundBitmap.getWidth() * scaleX / 2);
				final int startY = GameEngine.getPlatformFlags()
						- (int) (backgroundBitmap.getHeight() * scaleX / 2);
				// The position passed here is divided by the scale. strokeRect below then draws a
				// red rectangle at the undivided position with the scaled width and height.
				graphics.drawBitmapScaledAt(backgroundBitmap, (int) (startX / scaleX), (int) (startY / scaleX), scaleX, scaleX);
				graphics.setColor(0xFF0000);
				graphics.strokeRect(startX, startY,
						(int) (backgroundBitmap.getWidth() * scaleX),
						(int) (backgroundBitmap.getHeight() * scaleX));

			}
		}else if("loginbg".equals(key)){
			if (backgroundBitmap == null) {
				InputStream data = DataFiles.openDataInput(
						"loginbg.jpg");
				// A null stream skips decoding, so backgroundBitmap stays null and nothing is
				// drawn for this key on this frame.
				if( data != null){
					try {
						backgroundBitmap = BitmapFactory.decodeStream(data, null, BitmapConfig.options);
					} finally {
						closeQuietly(data);
					}
				}
			}
			if (backgroundBitmap != null) {
				// 拉伸铺满屏幕
				final float scaleX = (float) GameEngine.getScreenWidth()
						/ backgroundBitmap.getWidth();
				final float scaleY =(float) GameEngine.getScreenHeight()
						/ backgroundBitmap.getHeight();
				
				final int startX = GameEngine.getPlatformLimit()
						- (int) (backgroundBitmap.getWidth() * scaleX / 2);
				final int startY = GameEngine.getPlatformFlags()
						- (int) (backgroundBitmap.getHeight() * scaleY / 2);
				// Unlike the Logo branch, this one passes startX and startY without dividing them
				// by the scale.
				graphics.drawBitmapScaledAt(backgroundBitmap, startX, startY, scaleX, scaleY);
			}
		}
		return 0;

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// These settings are assigned before configure() and super.onCreate run, so both already
		// see them.
		GameSettings.packageName = getPackageName();
		
		GameSettings.useChannelSdk = true;
		// The channel's own login unless the setting channel.login is false: then the game's account login.
		GameSettings.useChannelLogin = Boolean.parseBoolean(System.getProperty("channel.login", "true"));
		// parseBoolean is true only for "true", ignoring case, so values such as "yes" or "1" also
		// turn channel login off. connectMode is then 1 when channel login is on and 0 otherwise.
		ConnectionManager.connectMode = GameSettings.useChannelLogin ? 1 : 0;
		
		configure();
		super.onCreate(savedInstanceState);
		ChannelBridge.init(this, GameState.config);
	}

	/**
	 * Written in handleEvent. It is volatile so a thread other than the writer reads the latest
	 * key.
	 */
	static volatile String loginKey;

	/**
	 * Dispatches on args[0]. Any unknown type is only printed to standard error.
	 */
	@Override
	public final void handleEvent(Object... args) {
		final Object type = args[0];
		System.err.println("type>>>>>>>>>" + type);
		if ("gologin".equals(type)) {
			ChannelBridge.call("getlogindata");

		} else if ("getl_lKey".equals(type)) {
			// 回调函数获得 loginkey
			loginKey = args[1].toString();
			// The key from args[1] is stored before the login view opens. The view gets handler
			// and SolvarioSDKManager.WHAT_LOGIN_CALLBACK_DEFAULT.
			sdkManager.showLoginView(handler, SolvarioSDKManager.WHAT_LOGIN_CALLBACK_DEFAULT);
		} else if ("showicon".equals(type)) {
			final String led = args[1].toString();
			// The argument is passed to ShowIconRunnable as text and run through runOnUiThread.
			runOnUiThread(new ShowIconRunnable(this,led));
		} else if ("cmgevuser".equals(type)) {
			// 验证loginkey
			sdkManager.getValidatedUser();
		}

	}

	protected abstract void configure();

	@Override
	public void onDestroy() {
		
		// Sends "showicon" with "false" over the bridge, then recycles sdkManager, and only then
		// calls the superclass.
		ChannelBridge.send("showicon", "false");
		sdkManager.recycle();
		super.onDestroy();
	}

	@Override
	public String toString() {
		// String.valueOf turns a null displayName into the text "null".
		return String.valueOf(GameSettings.displayName) ;
	}

	/**
	 * Accepts a null stream and ignores any IOException thrown by close.
	 */
	private static void closeQuietly(final InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	SolvarioSDKManager sdkManager;
	private Bitmap backgroundBitmap;
}
