/*
 * Sends form-encoded POST requests and returns the response body as a string; any status other
 * than 200 becomes an IOException.
 */
package com.solvito.tiku.util;

import com.solvito.tiku.http.HttpDownload;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class HttpUtil {

	/**
	 * 表单POST, 每个map的"key"和"value"为一个参数
	 *
	 * @return 返回的内容
	 */
	public static String post(String url, List<HashMap<String, String>> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (HashMap<String, String> map : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Each key and value is URL-encoded as UTF-8 and joined with '&'. For example, {a, "x
			// y"} and {b, null} become "a=x+y&b=". A null value is sent as empty.
			body.append(URLEncoder.encode(map.get("key"), "UTF-8")).append('=');
			String value = map.get("value");
			body.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are 10 s, so a stalled server surfaces as an IOException instead of
		// blocking the worker thread.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// Any other status, including other 2xx codes, becomes an IOException that carries the
			// code and the URL.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return HttpDownload.readAll(conn.getInputStream());
		} finally {
			// Runs on success and on every exception, freeing the connection either way.
			conn.disconnect();
		}
	}
}
