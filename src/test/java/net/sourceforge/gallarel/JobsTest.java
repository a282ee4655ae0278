/*
 * Robolectric tests that check MainActivity's content view, the intent PayActivity.Call starts,
 * and what the pay flow hands to WeChat when run against the local stub server.
 */
package net.sourceforge.gallarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Test
	public void mainActivityShowsActivityMain() {
		assertTrue(shadowOf(Robolectric.setupActivity(MainActivity.class)).getContentView() instanceof FrameLayout);
	}

	@Test
	public void startPayGetsPrepayDataToWeChat() throws Exception {
		// The stub server numbers orders from 1 and builds prepayId as wx, order number, g, goods
		// id, so goods 3 on a fresh server gives wx1g3.
		assertEquals("wx1g3", PayExample.pay(3, "abc").getStringExtra("_wxapi_payreq_prepayid"));
	}

	@Test
	public void emptyTokenReachesNothing() throws Exception {
		// With an empty token header the stub server replies errno 501, so pay polls until it
		// gives up and returns null.
		assertNull(PayExample.pay(3, ""));
	}

	@Test
	public void callStartsPayActivityWithBothExtras() {
		Activity a = Robolectric.setupActivity(Activity.class);
		PayActivity.Call(a, 3, "abc");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("goodsType", 0));
		assertEquals("abc", i.getStringExtra("userToken"));
	}
}
