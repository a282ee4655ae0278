/*
 * Runs one payment end to end inside Robolectric: it starts a stub pay server, installs a fake
 * WeChat package, starts the pay from MainActivity, then creates PayActivity by hand and waits for
 * the intent it sends on.
 */
package net.sourceforge.gallarel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start: plays the Unity engine and the WeChat app. */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	/** Pays as the Unity script would; returns the intent to WeChat, or null. */
	static Intent pay(int goods, String token) throws Exception {
		ShadowLog.stream = System.out;
		// Each call starts a new server, so order numbering restarts at 1, which the fixed prepay
		// id checked in JobsTest relies on.
		System.setProperty("pay.server", server.PayServer.start());
		// The WeChat app, as the SDK checks it.
		Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		sig.setAccessible(true);
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.signatures = new Signature[] {new Signature((String) sig.get(null))};
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.metaData = new Bundle();
		wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
		var app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).installPackage(wx);

		Robolectric.setupActivity(MainActivity.class).startPay(goods, token);
		// Robolectric only records started activities, so PayActivity is created here from the
		// intent that startPay recorded.
		Robolectric.buildActivity(PayActivity.class, shadowOf(app).getNextStartedActivity()).create();
		Intent sent = null;
		// The intent to WeChat may arrive after create returns, so this polls up to 50 times at
		// 100 ms, about 5 s, and leaves sent null if nothing comes.
		for (int i = 0; i < 50 && (sent = shadowOf(app).getNextStartedActivity()) == null; i++) {
			Thread.sleep(100);
		}
		return sent;
	}

	@Test
	public void run() throws Exception {
		// The goods and token system properties override the defaults 3 and abc.
		Intent sent = pay(Integer.getInteger("goods", 3), System.getProperty("token", "abc"));
		System.out.println(sent == null ? "Nothing reached WeChat" : "To WeChat: " + sent.getExtras());
	}
}
