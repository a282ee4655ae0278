/*
 * Hosts the Unity player with its own layout and lets Unity code start a payment by launching
 * PayActivity with a goods id and a user token.
 */
package net.sourceforge.gallarel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void startPay(int goodid, String token)
	{
		Context ctx = UnityPlayer.currentActivity.getApplicationContext();
		Intent intent = new Intent(ctx, PayActivity.class);
		// Needed because the intent is started from the application context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("goodsType", goodid);
		intent.putExtra("userToken", token);

		ctx.startActivity(intent);
	}

}
