// Stand-in for the game's pay server.
package server;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import org.json.JSONObject;

public class PayServer {

	/** Starts on a free local port; returns its scheme and host. */
	public static String start() throws Exception {
		List<Integer> orders = new Vector<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wx/order/", ex -> {
			String reply;
			try {
				JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8")), data = new JSONObject();
				if (Objects.toString(ex.getRequestHeaders().getFirst("token"), "").isEmpty()) {
					throw new Exception("请登录");
				} else if (ex.getRequestURI().getPath().endsWith("submitnew")) {
					orders.add(req.getInt("goodsId"));
					data.put("orderId", "" + orders.size());
				} else {
					int id = req.getInt("orderId");
					data.put("appId", "wx0").put("partnerId", "190").put("prepayId", "wx" + id + "g" + orders.get(id - 1))
							.put("nonceStr", UUID.randomUUID()).put("timeStamp", "" + System.currentTimeMillis() / 1000);
					data.put("sign", UUID.nameUUIDFromBytes(data.toString().getBytes())); // MD5
				}
				reply = new JSONObject().put("errno", 0).put("data", data).toString();
			} catch (Exception e) {
				reply = "{\"errno\":501,\"errmsg\":\"" + e.getMessage() + "\"}";
			}
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(reply.getBytes("UTF-8"));
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
