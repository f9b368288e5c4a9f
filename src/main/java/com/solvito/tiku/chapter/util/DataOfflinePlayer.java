/*
 * Downloads chapter files into an offline folder under the app's private files directory; init
 * must run first to set that folder.
 */
package com.solvito.tiku.chapter.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线文件夹
 */
public class DataOfflinePlayer {
	private static File offlineDir;

	public static void init(Context context) {
		offlineDir = new File(context.getFilesDir(), "offline");
		offlineDir.mkdirs();
	}

	/** 把url的内容下载到离线文件夹，文件名取url的最后一段 */
	public static File download(String url) throws IOException {
		// The name is the text after the last slash: for example, .../a/b.mp4 gives b.mp4. Two
		// urls that end the same way share one file, and the later download overwrites it.
		File file = new File(offlineDir, url.substring(url.lastIndexOf('/') + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Any status other than 200 throws before a file is opened, and the exception carries
			// the code and the url.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return file;
	}
}
