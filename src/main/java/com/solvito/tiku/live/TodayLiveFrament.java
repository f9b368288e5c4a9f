/*
 * Shows today's live courses in a pull-to-refresh list and lets the user book, cancel or join each
 * one. LiveCourseListRunnable fetches and parses the course list off the UI thread, then hands it
 * to mHandler, which replaces mLivePlayInfoList, redraws the adapter and reports the list to the
 * host LivePlayListActivity. The list is reloaded on every onResume, on pull-down, and after a
 * screen opened with request code 273 returns RESULT_OK. Tapping a row's state icon updates that
 * LivePlayInfo and the shared ExamApplication.listLivePlayInfo at once, then sends the change to
 * the server with OrderCurserRunnable. If that request fails, the shared list is put back and the
 * whole list is reloaded.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.activity.WebviewActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodayLiveFrament extends Fragment implements View.OnClickListener{

	/**
	 * Rows the adapter draws. Only the mHandler callbacks replace its contents, using a list built
	 * on the worker thread, so the adapter never sees a half-filled list.
	 */
	private List<LivePlayInfo> mLivePlayInfoList;
	private LivePlayAdapter mLivePlayAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private MyDialog mMyDialog;
	/**
	 * Message codes that the worker runnables send to mHandler for a parsed list or a failed load.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private LayoutInflater inflater;
	private TextView mTvLiveNo;
	private ImageView mImListEmpty;
	private ImageView mImListEmptyTwo;
	private Animation mPanimation;
	private Animation mDanimation;
	private CancelDialog mCancelDialog;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The views are looked up here, before initData and onRefreshScrollViewListener use
		// mPullToRefreshListView.
		View view = inflater.inflate(R.layout.fragment_today_live_list,null);
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.list);
		mTvLiveNo = (TextView)view.findViewById(R.id.tv_live_no);
		mImListEmpty = (ImageView)view.findViewById(R.id.im_list_empty);
		mImListEmptyTwo = (ImageView)view.findViewById(R.id.im_list_empty_two);
		mImListEmpty.setOnClickListener(this);
		mTvLiveNo.setOnClickListener(this);
		mImListEmptyTwo.setOnClickListener(this);
		// initData must run before any load finishes, because mHandler fills the list and calls
		// the adapter and loading dialog that it creates.
		initData();
		onRefreshScrollViewListener();
		initMember();
		return view;
	}

	private void initMember() {
		// Both animations load the same resource. The booking and the cancelling row effects each
		// play their own instance, and every row shares these two.
		mPanimation= AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
		mDanimation= AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
	}

	private void initData() {
		mLivePlayInfoList = new ArrayList<LivePlayInfo>();
		mLivePlayAdapter = new LivePlayAdapter();
		mPullToRefreshListView.setAdapter(mLivePlayAdapter);
		// The loading dialog shown here stays open until mHandler gets either Success or Failed.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);
		mMyDialog.setTextTip("正在加载数据");
		mMyDialog.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();	
		Log.v("onActivityResult", "onResume()");
		// The list is fetched again on every resume, including the first, so returning from other
		// screens also shows fresh booking states.
		Utils.executeTask(new LiveCourseListRunnable());
		
	}

	@Override
	public void onClick(View v) {
		// The empty-list text and both empty images all send the user to the host's nearby-live
		// view. The cast assumes the host is LivePlayListActivity.
		switch (v.getId()) {
		 case R.id.tv_live_no:
		 case R.id.im_list_empty:
		 case R.id.im_list_empty_two:
			 ((LivePlayListActivity)getActivity()).onLookNearLive();
			 break;
		}
	}
	

	/**
	 * 下拉刷新
	 */
	private void onRefreshScrollViewListener() {
		this.mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Pulling down reloads the whole list. Pull-up does nothing, so no further
						// pages are loaded.
						Utils.executeTask(new LiveCourseListRunnable());
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {

					}

				});
	}
	
	/**
	 * Opens a live session. It is blocked only when the course needs a booking to join the room
	 * and the user has not booked. Otherwise it uses the web page when OpenWebAndroid is set, or
	 * PlayerLiveActivity with the course passed as "liveinfo".
	 */
	private void IntentLivePlay(LivePlayInfo livePlayInfo) {
		//是否预约,是否可观看直播 0-不可以 1-可观看直播
		if(livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsBookingJoinRoom() == 1) {
			CustomToast.show(getActivity(), "抱歉，您未预约！");
			return;
		}
		if(livePlayInfo.isOpenWebAndroid()) {
			startWebLive(livePlayInfo);
		} else {
			Intent intent = new Intent();
			intent.putExtra("Flag", true);
			intent.putExtra("liveinfo", livePlayInfo);
			intent.setClass(getActivity(), PlayerLiveActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Shows mImListEmpty only when the list is not empty and every course has ended (3) or is
	 * fully booked (5). Example: states [3, 5] show it, and [3, 0] hide both images. An empty list
	 * hides only the first image and leaves mImListEmptyTwo as it was.
	 */
	protected void refreshBtnState() {
		if(mLivePlayInfoList == null || mLivePlayInfoList.size() == 0) {
			mImListEmpty.setVisibility(View.GONE);
			return;
		}
		boolean Flag = false;
		for (int i = 0; i < mLivePlayInfoList.size(); i++) {
			LivePlayInfo livePlayInfo = mLivePlayInfoList.get(i);
			if( (livePlayInfo.getPlayState() != 3) && (livePlayInfo.getPlayState() != 5)) {
				Flag = true;
				break;
			}
		}
		if(Flag) {
			mImListEmpty.setVisibility(View.GONE);
			mImListEmptyTwo.setVisibility(View.GONE);
		} else {
			mImListEmpty.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * 观看web直播
	 * @param livePlayInfo
	 */
	private void startWebLive(LivePlayInfo livePlayInfo) {
		// An empty nickname falls back to the user name, which is then masked if it looks like a
		// phone number.
		String nickName = ExamApplication.getAccountInfo().nickName;
		if("".equals(nickName)) {
			nickName = ExamApplication.getAccountInfo().userName;
		}
		boolean mobile = Utils.isPhone1(nickName);
		if(mobile) {
			try {
				// An 11-character number keeps its first 3 and last 4 characters. Example:
				// "12345678901" becomes "123****8901". A shorter value throws, and the name is
				// left unmasked.
				nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
        intent.putExtra("Type","Live");
        intent.putExtra("Title",livePlayInfo.getShortSlogan());
        // The nickname is URL-encoded because it can hold non-ASCII text and sits in the query
        // string.
        intent.putExtra("Url",livePlayInfo.getLiveUrl() + "?nickName=" + Uri.encode(nickName));
        intent.setClass(getActivity(), WebviewActivity.class);
		// Request code 273 is shared with the booking screens, so a RESULT_OK from the web page
		// also reloads the list.
		startActivityForResult(intent, 273);
	}
	
	/**
	 * 获取预约返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 273 comes from the web live page, the paid-booking detail screen opened by a row's
		// price label, or CancelDialog. Any of them returning RESULT_OK counts as a booking and
		// reloads the list.
		if(requestCode == 273) {
			if(resultCode == Activity.RESULT_OK) {
				Log.v("onActivityResult", "Success--onActivityResult--TodayLive");
				CustomToast.show(getActivity(), "预约成功~");
				Utils.executeTask(new LiveCourseListRunnable());
			}
		}
		
	}
	
	/**
	 * 未预约提示弹出框
	 *
	 */
	class CancelDialog extends Dialog implements android.view.View.OnClickListener {
		Activity content;
		LivePlayInfo livePlayInfo;
		TextView tvNegative, tvPositive, tvTitle;
		public CancelDialog(Activity context, LivePlayInfo LivePlayInfo) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			// The window fills the screen, and tapping outside cannot dismiss the dialog, so the
			// user must pick one of the two buttons.
			getWindow().setLayout(android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.FILL_PARENT);
			setContentView(R.layout.view_cancel_dialog);
			setCanceledOnTouchOutside(false);
			content = context;
			livePlayInfo = LivePlayInfo;
			findViewById();
		}

		private void findViewById() {
			tvNegative = (TextView)findViewById(R.id.btn_negative);
			tvPositive = (TextView)findViewById(R.id.btn_positive);
			tvTitle = (TextView)findViewById(R.id.text_title);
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
				case R.id.btn_positive:
					dismiss();
					Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
					intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
					intent.putExtra("type", 1);
					// This calls the fragment's startActivityForResult, so the result comes back
					// to the fragment's onActivityResult and not to the dialog's activity.
					startActivityForResult(intent, 273);
					break;
			}
		}
		
	}
	
	/**
	 * Adapter over mLivePlayInfoList that reuses row views through ViewHolder. A row's look
	 * depends on PlayState, IsShowBookingNum, IsBooking and CoursePrice.
	 */
	class LivePlayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLivePlayInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mLivePlayInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ViewHolder viewHolder;
			// A new row finds its child views once and keeps them in the tag. Reused rows skip the
			// lookups, so every field below must be set again for the new course.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_live_play_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ImHeadPhoto = (ImageView) convertView.findViewById(R.id.ImHeadPhone);
				viewHolder.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
				viewHolder.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
				viewHolder.ImPlayState = (ImageView) convertView.findViewById(R.id.Im_play_state_name);
				viewHolder.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
				viewHolder.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
				viewHolder.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
				viewHolder.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
				viewHolder.TvAnimationAdd = (TextView) convertView.findViewById(R.id.live_near_animation_add);
				viewHolder.TvAnimationDifference = (TextView) convertView.findViewById(R.id.live_near_animation_difference);
				viewHolder.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
				viewHolder.TvRemainNumber = (TextView) convertView.findViewById(R.id.tv_remain_number);
				viewHolder.TvUpperLimitNumber = (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
				viewHolder.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);
				viewHolder.tv_live_buy = (TextView)convertView.findViewById(R.id.tv_live_buy);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
			viewHolder.TvSubjectName.setText(livePlayInfo.getSubjectName());
			viewHolder.TvPlayTime.setText(livePlayInfo.getPlayTime());
			viewHolder.TvTeacher.setText("主讲：" +livePlayInfo.getTeacherName());
			ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolder.ImHeadPhoto, Utils.optionshead);
			viewHolder.TvOrderNumber.setText(livePlayInfo.getBookingNum() + "");
			viewHolder.TvRemainNumber.setText(livePlayInfo.getRemainBookingNum() + "");
			viewHolder.TvUpperLimitNumber.setText(livePlayInfo.getLimitBookingNum() + "");
			// The price keeps up to two decimals. Example: 9.9 shows as "9.9元约".
			viewHolder.tv_live_buy.setText(new DecimalFormat("0.##").format(livePlayInfo.getCoursePrice()) + "元约");
			//0：未开始，1：预约中，2：直播中，3：已结束，5：预约满
			switch (livePlayInfo.getPlayState()) {
			case 0:
				viewHolder.ImPlayState.setImageResource(R.drawable.live_unorder);
				viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
				if(livePlayInfo.getIsShowBookingNum() == 0) {
					viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolder.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolder.LinOrderNumber.setVisibility(View.GONE);
					viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
				if(livePlayInfo.getIsShowBookingNum() == 0) {
					viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolder.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolder.LinOrderNumber.setVisibility(View.GONE);
					viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				viewHolder.ImPlayState.setImageResource(R.drawable.live_order);
				break;
			case 2:
				viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
				viewHolder.LinOrderNumber.setVisibility(View.GONE);
				viewHolder.LinOrderLimit.setVisibility(View.GONE);
				viewHolder.ImPlayState.setImageResource(R.drawable.live_on);
				break;
			case 3:
				viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
				viewHolder.LinOrderNumber.setVisibility(View.GONE);
				viewHolder.LinOrderLimit.setVisibility(View.GONE);
				viewHolder.ImPlayState.setImageResource(R.drawable.live_over);
				break;
			case 5:
				viewHolder.ImOrderFull.setVisibility(View.VISIBLE);
				if(livePlayInfo.getIsShowBookingNum() == 0) {
					viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolder.LinOrderLimit.setVisibility(View.GONE);
				} else {
					viewHolder.LinOrderNumber.setVisibility(View.GONE);
					viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				// In a full course the icon shows whether this user holds one of the places,
				// disabled when not booked.
				if(livePlayInfo.getIsBooking() == 0) {
					viewHolder.ImPlayState.setImageResource(R.drawable.live_un_order_disable);
				} else {
					viewHolder.ImPlayState.setImageResource(R.drawable.live_order);
				}
				break;
			default:
				break;
			}
			// A paid, unbooked course that has not started or ended shows the price label in place
			// of the state icon. Example: price 9.9, IsBooking 0, state 1 shows the label. With
			// state 2 or 3, or once booked, the icon shows again.
			if(livePlayInfo.getCoursePrice() > 0) {
				if(livePlayInfo.getIsBooking() == 0) {
					if(livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3 ) {
						viewHolder.tv_live_buy.setVisibility(View.VISIBLE);
						viewHolder.ImPlayState.setVisibility(View.GONE);
					} else {
						viewHolder.tv_live_buy.setVisibility(View.GONE);
						viewHolder.ImPlayState.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.tv_live_buy.setVisibility(View.GONE);
					viewHolder.ImPlayState.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.tv_live_buy.setVisibility(View.GONE);
				viewHolder.ImPlayState.setVisibility(View.VISIBLE);
			}
			
			// Listeners are set on every getView call, so a reused row drops the previous course's
			// handlers and captures this row's course and holder.
			viewHolder.tv_live_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(livePlayInfo.getPlayState() == 5) {
						CustomToast.show(getActivity(), "预约已满~");
					} else {
						//跳转课程详情预约
						Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
						intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
						intent.putExtra("type", 1);
						startActivityForResult(intent, 273);
					}
				}
			});
			
			viewHolder.ImPlayState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//状态 0--未开始--》未预约直播, 
					if(livePlayInfo.getPlayState() == 0) {
						// Times are in milliseconds because the loader multiplies the server's
						// second values by 1000. Before the start time, a tap books. After the end
						// time, it marks the course ended. In between, it marks the course live
						// and opens it.
						if(System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
							viewHolder.TvAnimationAdd.setVisibility(View.VISIBLE);
							viewHolder.TvAnimationAdd.startAnimation(mPanimation);
							// Hides the "+1" effect after about one second. No cancel is kept, so
							// the delayed hide still runs if the row is reused in the meantime.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									viewHolder.TvAnimationAdd.setVisibility(View.GONE);
								}
							}, 1000);
							CustomToast.show(getActivity(), "预约成功");
							// The shared booked list is checked first so the same course is not
							// added twice.
							if(!ExamApplication.listLivePlayInfo.contains(livePlayInfo)) {
								ExamApplication.listLivePlayInfo.add(livePlayInfo);
							}
							livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
							livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
							livePlayInfo.setIsBooking(1);
							// A limit of 0 means no cap, so the course stays in state 1 however
							// low the remaining count goes. Example: remaining 1 with limit 50
							// becomes 0, and the state becomes 5.
							if((livePlayInfo.getRemainBookingNum() <= 0) && (livePlayInfo.getLimitBookingNum() != 0)){
								livePlayInfo.setPlayState(5);
							} else {
								livePlayInfo.setPlayState(1);
							}
							// The flag is 0 to book and 1 to cancel. The counters set above stay
							// until the next list reload replaces them, which a failed request
							// starts.
							Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
						} else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()){
							CustomToast.show(getActivity(), "直播已结束,无法为您预约");
							livePlayInfo.setPlayState(3);
						} else {
							//可直播
							livePlayInfo.setPlayState(2);
							IntentLivePlay(livePlayInfo);
						}
					//已预约--》取消预约
					} else if(livePlayInfo.getPlayState() == 1) {
						// Paid bookings cannot be cancelled here, only free ones. A free cancel
						// undoes the counter changes made when booking.
						if(livePlayInfo.getCoursePrice() > 0) {
							CustomToast.show(getActivity(), "您已预约~");
							return;
						}
						viewHolder.TvAnimationDifference.setVisibility(View.VISIBLE);
						viewHolder.TvAnimationDifference.startAnimation(mDanimation);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								viewHolder.TvAnimationDifference.setVisibility(View.GONE);
							}
						}, 1000);
						CustomToast.show(getActivity(), "预约已取消");
						//执行减法功能
						livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
						livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
						livePlayInfo.setPlayState(0);
						livePlayInfo.setIsBooking(0);
						ExamApplication.listLivePlayInfo.remove(livePlayInfo);
						Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
					} else if(livePlayInfo.getPlayState() == 2) {
						if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()){
							CustomToast.show(getActivity(), "直播已结束");
							livePlayInfo.setPlayState(3);
						} else {
							//付费课程未预约时提示预约
							if(livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
								CancelDialog cancelDialog = new CancelDialog(getActivity(), livePlayInfo);
								cancelDialog.show();
							} else {
								IntentLivePlay(livePlayInfo);
							}
						}
					} else if(livePlayInfo.getPlayState() == 3) {
						CustomToast.show(getActivity(), "直播已结束");
					} else if(livePlayInfo.getPlayState() == 5) {
						// A full course can be cancelled only by a user who booked it for free.
						// The cancel frees one place and returns the course to state 0.
						if(livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
							viewHolder.TvAnimationDifference.setVisibility(View.VISIBLE);
							viewHolder.TvAnimationDifference.startAnimation(mDanimation);
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									viewHolder.TvAnimationDifference.setVisibility(View.GONE);
								}
							}, 1000);
							CustomToast.show(getActivity(), "预约已取消");
							//预约过,取消预约
							//执行减法功能
							livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
							livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
							livePlayInfo.setPlayState(0);
							livePlayInfo.setIsBooking(0);
							ExamApplication.listLivePlayInfo.remove(livePlayInfo);
							Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
						} else if(livePlayInfo.getIsBooking() == 1) {
							CustomToast.show(getActivity(), "您已预约~");
						} else {
							CustomToast.show(getActivity(), "预约已满");
						}
					}
					// Redraws every row so the changed state, counters and price label show at
					// once, without waiting for the server.
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * The child views of one inflated row, found once and kept in the row's tag.
	 */
	class ViewHolder {
		ImageView ImHeadPhoto;
		TextView TvSubjectName;
		TextView TvPlayTime;
		ImageView ImPlayState;
		TextView TvTeacher;
		RelativeLayout ReMain;
		LinearLayout LinOrderNumber;
		TextView TvOrderNumber;
		TextView TvAnimationAdd;
		TextView TvAnimationDifference;
		LinearLayout LinOrderLimit;
		TextView TvRemainNumber;
		TextView TvUpperLimitNumber;
		ImageView ImOrderFull;
		TextView tv_live_buy;
	}
	
	/**
	 * 预约或取消预约
	 *
	 */
	class OrderCurserRunnable implements Runnable {
		LivePlayInfo livePlayInfo;
		int flag;
		public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
			this.livePlayInfo = livePlayInfo;
			this.flag = flag;
		}
		@Override
		public void run() {
			// getString needs the fragment to be attached. A detached fragment sends nothing and
			// reverts nothing.
			if(!isAdded()) {
				return;
			}
			// The URL template is filled with the course ID and then the flag, in that order.
			String Url = String.format(
						getString(R.string.url_zhibo_booking), 
						livePlayInfo.getCourseID(),
						flag
					);
			HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(Url);
				String Context = httpDownload.getContent();	
				JSONObject jsonObject = new JSONObject(Context);
				//1表示有结果
				if(jsonObject.optInt("MsgCode") == 1) {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.v("OrderCurser", "Success");
						}
					});
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 失败时撤回共享的预约列表, 并按服务器重新加载这一行的状态和人数
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (flag == 0) {
						ExamApplication.listLivePlayInfo.remove(livePlayInfo);
					} else if (!ExamApplication.listLivePlayInfo.contains(livePlayInfo)) {
						ExamApplication.listLivePlayInfo.add(livePlayInfo);
					}
					// The shared list is rolled back even when detached. The toast and the reload
					// that restores the row's server state happen only while attached.
					if (isAdded()) {
						CustomToast.show(getActivity(), flag == 0 ? "预约失败" : "取消预约失败");
						Utils.executeTask(new LiveCourseListRunnable());
					}
				}
			});
		}
		
	}
 	/**
 	 * Downloads and parses the course list on a worker thread. The finished list goes to mHandler
 	 * as Success, and any non-1 MsgCode or exception sends Failed.
 	 */
 	class LiveCourseListRunnable implements Runnable {
		
		@Override
		public void run() {
			if(!isAdded()) {
				return;
			}
			String listURl = getString(R.string.url_zhibo_getCourseList);
			try {
				HttpDownload httpDownload = new HttpDownload(listURl);
				String Context = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(Context);
				if(jsonObject.optInt("MsgCode") == 1) {
					// getJSONObject and getJSONArray throw when the key is missing, which is
					// caught below and reported as Failed.
					JSONObject zhiboConfigJsonObject = jsonObject.getJSONObject("ZhiboConfig");
					//强制推广，0-否; 1-是
					ExamApplication.RapePushLive = zhiboConfigJsonObject.optBoolean("CompelPush");
					JSONArray jsonArray = jsonObject.getJSONArray("CourseList");
					List<LivePlayInfo> livePlayInfoList = new ArrayList<LivePlayInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						LivePlayInfo livePlayInfo = new LivePlayInfo();
						JSONObject liveJsonObject = jsonArray.getJSONObject(i);
						//播放流出错是否直接跳转到网页，0-否; 1-是
						livePlayInfo.setDefauleShowVideo(zhiboConfigJsonObject.optBoolean("DefauleShowVideo"));
						//是否打开网页版，0-否; 1-是
						livePlayInfo.setOpenWebAndroid(zhiboConfigJsonObject.optBoolean("OpenWebAndroid"));
						//预约数
						livePlayInfo.setBookingNum(liveJsonObject.optInt("BookingNum"));
						//结束日期
						livePlayInfo.setDataEndTime(liveJsonObject.optLong("dataEndTime") * 1000);
						//开始日期
						livePlayInfo.setDataStartTime(liveJsonObject.optLong("dataStartTime") * 1000);
						livePlayInfo.setDomain(liveJsonObject.optString("domain"));
						livePlayInfo.setJoinpwd(liveJsonObject.optString("JoinPassword"));
						livePlayInfo.setLiveUrl(liveJsonObject.optString("CourseUrl"));
						livePlayInfo.setNumber(liveJsonObject.optString("RoomNumber"));
						livePlayInfo.setPlayState(liveJsonObject.optInt("PlayState"));
						livePlayInfo.setPlayTime(liveJsonObject.optString("PlayTime"));
						//课程名称
						livePlayInfo.setSubjectName(liveJsonObject.optString("CourseTitle"));
						//老师名字
						livePlayInfo.setTeacherName(liveJsonObject.optString("TeacherName"));
						//头像
						livePlayInfo.setUrlPhoto(liveJsonObject.optString("TeacherUrl"));
						//课程id
						livePlayInfo.setCourseID(liveJsonObject.optInt("CourseID"));
						//直播简介
						livePlayInfo.setShortSlogan(liveJsonObject.optString("ShortTitle"));
						//预约上限
						livePlayInfo.setLimitBookingNum(liveJsonObject.optInt("LimitBookingNum"));
						//剩余预约数
						livePlayInfo.setRemainBookingNum(liveJsonObject.optInt("RemainBookingNum"));
						//是否显示预约数或剩余预约数,0显示预约数
						livePlayInfo.setIsShowBookingNum(liveJsonObject.optInt("IsShowBookingNum"));
						//是否可观看直播 0-不可以 1-可观看直播
						livePlayInfo.setIsBookingJoinRoom(liveJsonObject.optInt("IsBookingJoinRoom"));
						//是否预约 0-未预约 1-预约
						livePlayInfo.setIsBooking(liveJsonObject.optInt("IsBooking"));
						
						//预约活动价格
						livePlayInfo.setCoursePrice(liveJsonObject.optDouble("CoursePrice"));
						livePlayInfoList.add(livePlayInfo);
					}
					
					Message msg = new Message();
					msg.what = Success;
					msg.obj = livePlayInfoList;
					// The new list is passed whole in the message instead of filling
					// mLivePlayInfoList here, so that the list is never changed off the handler's
					// thread.
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
		
	}
	
 	/**
 	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so both
 	 * worker runnables use it to get back to that thread.
 	 */
 	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mMyDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				mLivePlayInfoList.clear();
				// clear then addAll replaces the contents but keeps the same list object, which
				// the adapter reads through the outer field.
				mLivePlayInfoList.addAll((Collection<? extends LivePlayInfo>) msg.obj);				
				mLivePlayAdapter.notifyDataSetChanged();
				//无课程信息提示
				if(mLivePlayInfoList.size() == 0) {
					mTvLiveNo.setVisibility(View.VISIBLE);
				} else {
					mTvLiveNo.setVisibility(View.GONE);
				}
				// The list and views above are updated even when detached. The host activity is
				// called only while attached, because getActivity would not return it otherwise.
				if (!isAdded()) {
					return;
				}
				if(mLivePlayInfoList != null) {
					((LivePlayListActivity)getActivity()).OnRefreshLive(mLivePlayInfoList);
					refreshBtnState();
				}
				break;
			case Failed:
				// A failed load keeps the old rows. It only closes the loading dialog and stops
				// the pull-to-refresh spinner.
				mMyDialog.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
}
