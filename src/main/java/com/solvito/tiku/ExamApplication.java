/*
 * Process-wide state for the app: onCreate resets every static field, the shared activity list,
 * the live, replay and alarm lists, and sets up the shared image loader, so any static here is
 * only meaningful after the Application has been created. The account, login flag and phone number
 * live in MySharedPreferences, reached through the stored instance. The account is also cached in
 * mAccountInfo, so getAccountInfo parses the stored JSON only once, and setAccountInfo updates the
 * cache and the storage together.
 */
package com.solvito.tiku;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExamApplication extends Application {

	/**
	 * Set in onCreate. Every static helper below reads preferences through it, so none of them may
	 * run before onCreate.
	 */
	private static ExamApplication instance;

	public static List<Activity> mActivityList;
	public static boolean bActivityIsAction;
	// 小能咨询是否显示
	public static boolean RapeXiaoNeng;
	// 直播强制推广
	public static boolean RapePushLive;
	public static boolean bShowChapter;
	public static boolean buyState;
	public static String startTag;
	public static String currentExamName;
	public static int drmServerPort;

	public static List<LivePlayInfo> listLivePlayInfo;
	public static List<LivePlayInfo> listLivePlayInfoRape;
	public static List<LivePlayInfo> listLiveVodPlayInfo;
	public static List<TimerAlarm> listAlarm;
	public static List<TimerAlarm> listLaterAlarm;

	public static ImageLoader imageLoader;

	private AccountInfo mAccountInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mActivityList = new ArrayList<Activity>();
		bActivityIsAction = false;
		RapeXiaoNeng = false;
		RapePushLive = false;
		bShowChapter = false;
		buyState = false;
		startTag = "";
		currentExamName = "";
		drmServerPort = 0;
		listLivePlayInfo = new ArrayList<LivePlayInfo>();
		listLivePlayInfoRape = new ArrayList<LivePlayInfo>();
		listLiveVodPlayInfo = new ArrayList<LivePlayInfo>();
		listAlarm = new ArrayList<TimerAlarm>();
		listLaterAlarm = new ArrayList<TimerAlarm>();
		imageLoader = ImageLoader.getInstance();
		// Destroying an already initialised loader lets init apply a fresh default configuration
		// built from this context.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ExamApplication getInstance() {
		return instance;
	}

	public static void finishActivitys() {
		// Loops over a copy, so the shared list can change while activities are finishing without
		// breaking the iteration. The list is emptied afterwards.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			activity.finish();
		}
		mActivityList.clear();
	}

	public void releaseVodeSite() {
		listLiveVodPlayInfo.clear();
	}

	/**
	 * 未读通知数
	 */
	public static int getNOtifyNumber() {
		return MySharedPreferences.getMySharedPreferences(instance).getIntValue("NotifyNumber", 0);
	}

	/**
	 * 当前账户,没有登录时返回空的AccountInfo
	 */
	public static AccountInfo getAccountInfo() {
		// Parsed only on the first call. Later calls return the same cached object, so changes
		// made to it are seen by every caller until setAccountInfo replaces it.
		if (instance.mAccountInfo == null) {
			AccountInfo accountInfo = new AccountInfo();
			String value = MySharedPreferences.getMySharedPreferences(instance).getValue("AccountInfo", "");
			// With no stored value the result is a blank AccountInfo. optString gives "" and
			// optInt gives 0 for missing keys. A parse error keeps whatever fields were set before
			// it, and that partial result is still cached.
			if (!"".equals(value)) {
				try {
					JSONObject jsonObject = new JSONObject(value);
					accountInfo.userId = jsonObject.optString("userId");
					accountInfo.userName = jsonObject.optString("userName");
					accountInfo.password = jsonObject.optString("password");
					accountInfo.nickName = jsonObject.optString("nickName");
					accountInfo.subjectId = jsonObject.optInt("subjectId");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			instance.mAccountInfo = accountInfo;
		}
		return instance.mAccountInfo;
	}

	public static void setAccountInfo(AccountInfo accountInfo) {
		if (accountInfo == null) {
			accountInfo = new AccountInfo();
		}
		// The cache is replaced before the write, so callers see the new account even if building
		// the JSON fails. A null argument is stored as a blank account.
		instance.mAccountInfo = accountInfo;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", accountInfo.userId);
			jsonObject.put("userName", accountInfo.userName);
			jsonObject.put("password", accountInfo.password);
			jsonObject.put("nickName", accountInfo.nickName);
			jsonObject.put("subjectId", accountInfo.subjectId);
			MySharedPreferences.getMySharedPreferences(instance).setValue("AccountInfo", jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setSubjectID(int subjectId) {
		// Read-modify-write: it loads or reuses the cached account, changes only subjectId and
		// saves all fields back.
		AccountInfo accountInfo = getAccountInfo();
		accountInfo.subjectId = subjectId;
		setAccountInfo(accountInfo);
	}

	public static boolean getLogined() {
		return MySharedPreferences.getMySharedPreferences(instance).getbooleanValue("Logined", false);
	}

	public static void setLogined(boolean logined) {
		MySharedPreferences.getMySharedPreferences(instance).setbooleanValue("Logined", logined);
	}

	/**
	 * 登录的手机号
	 */
	public static String getRegMobile() {
		return MySharedPreferences.getMySharedPreferences(instance).getValue("RegMobile", "");
	}

	public static void setRegMobile(String mobile) {
		MySharedPreferences.getMySharedPreferences(instance).setValue("RegMobile", mobile);
	}
}
