/*
 * Runs a two-step WeChat in-app payment for one item. onCreate reads the goods id and user token
 * from the launching intent and hands them to payMoney on a background thread. payMoney posts the
 * goods id to create an order, then posts the returned orderId to get the prepay parameters. It
 * fills a PayReq with them and sends it to the WeChat app through the open SDK. Every failure path
 * only logs, and nothing is reported back to the caller.
 */
package net.sourceforge.gallarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class PayActivity extends Activity {

    private int goodsType;
    private String userToken;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives goodsType 0, and a missing token gives null, which is passed to
        // the HTTP calls unchanged.
        goodsType = getIntent().getIntExtra("goodsType", 0);
        userToken = getIntent().getStringExtra("userToken");
        // Android refuses network on the main thread.
        new Thread(() -> payMoney(goodsType, userToken)).start();
    }

    /**
     * Each reply must be JSON with an errno field. 0 means data holds the fields for the next
     * step, and any other value is logged with errmsg. A missing key throws JSONException, which
     * is caught at the end.
     */
    public void payMoney(int goodsId, String token) {
        try {
            // 执行预付订单
            JSONObject json = new JSONObject();
            json.put("goodsId", goodsId);
            // The token is sent with both requests. A null or empty reply counts as a server
            // failure.
            byte[] buf = Util.httpPost("https://pay.example/wx/order/submitnew", json.toString(), token);
            if (buf != null && buf.length > 0) {
                // Decoded with the platform default charset.
                String content = new String(buf);
                Log.e("get server order param:", content);
                JSONObject jsonObject = new JSONObject(content);
                int errno = jsonObject.getInt("errno");
                if (errno == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String orderId = data.getString("orderId");

                    json = new JSONObject();
                    json.put("orderId", orderId);
                    buf = Util.httpPost("https://pay.example/wx/order/prepayapp", json.toString(), token);
                    if (buf != null && buf.length > 0) {
                        String orderContent = new String(buf);
                        jsonObject = new JSONObject(orderContent);
                        errno = jsonObject.getInt("errno");
                        if (errno == 0) {
                            data = jsonObject.getJSONObject("data");
                            PayReq request = new PayReq();
                            request.appId = data.getString("appId");

                            request.partnerId = data.getString("partnerId");
                            request.prepayId = data.getString("prepayId");
                            request.nonceStr = data.getString("nonceStr");
                            request.timeStamp = data.getString("timeStamp");
                            // Fixed package value the SDK expects for app payments. Every other
                            // signed field comes from the server.
                            request.packageValue = "Sign=WXPay";
                            request.sign = data.getString("sign");
                            request.extData = "app data";
                            // Created for each payment from the Unity activity's application
                            // context rather than from this activity.
                            api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity.getApplicationContext(), "YOUR_WECHAT_APP_ID");

                            api.sendReq(request);
                        } else {
                            Log.d("PAY_GET", "返回错误:" + jsonObject.getString("errmsg"));
                        }
                    } else {
                        Log.d("PAY_GET", "服务器请求错误");
                    }
                } else {

                    Log.d("PAY_GET", "返回错误:" + jsonObject.getString("errmsg"));

                }
            } else {
                Log.d("PAY_GET", "服务器请求错误");
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
        }
    }

    /**
     * Launcher that takes an explicit activity, so unlike MainActivity.startPay it adds no
     * NEW_TASK flag.
     */
    public static void Call(Activity ac, int goodsType, String userToken) {
        Intent intent = new Intent(ac, PayActivity.class);
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("userToken", userToken);
        ac.startActivity(intent);

    }
}
