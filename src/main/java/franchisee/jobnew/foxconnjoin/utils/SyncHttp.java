/*
 * Each httpPost starts its own thread, so several calls run concurrently and their replies may
 * arrive in any order. The request code in what tells them apart. The reply text goes through
 * JsonUtils.getJsonList with the class the caller passes in.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form POST on a background thread. The reply reaches the handler as one Message: what is the
 * request code, obj is JsonUtils.getJsonList's {JSONObject, reCode}, or {empty JSONObject, "-1"}
 * when the request or the reply fails. HttpURLConnection honours the http.proxyHost/http.proxyPort
 * settings.
 */
public class SyncHttp {

	public static void httpPost(Context context, final String url,
			final Map<String, String> params, final Class<?> clazz,
			final int what, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object[] result;
				try {
					// Any exception thrown by post or by JsonUtils.getJsonList drops to the catch,
					// so the handler receives one message per call either way.
					result = JsonUtils.getJsonList(post(url, params), clazz);
				} catch (Exception e) {
					e.printStackTrace();
					result = new Object[] { new JSONObject(), "-1" };
				}
				// obtainMessage takes a pooled Message already targeted at this handler, and
				// sendMessage queues it to run on the handler's looper thread.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static String post(String url, Map<String, String> params)
			throws Exception {
		StringBuilder body = new StringBuilder();
		// A null value skips the whole entry, key included, so the server sees no such parameter
		// rather than an empty one; pairs follow the map's iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			// The separator goes before each pair after the first, so no leading or trailing &
			// appears: a=1 then c=x y gives a=1&c=x+y.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 15 s to connect and 30 s per read; exceeding either throws SocketTimeoutException,
			// which the caller sees as the failure pair.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status outside 200-299, such as 404 or 500, becomes an exception, so the caller
			// gets the failure pair instead of an error body.
			if (conn.getResponseCode() / 100 != 2) {
				throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			// The body is collected as bytes and decoded once at the end, so a multi-byte UTF-8
			// character split across two 4096-byte reads stays intact.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs even when writing, the status check or reading throws, so the connection is
			// released on every path.
			conn.disconnect();
		}
	}
}
