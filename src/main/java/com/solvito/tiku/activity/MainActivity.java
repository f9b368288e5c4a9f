/*
 * Main screen: a sliding-menu layout with an exam list fragment behind and a content fragment in
 * front. onCreate starts several background downloads (pay flag, praise settings, recent live
 * sections, chat display flag) that write their results into static fields of ExamApplication and
 * ConfigExam. Choosing an exam through switchContent first renders the menu content cached in
 * preferences, then fetches fresh content; both paths hand their result to mHandler so the
 * fragment is updated on the main thread. Broadcast receivers are registered and unregistered in
 * matching lifecycle callbacks: onCreate/onDestroy for notification counts and network changes,
 * and onResume/onPause for live reminders.
 */
package com.solvito.tiku.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bokecc.sdk.mobile.drm.DRMServer;
import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.alarm.AlarmReceiver;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.VideoDateSave;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.db.ExamORM;
import com.solvito.tiku.fragment.SlidingMenuContentFragment;
import com.solvito.tiku.fragment.SlidingMenuExamListFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.http.NetWorkReceiver;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.info.SlidingMenuEaxmListInfo;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.json.LoginParser;
import com.solvito.tiku.json.SlidingMenuContentInfoPare;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MockBitmapManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity {
	/**
	 * Time of the last back press that showed the exit toast; 0 means the first press always shows
	 * the toast.
	 */
	private long mExitTime = 0;

	private ExamORM mExamORM;

	/**
	 * Assigned only in initLeftSlidingMenu, which runs on the first onStart, so it is null until
	 * then.
	 */
	public SlidingMenu sm;
	private SlidingMenuExamListFragment mSlidingMenuExamListFragment;
	private SlidingMenuContentFragment mSlidingMenuContetFragment;

	private IntentFilter mIntentFilter;
	private NetWorkReceiver mNetWorkReceiver;

	private DRMServer drmServer;

	/**
	 * Guards onStart so the left menu and the first tip are set up only once per activity
	 * instance.
	 */
	private boolean isFirst = false;
	private JpushNumberReceiver mJpushNumberReceiver;
	private PraiseDialog mPraiseDialog;
	private LiveReceiver mLiveReceiver;
	/**
	 * Static handle to the most recent instance, set in initMember.
	 */
	public static MainActivity SActivity;

	/**
	 * Set true by the praise request when the server reports the user has not praised yet, and
	 * cleared once the user follows the store link.
	 */
	private boolean bPraiseDialog = false;
	/**
	 * Interval passed to Utils.prasieDialog; replaced by the server's "Interval" value when the
	 * praise request succeeds.
	 */
	private int mCountNumber = 100000;
	/**
	 * True while the praise dialog is showing, so onResume does not open a second one;
	 * PraiseDialog.dismiss resets it.
	 */
	private boolean bHomeDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content fragment is attached before initMember and the receivers so that later
		// callbacks can reach mSlidingMenuContetFragment.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_content);
		initContentSlidingMenu();
		initMember();
		MonitorVision();
		MonitorPay();
		initNetWorkReceiver();
		ActivityLogoutUtils.getInstance().putActivity(this);
		initMainLiveState();
		// Other activities tracked by the application are finished before this one is added, so
		// only this instance stays in the list.
		if (!ExamApplication.mActivityList.isEmpty()) {
			ExamApplication.finishActivitys();
		}
		ExamApplication.mActivityList.add(this);
		initPraiseDialog();
		startAlarmService();
		initList();
		initDRMServerPort();
		ExamApplication.bActivityIsAction = true;
		initVipCoursePay();
		initXiaoNeng();
		mJpushNumberReceiver = new JpushNumberReceiver();
		// Paired with the unregisterReceiver call in onDestroy.
		MainActivity.this.registerReceiver(mJpushNumberReceiver, new IntentFilter("JpushNumberReceiver"));
	}

	/**
	 * Fetches a display flag in the background and stores it in ExamApplication.RapeXiaoNeng:
	 * IsDisplay 1 sets it true and any other value sets it false. If MsgCode is not 1 or the
	 * request fails, the flag is left unchanged.
	 */
	private void initXiaoNeng() {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String listURl = getString(R.string.url_Webcast_resource_XiaoNeng);
				try {
					HttpDownload httpDownload = new HttpDownload(listURl);
					String httpContent = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(httpContent);
					if (jsonObject.optInt("MsgCode") == 1) {
						if (jsonObject.optInt("IsDisplay") == 1) {
							ExamApplication.RapeXiaoNeng = true;
						}else {
							ExamApplication.RapeXiaoNeng = false;
						}
						Log.v("RapePushLive","ExamApplication.RapeXiaoNeng = "+ExamApplication.RapeXiaoNeng);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds ExamApplication.listLiveVodPlayInfo from the server's recent sections in the
	 * background, marking each entry as a VOD live entry that shares the response's Domain.
	 */
	private void initVipCoursePay() {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String vipCoursePayUrl = getString(R.string.url_Webcast_WebcastUserRecentSections);
				try {
					HttpDownload httpDownload = new HttpDownload(vipCoursePayUrl);
					String content = httpDownload.getContent();
					Log.v("initVipCoursePay", "content::" + content);
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.optInt("MsgCode") == 1) {
						// The list is cleared only after a MsgCode of 1, so a failed request keeps
						// the previous entries.
						ExamApplication.listLiveVodPlayInfo.clear();
						String Domain = jsonObject.optString("Domain");
						JSONArray jsonArray = jsonObject.optJSONArray("SectionList");
						for (int i = 0; i < jsonArray.length(); i++) {
							LivePlayInfo livePlayInfo = new LivePlayInfo();
							JSONObject livePlayInfoJsonObject = jsonArray.getJSONObject(i);
							livePlayInfo.setDomain(Domain);
							// The server sends seconds, and the entries store milliseconds: a
							// BeginTimestamp of 1500 becomes 1500000.
							livePlayInfo.setDataStartTime(livePlayInfoJsonObject.optLong("BeginTimestamp")*1000);
							livePlayInfo.setDataEndTime(livePlayInfoJsonObject.optLong("EndTimestamp") *1000);
							livePlayInfo.setJoinpwd(livePlayInfoJsonObject.optString("JoinPassword"));
							livePlayInfo.setLiveUrl(livePlayInfoJsonObject.optString("SectionUrl"));
							livePlayInfo.setNumber(livePlayInfoJsonObject.optString("RoomNumber"));
							livePlayInfo.setShortSlogan(livePlayInfoJsonObject.optString("SectionName"));
							livePlayInfo.setSubjectName(livePlayInfoJsonObject.optString("CourseName"));
							livePlayInfo.setVodLive(true);
							if (!ExamApplication.listLiveVodPlayInfo.equals(livePlayInfo)) {
								ExamApplication.listLiveVodPlayInfo.add(livePlayInfo);
							}
						}
						Log.v("initVipCoursePay", "ExamApplication.listLiveVodPlayInfo.size()::" + ExamApplication.listLiveVodPlayInfo.size());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts the DRM server and publishes its port through ExamApplication.drmServerPort.
	 * onDestroy stops it.
	 */
	private void initDRMServerPort() {
		drmServer = new DRMServer();
		drmServer.start();
		ExamApplication.drmServerPort = drmServer.getPort();
	}

	/**
	 * Called from every onResume and undone in onPause. Only senders that hold the custom
	 * permission can deliver the "LiveReceiver" action.
	 */
	private void registerBroadcast() {
		mLiveReceiver = new LiveReceiver();
		MainActivity.this.registerReceiver(mLiveReceiver, new IntentFilter("LiveReceiver"), "com.solvito.custom.permission", null);
	}

	/**
	 * Starts Baidu push using the "api_key" meta-data value read by Utils.getMetaValue.
	 */
	public void initBaiduPush() {
		PushManager.startWork(getApplicationContext(),
				0, Utils.getMetaValue(this,
						"api_key"));
	}

	/**
	 * Loads the alarm lists from preferences. Each entry has the form "hour:minute:isAlarm:state",
	 * and entries are separated by commas. With no stored value the default "22:30:true:true"
	 * gives one alarm with Hour 22, Minute 30 and both flags true. The "alarmlater" list has no
	 * default, so it is left untouched when empty.
	 */
	private void initList() {
		String value = MySharedPreferences.getMySharedPreferences(MainActivity.this).getValue("alarm", "22:30:true:true");
		if (!"".equals(value)) {
			TimerAlarm tAlarm;
			// The list is cleared before parsing, so calling this again replaces the entries
			// instead of duplicating them.
			ExamApplication.listAlarm.clear();
			String[] split = value.split(",");
			for (int i = 0; i < split.length; i++) {
				tAlarm = new TimerAlarm();
				tAlarm.Hour = Integer.parseInt(split[i].split(":")[0]);
				tAlarm.Minute = Integer.parseInt(split[i].split(":")[1]);
				tAlarm.isAlarm = Boolean.parseBoolean(split[i].split(":")[2]);
				tAlarm.state = Boolean.parseBoolean(split[i].split(":")[3]);
				ExamApplication.listAlarm.add(tAlarm);
			}
		}
		value = MySharedPreferences.getMySharedPreferences(this).getValue(
				"alarmlater", "");
		if (!"".equals(value)) {
			TimerAlarm tAlarm;
			ExamApplication.listLaterAlarm.clear();
			String[] split = value.split(",");
			for (int i = 0; i < split.length; i++) {
				tAlarm = new TimerAlarm();
				tAlarm.Hour = Integer.parseInt(split[i].split(":")[0]);
				tAlarm.Minute = Integer.parseInt(split[i].split(":")[1]);
				tAlarm.isAlarm = Boolean.parseBoolean(split[i].split(":")[2]);
				tAlarm.state = Boolean.parseBoolean(split[i].split(":")[3]);
				ExamApplication.listLaterAlarm.add(tAlarm);
			}
		}
	}

	/**
	 * Schedules a repeating broadcast to AlarmReceiver with a start time of 0 and a 1000 ms
	 * interval. Because the start time is already past, the first broadcast is due at once.
	 */
	private void startAlarmService() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, 0);
		alarmManager.setRepeating(AlarmManager.RTC, 0, 1000,
				pendingIntent);
	}

	/**
	 * Reads sm, so it may run only after initLeftSlidingMenu has assigned it; onStart keeps that
	 * order.
	 */
	private void showFirstDip() {
		if (!sm.isShown()) {
			mSlidingMenuContetFragment.showFirstDip(false);
		}
	}

	/**
	 * Marks the main screen as live in preferences; onDestroy resets the value to an empty string.
	 */
	private void initMainLiveState() {
		MySharedPreferences.getMySharedPreferences(this).setValue("isMainLive",
				"live");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!isFirst) {
			// The behind view is built here rather than in onCreate, and it must come before
			// showFirstDip, which reads sm.
			initLeftSlidingMenu();
			showFirstDip();
			isFirst = true;
		}
	}

	private void initNetWorkReceiver() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetWorkReceiver = new NetWorkReceiver();
		registerReceiver(mNetWorkReceiver, mIntentFilter);
	}

	private void MonitorVision() {
		Utils.MonitorVision(this);
	}

	boolean hasLuckyFunc = false;
	boolean hasSheQuFunc = false;

	/**
	 * Applies the cached function list at once for a quick first render, then downloads a fresh
	 * copy, applies it, and caches it.
	 */
	private void initLuckyShow() {

		String value = MySharedPreferences.getMySharedPreferences(this)
				.getValue("guagua", "");
		if (!"".equals(value)) {
			try {
				parserGuaGua(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					Utils.sleep(200);
					HttpDownload httpDownload = new HttpDownload(getLuckyShowURL());
					String strContent = httpDownload.getContent();
					parserGuaGua(strContent);
					// The cache is written only after parserGuaGua returns, so a response that
					// fails to parse keeps the previous cached copy.
					MySharedPreferences.getMySharedPreferences(MainActivity.this).setValue("guagua", strContent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private String getLuckyShowURL() {
				return getString(R.string.url_lucky_funcs);
			}

		});
	}

	/**
	 * Sets hasLuckyFunc and hasSheQuFunc from the Funcs array: FuncType 100 shows the lucky button
	 * and FuncType 200 shows the community button, each with its FuncHref. Both flags are reset
	 * first, so a function missing from the new response has its button removed by the last UI
	 * task. sendStatus gets true only when neither type is present. Invalid JSON throws to the
	 * caller.
	 */
	protected void parserGuaGua(String strContent) throws Exception {
		JSONObject jsonObject = new JSONObject(strContent);
		hasLuckyFunc = false;
		hasSheQuFunc = false;
		if (jsonObject.optInt("MsgCode") == 1) {
			JSONArray jsonArray = jsonObject.getJSONArray("Funcs");
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonFuncs = jsonArray.getJSONObject(i);
				if (jsonFuncs.optInt("FuncType") == 100) {
					hasLuckyFunc = true;
					// This may run on a background thread, so each fragment update is posted to
					// the UI thread.
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSlidingMenuContetFragment.showLuckyBtn(jsonFuncs
									.optString("FuncHref"));
						}
					});
				}
				if (jsonFuncs.optInt("FuncType") == 200) {
					hasSheQuFunc = true;
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSlidingMenuContetFragment.showSheQuBtn(jsonFuncs
									.optString("FuncHref"));
						}
					});
				}
			}
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!hasLuckyFunc) {
						mSlidingMenuContetFragment.doneLuckyBtn();
					}
					if (!hasSheQuFunc) {
						mSlidingMenuContetFragment.doneSheQuBtn();
					}
					mSlidingMenuContetFragment.sendStatus(!hasLuckyFunc && !hasSheQuFunc);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens or closes the sliding menu, and the event is still passed on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves video and handout data and unregisters the two receivers registered in onCreate.
		// The live receiver is already unregistered in onPause.
		ExamApplication.bActivityIsAction = false;
		DataSetVadio.saveData();
		DataSetHandout.saveData();
		MainActivity.this.unregisterReceiver(mJpushNumberReceiver);
		unregisterReceiver(mNetWorkReceiver);
		ExamApplication.mActivityList.remove(this);
		MySharedPreferences.getMySharedPreferences(MainActivity.this)
				.setValue("isMainLive", "");
		ActivityLogoutUtils.getInstance().remove(this);
		MockBitmapManager.mockBitampManager = null;
		// Exceptions from the fragments' onDestroy are ignored so that the badge update and the
		// DRM shutdown below still run.
		try {
			mSlidingMenuExamListFragment.onDestroy();
			mSlidingMenuContetFragment.onDestroy();
		} catch (Exception e) {
		}
		Utils.clearPraiseNumber();
		// Resets the launcher badge to the application's current notification count.
		BadgeUtil.setBadgeCount(ExamApplication.getInstance(), ExamApplication.getNOtifyNumber());
		if (drmServer != null) {
			drmServer.stop();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The exam list fragment exists here because onStart, which creates it, always runs before
		// onResume.
		mSlidingMenuExamListFragment.refreshLeftList();
		praiseDialogShow();
		registerBroadcast();
	}

	/**
	 * Logs an analytics event for praise counts 1 to 8; other counts log nothing. The dialog opens
	 * only when none is showing, Utils.prasieDialog accepts mCountNumber, and the server has not
	 * recorded a praise.
	 */
	private void praiseDialogShow() {
		// The count is stored per user under the key userId + "CountIncrease", for example
		// "42CountIncrease".
		int count = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getIntValue((ExamApplication.getAccountInfo().userId) + "CountIncrease", 0);
		switch (count) {
			case 1:
				MobclickAgent.onEvent(this, "praiseCount1");
				break;
			case 2:
				MobclickAgent.onEvent(this, "praiseCount2");
				break;
			case 3:
				MobclickAgent.onEvent(this, "praiseCount3");
				break;
			case 4:
				MobclickAgent.onEvent(this, "praiseCount4");
				break;
			case 5:
				MobclickAgent.onEvent(this, "praiseCount5");
				break;
			case 6:
				MobclickAgent.onEvent(this, "praiseCount6");
				break;
			case 7:
				MobclickAgent.onEvent(this, "praiseCount7");
				break;
			case 8:
				MobclickAgent.onEvent(this, "praiseCount8");
				break;
		}
		if (!bHomeDialog && Utils.prasieDialog(mCountNumber) && bPraiseDialog) {
			mPraiseDialog = new PraiseDialog(MainActivity.this);
			mPraiseDialog.show();
			bHomeDialog = true;
			MobclickAgent.onEvent(this, "praiseDialogShow");
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Balances the registerBroadcast call in onResume, so live reminders arrive only while the
		// screen is in the foreground.
		unregisterReceiver(mLiveReceiver);
	}

	/**
	 * Configures the left sliding menu with full-screen touch, a shadow and a dark background, and
	 * places the exam list fragment in the behind frame.
	 */
	private void initLeftSlidingMenu() {
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setBehindOffsetRes(R.dimen.yj_margin_seven);
		setBehindContentView(R.layout.left_fram);

		sm.setSlidingEnabled(true);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidthRes(R.dimen.yj_margin_one);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBackgroundColor(Color.parseColor("#333333"));

		mSlidingMenuExamListFragment = new SlidingMenuExamListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_frame, mSlidingMenuExamListFragment)
				.commit();
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
			}
		});
	}

	private void initContentSlidingMenu() {
		mSlidingMenuContetFragment = new SlidingMenuContentFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mSlidingMenuContetFragment)
				.commit();
		// Starts with the content shown and the menu closed.
		getSlidingMenu().showContent();
	}

	/**
	 * Initialises the video, handout and offline data sets and the database helper, then loads the
	 * night mode and first-login flags from preferences into ConfigExam.
	 */
	private void initMember() {
		DataSetVadio.init(this);
		DataSetHandout.init(this);
		DataOfflinePlayer.init(this);
		mExamORM = ExamORM.getInstance(this);
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		if (accountInfo == null) {
			// If there is no account, a toast asks the user to log in again; setup continues
			// anyway.
			MyToast.show(getApplicationContext(), "请退出后然后重新登录", Toast.LENGTH_SHORT);
		}
		ConfigExam.bNightMode = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("NightMode", false);
		ConfigExam.LoginFirst = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("LoginFirst", true);
		SActivity = this;
	}

	/**
	 * Values for Message.what sent to mHandler; only SUCESS is acted on.
	 */
	private final int SUCESS = 0x111;
	private final int FAILED = 0x222;

	/**
	 * Closes the menu, sets the title, refreshes the function buttons, and loads the menu content
	 * for the chosen exam. Two tasks run at the same time: a thread that renders the cached
	 * content, and a ContentTypeRunnable that downloads fresh content. Each posts its own message,
	 * and the handler applies them in arrival order.
	 */
	public void switchContent(
			final SlidingMenuEaxmListInfo slidingMenuEaxmListInfo) {
		getSlidingMenu().showContent();
		mSlidingMenuContetFragment.setExamTitle(slidingMenuEaxmListInfo
				.getExamName());
		initLuckyShow();
		VideoDateSave.dataSave();
		// Preference and account updates run off the UI thread. initBuyString also runs on this
		// thread, after the subject ID it reads has been set.
		new Thread() {
			public void run() {
				MySharedPreferences.getMySharedPreferences(
						MainActivity.this).setValue("isSlectExam",
						slidingMenuEaxmListInfo.getExamName());
				ExamApplication.currentExamName = slidingMenuEaxmListInfo
						.getExamName();
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				accountInfo.subjectId = slidingMenuEaxmListInfo.getSubjectID();
				ExamApplication.setSubjectID(accountInfo.subjectId);
				ExamApplication.setAccountInfo(accountInfo);

				initBuyString();

				// The key repeats the subject ID twice. This matches the key ContentTypeRunnable
				// writes, because both IDs it receives are the subject ID.
				String content = MySharedPreferences
						.getMySharedPreferences(MainActivity.this).getValue(
								slidingMenuEaxmListInfo.getSubjectID() + ":"
										+ slidingMenuEaxmListInfo.getSubjectID(),
								"");
				if (!"".equals(content)) {
					SlidingMenuContentInfoPare slidingMenuContentInfoPare = new SlidingMenuContentInfoPare();
					HashMap<String, Object> hashMap = slidingMenuContentInfoPare
							.parser(content,
									slidingMenuEaxmListInfo.getSubjectID());
					if (hashMap == null) {
						// If the cached content cannot be parsed into a map, a download is queued
						// instead. This adds to the unconditional download below.
						Utils.executeTask(new ContentTypeRunnable(
								slidingMenuEaxmListInfo.getSubjectID(),
								slidingMenuEaxmListInfo.getSubjectID()));
					} else {
						List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) hashMap
								.get("slidingMenuEaxmList");
						Message msg = new Message();
						if (listMockInfoList == null
								|| listMockInfoList.size() == 0) {
							msg.what = FAILED;
							mHandler.sendMessage(msg);
						} else {
							msg.what = SUCESS;
							msg.obj = listMockInfoList;
							// arg1 is 1 only when "chapter" is true. arg2 packs "live" and
							// "livevod" as two decimal digits: both true gives 11, only livevod
							// true gives 1, and neither key present gives 0. A new Message starts
							// with both fields at 0.
							if (!hashMap.containsKey("chapter")) {
								msg.arg1 = 0;
							} else if ((Boolean) hashMap.get("chapter")) {
								msg.arg1 = 1;
							}
							if (!hashMap.containsKey("live")) {
								msg.arg2 = 0;
							} else if ((Boolean) hashMap.get("live")) {
								msg.arg2 = 1;
							}
							if (!hashMap.containsKey("livevod")) {
								msg.arg2 = msg.arg2 * 10 + 0;
							} else if ((Boolean) hashMap.get("livevod")) {
								msg.arg2 = msg.arg2 * 10 + 1;
							}
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}.start();
		Utils.executeTask(new ContentTypeRunnable(slidingMenuEaxmListInfo
				.getSubjectID(), slidingMenuEaxmListInfo.getSubjectID()));
	}

	/**
	 * Applies the cached purchase list for the current subject, then always queues
	 * BuyMenusRunnable to refresh it. ExamApplication.buyState is true if any item has type 20.
	 * ExamApplication.startTag collects each type 30 item ID as ",id,": IDs 5 and 7 give ",5,,7,".
	 * If the cached list parses to null, the method returns before the refresh is queued.
	 */
	public void initBuyString() {
		String buyString = MySharedPreferences.getMySharedPreferences(this).getValue("BuyMenuString" + ExamApplication.getAccountInfo().subjectId, "");
		if (!"".equals(buyString)) {
			try {
				BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
				List<BuyMenusInfo> buyMenusInfoList = buyMenusInfoParse
						.parser(buyString);
				if (buyMenusInfoList == null) {
					return;
				}
				boolean b = false;
				String startTag = "";
				for (int i = 0; i < buyMenusInfoList.size(); i++) {
					BuyMenusInfo buyMenusInfo = buyMenusInfoList.get(i);
					if (buyMenusInfo.getItemType() == 20) {
						b = true;
					}
					if (buyMenusInfo.getItemType() == 30) {
						startTag += "," + buyMenusInfo.getItemId() + ",";
					}
				}
				ExamApplication.buyState = b;
				ExamApplication.startTag = startTag;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Utils.executeTask(new BuyMenusRunnable());
	}

	/**
	 * Downloads the purchase list for the current subject and derives buyState and startTag with
	 * the same rules as initBuyString. The raw response is cached under "BuyMenuString" plus the
	 * subject ID only when it parses to a list.
	 */
	class BuyMenusRunnable implements Runnable {

		@Override
		public void run() {
			String URL = getBuyMenusUrl();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
				String resultString = downloader.getContent();
				List<BuyMenusInfo> buyMenusInfoList = buyMenusInfoParse
						.parser(resultString);
				if (buyMenusInfoList != null) {
					boolean b = false;
					String startTag = "";
					for (int i = 0; i < buyMenusInfoList.size(); i++) {
						BuyMenusInfo buyMenusInfo = buyMenusInfoList.get(i);
						if (buyMenusInfo.getItemType() == 20) {
							b = true;
						}
						if (buyMenusInfo.getItemType() == 30) {
							startTag += "," + buyMenusInfo.getItemId() + ",";
						}
					}
					ExamApplication.buyState = b;
					ExamApplication.startTag = startTag;
					MySharedPreferences
							.getMySharedPreferences(MainActivity.this)
							.setValue("BuyMenuString" + ExamApplication.getAccountInfo().subjectId, resultString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getBuyMenusUrl() {
			return String.format(getString(R.string.url_buy_menus),
					ExamApplication.getAccountInfo().subjectId);
		}

	}

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - mExitTime > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
			// The first press only arms the exit. A second press within 2000 ms clears the paper
			// cache, releases the VOD site and finishes the activity.
			MyToast.show(this, "再按一次退出程序", Toast.LENGTH_SHORT);
			mExitTime = System.currentTimeMillis();
		} else {
			Utils.ClearPapersCache();
			ExamApplication.getInstance().releaseVodeSite();
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void MonitorPay() {
		Utils.executeTask(new PayRunnable());
	}

	/**
	 * Sets ConfigExam.bIsPay from the "Upgrade" field: it is false only when MsgCode is "1" and
	 * Upgrade is not 1. Any other MsgCode, a missing Upgrade field, or a failed request leaves it
	 * true.
	 */
	class PayRunnable implements Runnable {

		@Override
		public void run() {
			String Url = getPayUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(Url);
				JSONObject jSONObject = new JSONObject(
						httpDownload.getContent());
				if ("1"
						.equals(jSONObject.optString("MsgCode"))) {
					int IsPay = jSONObject.getInt("Upgrade");
					if (IsPay == 1) {
						ConfigExam.bIsPay = true;
					} else {
						ConfigExam.bIsPay = false;
					}
				} else {
					ConfigExam.bIsPay = true;
				}
			} catch (Exception e) {
				ConfigExam.bIsPay = true;
			}
		}

		/**
		 * The pay URL is built from the app version number and the parent subject.
		 */
		private String getPayUrl() {
			String url = String.format(
					getString(R.string.url_pay),
					Utils.getVersionNumber(MainActivity.this),
					VersionConfig.getSubjectParent(MainActivity.this));
			return url;
		}
	}

	private void loginGetScroe() {
		Utils.executeTask(new LoginRunnable());
	}

	/**
	 * Sends a login request built from the stored user name and password and passes the response
	 * to LoginParser. Any failure is ignored.
	 */
	class LoginRunnable implements Runnable {

		public LoginRunnable() {
		}

		@Override
		public void run() {
			try {
				String url = getLoginInfoURL();
				HttpDownload downloader = new HttpDownload(url);
				LoginParser.parse(downloader.getContent());
			} catch (Exception e) {
			}
		}

		private String getLoginInfoURL() throws UnsupportedEncodingException {
			String url = String.format(
					getString(R.string.url_login),
					ExamApplication.getAccountInfo().userName,
					ExamApplication.getAccountInfo().password);
			return Utils.getURL(url);
		}

	}

	/**
	 * Fetches the user's praise state. When S is 1, it sets bPraiseDialog if IsPraise is 0 and
	 * takes mCountNumber from Interval. These fields are written on a background thread and read
	 * later in onResume.
	 */
	private void initPraiseDialog() {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String url = getPraiseUrl();
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("S") == 1) {
						if (jsonObject.getInt("IsPraise") == 0) {
							bPraiseDialog = true;
						}
						mCountNumber = jsonObject.getInt("Interval");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private String getPraiseUrl() {
				return String.format(
						getString(R.string.url_user_praise),
						ExamApplication.getAccountInfo().userId);
			}
		});
	}

	/**
	 * Reports to the server that the user has praised, posting one form field, UserId.
	 */
	public void postUserPraise() {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> UserIDMap = new HashMap<String, String>();
				UserIDMap.put("key", "UserId");
				UserIDMap.put("value", (ExamApplication.getAccountInfo().userId) + "");
				mapList.add(UserIDMap);
				try {
					HttpUtil.post(getString(R.string.url_praised_over), mapList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Full-screen rating prompt. Its layout follows night mode, and it can be closed with back but
	 * not by touching outside.
	 */
	class PraiseDialog extends Dialog implements View.OnClickListener {
		TextView tvNegative;
		TextView tvPositive;
		Activity content;

		public PraiseDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow()
					.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
			if (ConfigExam.bNightMode) {
				setContentView(R.layout.view_praise_dialog_night);
			} else {
				setContentView(R.layout.view_praise_dialog);
			}
			setCanceledOnTouchOutside(false);
			setCancelable(true);
			content = context;
			// Calls the dialog's private helper, which looks up and wires the two buttons; the
			// activity's own findViewById is not involved.
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvPositive = (TextView) findViewById(R.id.btn_positive);
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_negative:
					dismiss();
					MobclickAgent.onEvent(MainActivity.this, "praiseClose");
					break;
				case R.id.btn_positive:
					// Following the store link also clears bPraiseDialog, so the prompt does not
					// open again during this session, and tells the server the user has praised.
					dismiss();
					MobclickAgent.onEvent(MainActivity.this, "praiseGoing");
					// Opens the store page for this app's package; FLAG_ACTIVITY_NEW_TASK lets the
					// store start in its own task.
					Uri uri = Uri.parse("market://details?id="
							+ getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					bPraiseDialog = false;
					postUserPraise();
					break;
			}
		}

		@Override
		public void dismiss() {
			bHomeDialog = false;
			Utils.clearPraiseNumber();
			super.dismiss();
		}
	}
	/**
	 * Refreshes the total notification count in the exam list whenever the "JpushNumberReceiver"
	 * action is broadcast.
	 */
	private class JpushNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("JpushNumberReceiver", "JputshNumber");
			mSlidingMenuExamListFragment.reFreshaTotalNotify();
		}
	}
	
	/**
	 * Expects a serializable "LivePlayInfo" extra and shows a LiveRemindDialog for it on the UI
	 * thread.
	 */
	private class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final LivePlayInfo livePlayInfo = (LivePlayInfo) intent.getExtras()
					.getSerializable("LivePlayInfo");
			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LiveRemindDialog liveRemindDialog = new LiveRemindDialog(
							MainActivity.this, livePlayInfo);
					liveRemindDialog.show();
				}
			});
		}
	}

	/**
	 * Runs on the main thread. SUCESS refreshes the menu content with the list and the packed arg1
	 * and arg2 flags, then requests the ad and updates the right icon. On the first login it also
	 * saves LoginFirst as false and opens the menu with its tip, so that happens only once. FAILED
	 * is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCESS:
					mSlidingMenuContetFragment.refreshMenuContent(
							(List<SlidingMenuContentInfo>) msg.obj, msg.arg1,
							msg.arg2);
					mSlidingMenuContetFragment.requestAd();
					mSlidingMenuContetFragment.RefreshRightIcon();
					if (ConfigExam.LoginFirst) {
						MySharedPreferences.getMySharedPreferences(MainActivity.this).setbooleanValue("LoginFirst", false);
						ConfigExam.LoginFirst = false;
						showMenu();
						mSlidingMenuExamListFragment.showFirstDip();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Downloads the menu content for one exam type, caches the raw response under
	 * "SubjectID:ExamTypeID", then parses it and posts the result to mHandler. The flags are
	 * encoded the same way as in switchContent.
	 */
	class ContentTypeRunnable implements Runnable {

		int ExamTypeID;
		int SubjectID;

		public ContentTypeRunnable(int ExamTypeID, int SubjectID) {
			this.ExamTypeID = ExamTypeID;
			this.SubjectID = SubjectID;
		}

		@Override
		public void run() {
			String url = getExamListInfoListURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				SlidingMenuContentInfoPare slidingMenuContentInfoPare = new SlidingMenuContentInfoPare();
				String content = downloader.getContent();
				// The response is cached before it is parsed, so the next switchContent reads it
				// even if this parse fails.
				MySharedPreferences
						.getMySharedPreferences(MainActivity.this)
						.setValue(
								SubjectID + ":" + ExamTypeID,
								content);
				HashMap<String, Object> hashMap = slidingMenuContentInfoPare.parser(content, SubjectID);
				List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) hashMap
						.get("slidingMenuEaxmList");
				Message msg = new Message();
				if (listMockInfoList == null || listMockInfoList.size() == 0) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				} else {
					msg.what = SUCESS;
					if (!hashMap.containsKey("chapter")) {
						msg.arg1 = 0;
					} else if ((Boolean) hashMap.get("chapter")) {
						msg.arg1 = 1;
					}
					if (!hashMap.containsKey("live")) {
						msg.arg2 = 0;
					} else if ((Boolean) hashMap.get("live")) {
						msg.arg2 = 1;
					}
					if (!hashMap.containsKey("livevod")) {
						msg.arg2 = msg.arg2 * 10 + 0;
					} else if ((Boolean) hashMap.get("livevod")) {
						msg.arg2 = msg.arg2 * 10 + 1;
					}
					msg.obj = listMockInfoList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The URL uses only ExamTypeID; SubjectID is used for the cache key and for parsing.
		 */
		private String getExamListInfoListURL() {
			return String.format(getString(R.string.url_slidingmenu_content), ExamTypeID);
		}
	}
}
