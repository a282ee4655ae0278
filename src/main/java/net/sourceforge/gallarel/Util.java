/*
 * Sends body as a JSON POST with the token header and reads the whole reply into a byte array; if
 * the pay.server system property is set, its value first replaces the URL's scheme and host.
 */
package net.sourceforge.gallarel;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/** POSTs with the token header to url (property pay.server replaces its host); the reply, or null. */
	public static byte[] httpPost(String url, String body, String token) {
		try {
			String server = System.getProperty("pay.server");
			if (server != null) {
				url = url.replaceFirst("^\\w+://[^/]+", server);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("token", token);
			conn.getOutputStream().write(body.getBytes("UTF-8"));
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			for (int b; (b = conn.getInputStream().read()) >= 0; ) {
				reply.write(b);
			}
			return reply.toByteArray();
		} catch (Exception e) {
			// Any exception becomes null, including the IOException that getInputStream throws for
			// an HTTP error status.
			return null;
		}
	}
}
