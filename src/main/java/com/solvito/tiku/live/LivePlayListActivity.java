/*
 * Shows the live-course screen: a banner for the first course that is currently playing, plus two
 * swipeable pages for today's courses and upcoming courses that stay in step with two tab buttons.
 * OnRefreshLive takes a course list, copies qualifying courses into the shared lists in
 * ExamApplication, and fills the banner; initOrderList prunes those shared lists of ended courses
 * when the screen is created. The banner's enter button branches on booking and price to a toast,
 * a booking dialog, a web player or the native player. While the screen is resumed, a broadcast
 * receiver shows a reminder dialog for each pushed course, and a draggable floating icon snaps to
 * a side edge on release and opens the consultation screen when tapped.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.activity.WebviewActivity;
import com.solvito.tiku.chapter.ChapterActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播课程的列表
 * 
 */
public class LivePlayListActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Back button in the title bar; its click finishes the screen with a slide-out animation.
	 */
	private CheckedTextView mCheckedLeft;

	/**
	 * Shown only when initData finds no network; its reload button runs initData again.
	 */
	private View mIncludeNetwork;
	private Button mReLoading;
	private ImageView mImLiveUnZhibo;
	private RelativeLayout mReLiveZhiboIng;
	private RelativeLayout mReLievState;

	private TextView mTvSubjectName;
	private TextView mTvLiveOnTime;
	private TextView mTvLiveOnEnter;

	// 文字
	private TextView mLivePlayDip;
	private TextView mLiveCourseDip;

	// 导航
	private RelativeLayout mRlTodayLive;
	private RelativeLayout mRlNearLive;
	private Button mBtnTodayLive;
	private Button mBtnNearLive;

	private TextView mTvTodayLive;
	private TextView mTvNearLive;

	/**
	 * Created anew in every onResume and unregistered in onPause, so each registration is paired
	 * with exactly one unregistration.
	 */
	private LiveReceiver mLiveReceiver;

	private MyDialog mMyDialog;

	/**
	 * Course chosen by OnRefreshLive for the banner and read by the enter click; when a refresh
	 * finds no playing course the banner is hidden but this field keeps its earlier value.
	 */
	private LivePlayInfo mLivePlayInfo;

	private CheckedTextView mLiveShare;
	// view
	private View mLiveInclle;

	//ViewPage
	private ViewPager mViewPager;

	/**
	 * Backs MyPagerAdapter: index 0 is the today page, index 1 the upcoming page, matching the
	 * values of currentTag.
	 */
	private ArrayList<Fragment> list = null;

	private TodayLiveFrament mTodayLiveFrament;
	private NearLiveFrament mNearLiveFrament;


	// 小能直播
	private ImageView im_xiaoneng_zhixun;
	private DisplayMetrics dm;

	private int currentTag = 0;//0表示今天 1表示临近

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be looked up before listeners, pages and the drag handler
		// are attached, and initXNzhixun must set the screen bounds before the first drag is
		// handled.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_play_list);
		findViewById();
		initView();
		initOrderList();
		initData();
		initXNzhixun();
		initDragBtn();
	}

	private void initOrderList() {
		// currentTime is read on every pass, so a course that ends while the loop runs is dropped
		// too.
		for (int i = 0; i < ExamApplication.listLivePlayInfo.size(); i++) {
			long currentTime = System.currentTimeMillis();
			LivePlayInfo livePlayInfo = ExamApplication.listLivePlayInfo
					.get(i);
			if (livePlayInfo.getDataEndTime() <= currentTime) {
				// Decrementing i after a removal makes the next pass read the element that slid
				// into this index; without it, of two adjacent ended courses the second would be
				// skipped.
				ExamApplication.listLivePlayInfo.remove(livePlayInfo);
				i--;
			}
		}
		// Same pruning for the second shared list, which OnRefreshLive fills with free or booked
		// courses.
		for (int i = 0; i < ExamApplication.listLivePlayInfoRape.size(); i++) {
			long currentTime = System.currentTimeMillis();
			LivePlayInfo livePlayInfo = ExamApplication.listLivePlayInfoRape
					.get(i);
			if (livePlayInfo.getDataEndTime() <= currentTime) {
				ExamApplication.listLivePlayInfoRape.remove(livePlayInfo);
				i--;
			}
		}
	}

	private void initData() {
		// Without a connection only the network-error panel is shown and no pages are built, so
		// the pager stays empty until the reload button succeeds.
		if (!Utils.isNetConnected(this)) {
			mIncludeNetwork.setVisibility(View.VISIBLE);

			mLivePlayDip.setVisibility(View.GONE);
			mLiveCourseDip.setVisibility(View.GONE);

			mReLiveZhiboIng.setVisibility(View.GONE);
			mImLiveUnZhibo.setVisibility(View.GONE);

			mReLievState.setVisibility(View.GONE);
			mLiveInclle.setVisibility(View.GONE);
		} else {
			mIncludeNetwork.setVisibility(View.GONE);
			mReLievState.setVisibility(View.VISIBLE);
			mLiveInclle.setVisibility(View.VISIBLE);

			// Every call builds fresh fragments and a fresh adapter, so a reload after a failed
			// attempt starts from an empty pager.
			list = new ArrayList<Fragment>();
			mTodayLiveFrament = new TodayLiveFrament();
			mNearLiveFrament = new NearLiveFrament();

			list.add(mTodayLiveFrament);
			list.add(mNearLiveFrament);
			
			mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

			// Two pages fit within this limit, so neither fragment is destroyed when the user
			// swipes between them.
			mViewPager.setOffscreenPageLimit(2);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Swiping updates the tab styling the same way the tab buttons do; only the
					// pager's own position drives this path, so setCurrentItem is not called again
					// here.
					if (position == 0) {

						currentTag = 0;
						doChange(currentTag);
						
					} else if (position == 1) {
						currentTag = 1;
						doChange(currentTag);

					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

			});
		}
	}

	/**
	 * Besides looking up views, attaches the click listeners for the tab buttons, the share button
	 * and the consultation icon; the remaining click listeners are attached in initView.
	 */
	private void findViewById() {

		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);

		mIncludeNetwork = findViewById(R.id.include_network);
		mReLoading = (Button) findViewById(R.id.reLoading);

		mImLiveUnZhibo = (ImageView) findViewById(R.id.im_live_un_zhibo);
		mReLiveZhiboIng = (RelativeLayout) findViewById(R.id.re_live_zhibo_ing);
		mReLievState = (RelativeLayout) findViewById(R.id.re_liev_state);

		mTvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
		mTvLiveOnTime = (TextView) findViewById(R.id.tv_live_on_time);

		mTvLiveOnEnter = (TextView) findViewById(R.id.tv_live_on_enter);

		mLivePlayDip = (TextView) findViewById(R.id.live_play_dip);
		mLiveCourseDip = (TextView) findViewById(R.id.live_course_dip);
		mRlTodayLive = (RelativeLayout) findViewById(R.id.rl_today_live);
		mRlNearLive = (RelativeLayout) findViewById(R.id.rl_near_live);

		mBtnTodayLive = (Button) findViewById(R.id.btn_today_live);
		mBtnNearLive = (Button) findViewById(R.id.btn_near_live);

		mTvTodayLive = (TextView) findViewById(R.id.tv_today_live);
		mTvNearLive = (TextView) findViewById(R.id.tv_near_live);

		mLiveShare = (CheckedTextView) findViewById(R.id.live_shere);
		
		mLiveInclle = findViewById(R.id.live_inclle);

		// 小能直播
		im_xiaoneng_zhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		
	    mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		mLiveShare.setOnClickListener(this);
		im_xiaoneng_zhixun.setOnClickListener(this);
		
		// The floating consultation icon is shown only when ExamApplication.RapeXiaoNeng is true.
		if(ExamApplication.RapeXiaoNeng){
			im_xiaoneng_zhixun.setVisibility(View.VISIBLE);
		}else{
			im_xiaoneng_zhixun.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes one pass over the list that does three things: courses in state 1 go into
	 * listLivePlayInfo; courses in state 0 or 1 that are free (price 0 or less) or booked
	 * (getIsBooking not 0) go into listLivePlayInfoRape; the first course in state 2 (the source
	 * marks it as playing) becomes the banner course.
	 */
	public void OnRefreshLive(List<LivePlayInfo> mLivePlayInfoList) {
		boolean firstPlaying = false;
		LivePlayInfo livePlayInfo = null;
		for (int i = 0; i < mLivePlayInfoList.size(); i++) {
			
			LivePlayInfo livePlayInfoCache = mLivePlayInfoList.get(i);
			
			if (livePlayInfoCache.getPlayState() == 1)
			{
				// contains guards against duplicates when the same list is refreshed more than
				// once; equality is whatever LivePlayInfo defines.
				if(!ExamApplication.listLivePlayInfo.contains(livePlayInfoCache)){
					Log.v("OnRefreshLive", "listLivePlayInfo::"
							+ livePlayInfoCache.getShortSlogan());
					ExamApplication.listLivePlayInfo.add(livePlayInfoCache);
				}
			}
			
			if((livePlayInfoCache.getPlayState() == 1 || livePlayInfoCache.getPlayState() == 0)){
				if((livePlayInfoCache.getCoursePrice() <= 0 || livePlayInfoCache.getIsBooking()!=0)){
					if(!ExamApplication.listLivePlayInfoRape.contains(livePlayInfoCache)){
						ExamApplication.listLivePlayInfoRape.add(livePlayInfoCache);
					}
				}
			}
			

			// firstPlaying locks in the earliest playing course: with playing courses at indexes 2
			// and 5, only index 2 is kept.
			if (mLivePlayInfoList.get(i).getPlayState() == 2 && !firstPlaying) // 直播中
			{
				firstPlaying = true;
				livePlayInfo = mLivePlayInfoList.get(i);
			}
		}

		// A playing course swaps the chapter-lesson image for the live banner; otherwise the image
		// returns and the banner hides.
		if (livePlayInfo != null) {
			mImLiveUnZhibo.setVisibility(View.GONE);
			mReLiveZhiboIng.setVisibility(View.VISIBLE);
			mTvSubjectName.setText(livePlayInfo.getShortSlogan());

			mTvLiveOnTime.setText(livePlayInfo.getPlayTime());
			mLivePlayInfo = livePlayInfo;
		} else {
			mImLiveUnZhibo.setVisibility(View.VISIBLE);
			mReLiveZhiboIng.setVisibility(View.GONE);
		}
	}

	private void initView() {

		mCheckedLeft.setOnClickListener(this);
		mReLoading.setOnClickListener(this);
		mImLiveUnZhibo.setOnClickListener(this);
		mTvLiveOnEnter.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checked_left:// 返回
			onBackTopPressed();
			break;
		case R.id.live_shere:// 分享
			// The share link is built by inserting VersionConfig.getSubjectParent() into the
			// string resource's format pattern.
			String url = String.format(
					getString(R.string.url_zhibo_ke_share),
					VersionConfig.getSubjectParent());
			new ShareUtils(this, getString(R.string.live_share_title),
					BitmapFactory.decodeResource(getResources(),
							R.drawable.share_img),
					url, "万题库直播间", false).share();
			break;
		case R.id.im_live_un_zhibo:// 章节课

			// Opens the chapter screen only when ExamApplication.bShowChapter is set; otherwise a
			// toast says chapter lessons are coming later.
			if (!ExamApplication.bShowChapter) {
				CustomToast.show(this, "章节课稍后推出，敬请期待！");
			} else {
				MobclickAgent.onEvent(this, "OnLiveChapter");
				Intent intentOnLiveChapter = new Intent();
				intentOnLiveChapter.setClass(this, ChapterActivity.class);
				startActivity(intentOnLiveChapter);
			}
			break;
		case R.id.tv_live_on_enter:// 直播进入
			// The checks run in this order: not booked and the room requires booking gives a
			// toast; not booked and a paid course opens CancelDialog to offer booking; anything
			// else, meaning booked or free when booking is not required, goes to a player.
			if (mLivePlayInfo.getIsBooking() == 0
					&& (mLivePlayInfo.getIsBookingJoinRoom() == 1)) {
				CustomToast.show(this, "抱歉，您未预约！");
			} else if (mLivePlayInfo.getIsBooking() == 0
					&& mLivePlayInfo.getCoursePrice() > 0) {
				CancelDialog cancelDialog = new CancelDialog(this,
						mLivePlayInfo);
				cancelDialog.show();
			} else {
				// Courses flagged for the web player open in WebviewActivity, and the return skips
				// the native player launch below.
				if (mLivePlayInfo.isOpenWebAndroid()) {
					startWebLive(mLivePlayInfo);
					return;
				}
				Intent intent = new Intent();
				// The native player receives the whole course object under "liveinfo" together
				// with a "Flag" set to true.
				intent.putExtra("Flag", true);
				intent.putExtra("liveinfo", mLivePlayInfo);
				intent.setClass(this, PlayerLiveActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_today_live:
			
			// The tab buttons set currentTag before doChange, because setMode reads the field, not
			// the argument.
			currentTag = 0;
			doChange(currentTag);
			
			mViewPager.setCurrentItem(currentTag);
			
			break;
		case R.id.btn_near_live:

			currentTag = 1;
			doChange(currentTag);
			
			mViewPager.setCurrentItem(currentTag);
			
			break;
		case R.id.reLoading:

			initData();
			break;
		}
	}

	/**
	 * Builds the web player URL from the course's live URL plus the viewer's name as an encoded
	 * nickName query parameter.
	 */
	private void startWebLive(LivePlayInfo livePlayInfo) {
		String nickName = ExamApplication.getAccountInfo().nickName;
		// Falls back to the user name when the nickname is empty.
		if ("".equals(nickName)) {
			nickName = ExamApplication.getAccountInfo().userName;
		}

		boolean mobile = Utils.isPhone1(nickName);
		if (mobile) {
			// When Utils.isPhone1 accepts the name, characters 3 to 6 are masked: an 11-character
			// name such as 12345678901 becomes 123****8901. A shorter name throws inside the try,
			// and the name is then sent unmasked.
			try {
				nickName = nickName.substring(0, 3) + "****"
						+ nickName.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent intent = new Intent();
		intent.putExtra("Type", "Live");
		intent.putExtra("Title",
				livePlayInfo.getShortSlogan());
		intent.putExtra("Url",
				livePlayInfo.getLiveUrl() + "?nickName=" + Uri.encode(nickName));
		intent.setClass(this, WebviewActivity.class);
		// Request code 273 is shared by every screen this activity starts for a result;
		// onActivityResult only logs it.
		this.startActivityForResult(intent,273);
	}
	
	private void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);

	}
	
	/*
	 * 改变位置
	 */
	private void doChange(int tag) {
		// setMode recolours text and bars from currentTag, then the indicator heights are set from
		// tag; every caller passes currentTag, so the two agree.
		setMode();
		if (tag == 0) {
			ViewGroup.LayoutParams params = mTvTodayLive.getLayoutParams();
			// Heights are in pixels: the selected tab's underline is 4 px tall and the other's 1
			// px.
			params.height = 4;
			mTvTodayLive.setLayoutParams(params);

			params = mTvNearLive.getLayoutParams();
			params.height = 1;
			mTvNearLive.setLayoutParams(params);

		} else if (tag == 1) {
			ViewGroup.LayoutParams params = mTvTodayLive.getLayoutParams();
			params.height = 1;
			mTvTodayLive.setLayoutParams(params);

			params = mTvNearLive.getLayoutParams();
			params.height = 4;
			mTvNearLive.setLayoutParams(params);
		}
	}

	/*
	 * 动态改变样式
	 */
	private void setMode() {

		// The selected tab's button text and underline take the highlight colour; the other tab's
		// text and underline take the two plain colours.
		if (currentTag == 0) {
			mBtnNearLive.setTextColor(Color.parseColor("#6C6C6C"));
			mBtnTodayLive.setTextColor(Color.parseColor("#18c4c2"));

			mTvTodayLive.setBackgroundColor(Color.parseColor("#18c4c2"));
			mTvNearLive.setBackgroundColor(Color.parseColor("#D4D4D4"));

		} else if (currentTag == 1) {
			mBtnNearLive.setTextColor(Color.parseColor("#18c4c2"));
			mBtnTodayLive.setTextColor(Color.parseColor("#6C6C6C"));

			mTvTodayLive.setBackgroundColor(Color.parseColor("#D4D4D4"));
			mTvNearLive.setBackgroundColor(Color.parseColor("#18c4c2"));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The receiver exists only while the screen is resumed, so a course pushed while paused
		// shows no reminder.
		registerBroadcast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(mLiveReceiver);
	}

	/**
	 * 注册广播事件，广播名称，LiveReceiver
	 */
	private void registerBroadcast() {
		mLiveReceiver = new LiveReceiver();
		// Listens for the "LiveReceiver" action, and only broadcasts from senders holding the
		// named custom permission are delivered.
		registerReceiver(mLiveReceiver, new IntentFilter("LiveReceiver"), "com.solvito.custom.permission", null);
	}

	/**
	 * 跳转到临近预约
	 */
	public void onLookNearLive() {
		// Public entry that switches both the tab styling and the pager to the upcoming page.
		currentTag = 1;
		doChange(currentTag);

		mViewPager.setCurrentItem(currentTag);

	}

	/**
	 * 取消Dialog
	 * 
	 */
	class CancelDialog extends Dialog implements
			android.view.View.OnClickListener {
		/**
		 * The activity the dialog was created for.
		 */
		Activity content;
		TextView tvNegative;
		TextView tvPositive;
		TextView tvTitle;
		LivePlayInfo livePlayInfo;

		public CancelDialog(Activity context, LivePlayInfo liveinfo) {
			// Window set to fill the screen and closing on an outside touch disabled, so the user
			// must pick one of the two buttons.
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			setContentView(R.layout.view_cancel_dialog);
			setCanceledOnTouchOutside(false);
			this.content = context;
			this.livePlayInfo = liveinfo;
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView) this.findViewById(R.id.btn_negative);
			tvPositive = (TextView) this.findViewById(R.id.btn_positive);
			tvTitle = (TextView) this.findViewById(R.id.text_title);
			tvTitle.setText("您未预约此课程,现在预约马上可观看直播!");
			tvNegative.setOnClickListener(this);
			tvPositive.setOnClickListener(this);
			tvNegative.setText("遗憾错过");
			tvPositive.setText("立即观看");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				dismiss();
				break;
			// Booking: dismisses, then opens the course detail screen with the course id as a
			// string and type 1, started for a result through the enclosing activity.
			case R.id.btn_positive:
				dismiss();
				Intent intent = new Intent(LivePlayListActivity.this,
						LiveCourseDetailDialog.class);
				intent.putExtra("vip_course_id", livePlayInfo.getCourseID()
						+ "");
				intent.putExtra("type", 1);
				LivePlayListActivity.this.startActivityForResult(intent,273);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 当收到推送的时候
	 * 
	 */
	private class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the pushed course from the "LivePlayInfo" serializable extra and shows
			// LiveRemindDialog for it, posting to the UI thread because the dialog is a view
			// operation.
			Log.v("LivePlayInfo", "LivePlayInfo :: 接收到广播");
			Bundle bundle = intent.getExtras();
			final LivePlayInfo livePlayInfo = (LivePlayInfo) bundle
					.getSerializable("LivePlayInfo");
			LivePlayListActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					LiveRemindDialog liveRemindDialog = new LiveRemindDialog(
							LivePlayListActivity.this, livePlayInfo);
					liveRemindDialog.show();
				}
			}); 
		}
	}

	class OrderConfirmRunnable implements Runnable {
		/**
		 * Course id sent to the order endpoint as the "ZhiboCourseId" form field.
		 */
		int WebcastCourseId;
		/**
		 * Passed through unchanged to the payment screen under "shortTitle".
		 */
		String shortTitle;

		public OrderConfirmRunnable(int WebcastCourseId, String shortTitle) {
			super();
			this.WebcastCourseId = WebcastCourseId;
			this.shortTitle = shortTitle;
		}

		@Override
		public void run() {
			// HttpUtil.post takes a list of maps, each holding a "key" and a "value" entry for one
			// form field.
			List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> WebcastCourseIdMap = new HashMap<String, String>();
			WebcastCourseIdMap.put("key", "ZhiboCourseId");
			WebcastCourseIdMap.put("value", WebcastCourseId + "");
			mapList.add(WebcastCourseIdMap);


			try {
				// HttpUtil.post runs inside run(), and every change to the screen is posted back
				// with runOnUiThread.
				String result = HttpUtil.post(
						getString(R.string.url_Zhibo_ZhiboOrderConfirm),
						mapList);
				Log.v("OrderConfirmRunnable", "result::" + result);
				final JSONObject jsonObject = new JSONObject(result);

				LivePlayListActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						// MsgCode 1 means the order was created; any other code shows the server's
						// Msg text, and mMyDialog is dismissed in every outcome.
						if (jsonObject.optInt("MsgCode") == 1) {
							MyToast.show(LivePlayListActivity.this, "订单生成成功",
									1000);
							String orderName = jsonObject.optString("OrderName");
							String ExpireDesc = jsonObject
									.optString("ExpireDesc");
							String ExpireDate = jsonObject
									.optString("ExpireDate");

							double zhifumoney = jsonObject
									.optDouble("OrderPaymentAmount");
							Intent intent = new Intent(
									LivePlayListActivity.this,
									SecureOnePayChoiceActivity.class);
							// The payment amount is shown with two decimals, so 12.5 becomes
							// "12.50"; the raw response string is forwarded whole as "post".
							DecimalFormat df = new DecimalFormat("0.00");
							intent.putExtra("money", df.format(zhifumoney));
							intent.putExtra("post", result);
							intent.putExtra("shortTitle", shortTitle);
							startActivityForResult(intent,273);
						} else {
							MyToast.show(LivePlayListActivity.this,
									jsonObject.optString("Msg"), 1000);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				// A network, parse or other error shows a generic order-error toast and still
				// dismisses mMyDialog.
				LivePlayListActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MyToast.show(LivePlayListActivity.this, "订单生成异常",
								1000);
						mMyDialog.dismiss();

					}
				});
			}
		}
	}

	// 实现了FragmentPagerAdapter
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment stored at that index of list, so positions 0 and 1 are the
			// today and upcoming pages.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	private void initXNzhixun(){
		 // The drag limit is the full screen width and the screen height minus INIT_HEIGHT_NUM (50
		 // px); a 1920 px tall screen gives a bottom limit of 1870.
		 dm = getResources().getDisplayMetrics();
		 screenWidth = dm.widthPixels;
		 screenHeight = dm.heightPixels-INIT_HEIGHT_NUM;
	}
	
	private final int INIT_NUM = 0;
	/**
	 * lastX and lastY hold the previous touch point for step-by-step deltas; oldX and oldY hold
	 * the press point; newX and newY hold the release point.
	 */
	private int lastX,lastY,oldX,oldY,newX,newY;
	private boolean moved = false;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Last clamped bounds from a move, used by the release handler to snap the icon; they stay 0
	 * until the first move.
	 */
	private int mleft=0;
	private int mright=0;
	private int mbottom=0;
	private int mtop=0;
	private final int INIT_HEIGHT_NUM = 50;
	private void initDragBtn(){
		// Dragging moves the icon by raw screen deltas, clamped to the screen; release snaps it to
		// the nearest side edge and treats a small total movement as a tap.
		im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int rawX, rawY;
				int dx, dy;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();
					oldX = lastX;
					oldY = lastY;
					break;
				case MotionEvent.ACTION_MOVE:
					rawX = (int) event.getRawX();
					rawY = (int) event.getRawY();
					// A move event with no change since the last point leaves the icon in place
					// and clears moved.
					if (rawX == lastX && rawY == lastY) {
						moved = false;
						break;
					}
					dx = rawX - lastX;
					dy = rawY - lastY;

					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;

					// Clamping keeps the width fixed: on a 1080 px screen with a 100 px icon, a
					// right edge of 1150 becomes 1080 and the left edge 980.
					if (left < INIT_NUM) {
						left = INIT_NUM;
						right = left + v.getWidth();
					}

					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}

					if (top < INIT_NUM) {
						top = INIT_NUM;
						bottom = top + v.getHeight();
					}

					if (bottom > screenHeight) {
						bottom = screenHeight ;
						top = bottom - v.getHeight();
					}

					mleft = left;
					mright = right;
					mbottom = bottom;
					mtop = top;
					// The reference point advances after each move, so the next delta is measured
					// from here and not from the press point.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					v.layout(left, top, right, bottom);

					moved = true;
					break;
				case MotionEvent.ACTION_UP:
					// Snapping runs only after at least one move has stored bounds: a right edge
					// past half the width (540 on a 1080 px screen) goes to the right edge,
					// anything else to x 0.
					if (mright != 0 || mleft != 0) {
						if (mright > (screenWidth / 2)) {
							mright = screenWidth;
							mleft = mright - v.getWidth();
						} else {
							mleft = 0;
							mright = mleft + v.getWidth();
						}

						v.layout(mleft, mtop, mright, mbottom);
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
					}

					newX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					newY = (int) event.getRawY();
					Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = "
							+ (newY - oldY));
					// 移动距离很小时视为点击
					if (Math.abs(newX - oldX) < 10
							&& Math.abs(newY - oldY) < 10) {
						Log.v("MoveXiaoNeng", "start :: success");
						//统计点击事件的发生次数
						MobclickAgent.onEvent(LivePlayListActivity.this,
								"Live_play_zhixun");
						
						//统计在线咨询
						MobclickAgent.onEvent(LivePlayListActivity.this,
								"xiaoneng_zhixun");
						XNConfig.StartXNActivity(LivePlayListActivity.this);
					}
					break;

				default:
					break;
				}
				// Returns the moved flag, which is true only when the latest move event actually
				// shifted the icon.
				return moved;
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 273 are only logged here, whichever screen returned them.
		if(requestCode==273&&resultCode==RESULT_OK){
			Log.v("onActivityResult", "Success--onActivityResult--LivePlayMain");
		   }
	   }

}
