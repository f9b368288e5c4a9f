/*
 * Performs a blocking HTTP GET and returns the whole response body as UTF-8 text. getContent opens
 * the connection and rejects any status other than 200. readAll then drains the stream into
 * memory.
 */
package com.solvito.tiku.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求
 */
public class HttpDownload {
	private String url;

	public HttpDownload(String url) {
		this.url = url;
	}

	/**
	 * @return 返回的内容(UTF-8)
	 * @throws IOException 网络错误或状态码不是200
	 */
	public String getContent() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read are capped at 10 seconds; a timeout surfaces as an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			int code = conn.getResponseCode();
			// Any status other than 200 becomes an IOException naming the code and the URL.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			// Runs after the body has been read, or after the exception has been thrown.
			conn.disconnect();
		}
	}

	public static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until end of stream, holding the whole body in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}
}
