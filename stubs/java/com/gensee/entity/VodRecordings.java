/*
 * Part of the stand-in for the Gensee SDK's download and playback side (not served by any
 * registry): reads the recordings the stand-in knows from one data file, by default
 * stubs/gensee-vod.json under the working directory (the project root under Maven/Robolectric),
 * or the file named by the system property "gensee.vod.data". Each recording has an id, subject,
 * nickName, length (ms) and doc pages (title, time in ms).
 */
package com.gensee.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VodRecordings {

	/** The recording with this id, or null when the data file has none. */
	public static JSONObject find(String id) {
		File file = new File(System.getProperty("gensee.vod.data", "stubs/gensee-vod.json"));
		try {
			JSONArray list = new JSONObject(read(file)).getJSONArray("recordings");
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("id").equals(id)) {
					return list.getJSONObject(i);
				}
			}
			return null;
		} catch (IOException e) {
			throw new IllegalStateException("Gensee stand-in data file " + file.getAbsolutePath(), e);
		} catch (JSONException e) {
			throw new IllegalStateException("Gensee stand-in data file " + file.getAbsolutePath(), e);
		}
	}

	/** The whole file as UTF-8 text. */
	public static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		byte[] data = new byte[(int) file.length()];
		int n = 0;
		while (n < data.length) {
			int r = in.read(data, n, data.length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		in.close();
		return new String(data, 0, n, "UTF-8");
	}

	public static List<PageInfo> pages(JSONObject recording) {
		List<PageInfo> pages = new ArrayList<PageInfo>();
		JSONArray list = recording.optJSONArray("pages");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject page = list.optJSONObject(i);
			pages.add(new PageInfo(page.optString("title"), page.optInt("time")));
		}
		return pages;
	}
}
