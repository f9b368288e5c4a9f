/*
 * Static helpers for background work, app metadata, stored counters and small string checks.
 * Background tasks share one pool of five threads. MonitorVision uses that pool to fetch version
 * information and posts an upgrade dialog to the main thread when the server's version is newer.
 * The praise counter and cache clearing change app-wide state through MySharedPreferences and the
 * cache directory.
 */
package com.solvito.tiku.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Utils {

	/**
	 * At most five tasks run at once; further tasks wait in the pool's queue.
	 */
	private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	// 老师头像
	public static DisplayImageOptions optionshead = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_default)
			.showImageForEmptyUri(R.drawable.head_default)
			.showImageOnFail(R.drawable.head_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public static void executeTask(Runnable runnable) {
		mExecutorService.execute(runnable);
	}

	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// An interrupt ends the sleep early; the exception is only printed, so the caller
			// carries on as if the full time had passed.
			e.printStackTrace();
		}
	}

	/**
	 * AndroidManifest中application的meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares none. In that case, or when the key
			// is missing or not a string, the method returns null.
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				return metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查新版本,有新版本时提示升级
	 */
	public static void MonitorVision(final Context context) {
		executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					// The installed versionName fills the URL template.
					String url = String.format(context.getString(R.string.url_version), getVersionNumber(context));
					HttpDownload httpDownload = new HttpDownload(url);
					JSONObject jsonObject = new JSONObject(httpDownload.getContent());
					if (jsonObject.optInt("MsgCode") != 1) {
						return;
					}
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Prompts only when the server's VersionCode is strictly greater than the
					// installed versionCode; an equal, lower or missing value (0) returns quietly.
					if (jsonObject.optInt("VersionCode") <= versionCode) {
						return;
					}
					final String versionName = jsonObject.optString("VersionName");
					final String downloadUrl = jsonObject.optString("DownloadUrl");
					final String desc = jsonObject.optString("Desc");
					// The dialog must be built on the main thread, and context has to be able to
					// show a window, as an activity can.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							new AlertDialog.Builder(context)
									.setTitle("发现新版本" + versionName)
									.setMessage(desc)
									.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
											// NEW_TASK lets the browser start even when context is
											// not an activity.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
									})
									.setNegativeButton("以后再说", null)
									.show();
						}
					});
				} catch (Exception e) {
					// Network, JSON or package lookup failures are printed, and the check ends
					// without telling the user.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 清除好评计数
	 */
	public static void clearPraiseNumber() {
		// Resets the counter that prasieDialog increments.
		MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue("PraiseNumber", 0);
	}

	/**
	 * 使用次数加一, 达到interval时返回true
	 */
	public static boolean prasieDialog(int interval) {
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance());
		// Each call counts as one use. With interval 5, the fifth and every later call return true
		// until clearPraiseNumber sets it back to 0.
		int count = sp.getIntValue("PraiseNumber", 0) + 1;
		sp.setIntValue("PraiseNumber", count);
		return count >= interval;
	}

	/**
	 * 清除缓存目录
	 */
	public static void ClearPapersCache() {
		// Empties the app cache directory but keeps the directory itself.
		deleteChildren(ExamApplication.getInstance().getCacheDir());
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A directory is emptied first because File.delete fails on a non-empty one;
				// failed deletes are ignored.
				deleteChildren(file);
			}
			file.delete();
		}
	}

	/**
	 * @return versionName
	 */
	public static String getVersionNumber(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string so callers such as the version URL can still be formatted.
			return "";
		}
	}

	/**
	 * 对url中参数的值进行编码
	 */
	public static String getURL(String url) throws UnsupportedEncodingException {
		// Only the text after the first '=' of each pair is encoded; keys and everything before
		// '?' stay as they are. For example "a?x=1 2&y" becomes "a?x=1+2&y". An already encoded
		// value is encoded again, so "%20" turns into "%2520".
		int index = url.indexOf('?');
		if (index < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
		// split drops trailing empty pieces, so "a?x=1&" comes out as "a?x=1".
		String[] params = url.substring(index + 1).split("&");
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				sb.append('&');
			}
			int eq = params[i].indexOf('=');
			if (eq < 0) {
				sb.append(params[i]);
			} else {
				sb.append(params[i].substring(0, eq + 1));
				sb.append(URLEncoder.encode(params[i].substring(eq + 1), "UTF-8"));
			}
		}
		return sb.toString();
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 是否手机号
	 */
	public static boolean isPhone1(String str) {
		// Eleven digits, starting with 1 and followed by a digit from 3 to 9; e.g. "13000000000"
		// matches, "12000000000" does not.
		return str != null && str.matches("1[3-9]\\d{9}");
	}
}
