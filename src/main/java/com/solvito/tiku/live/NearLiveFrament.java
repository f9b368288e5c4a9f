/*
 * Shows upcoming live courses grouped by month in a pull-to-refresh expandable list, and lets the
 * user book or cancel a seat from each row. A background NearLiveDataRunnable fetches and parses
 * the course list, then hands a map of month labels and per-month course lists to mHandler. The
 * handler swaps them into mParentList and mHashMap, expands every group and refreshes the adapter.
 * NearLiveBaseAdapber draws rows from those two fields; its click handlers change the shown
 * LivePlayInfo and the shared ExamApplication.listLivePlayInfo at once, then OrderCurserRunnable
 * sends the change and reloads the list if it fails. Priced courses instead open
 * LiveCourseDetailDialog, and an OK result from it triggers a reload.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearLiveFrament extends Fragment {

	private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ExpandableListView mExpandableListView;
    private TextView mTvLiveNo;
	private NearLiveBaseAdapber mNearLiveBaseAdapber;
	/**
	 * Both animations are loaded from the same resource as separate objects: one plays on
	 * TvAnimationAdd after booking, the other on TvAnimationDifference after cancelling.
	 */
	private Animation mPanimation,mDanimation;
	private MyDialog mMyDialog;

	/**
	 * Message code for a parsed list, also reused as the request code when starting
	 * LiveCourseDetailDialog, so onActivityResult matches on it.
	 */
	private final int Success = 0X111;
	/**
	 * Message code for a load whose MsgCode isn't 1 or that threw; the handler only ends the
	 * refresh spinner and toasts, so the rows already shown stay.
	 */
	private final int Failed = 0X222;

	/**
	 * Month labels in display order; a group position indexes into this list, and the label there
	 * is the key into mHashMap for that group's children, so the two must come from the same load.
	 */
	private List<String> mParentList;
	private HashMap<String, List<LivePlayInfo>> mHashMap;

	/**
	 * Runs on the thread that built the fragment, so the background loaders reach the views only
	 * by sending messages here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				// The map holds the keys ParentList and HashMap. When the server's CourseList is
				// empty the loader puts neither key, so both lookups below give null and the empty
				// label shows.
				HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
				mPullToRefreshExpandableListView.onRefreshComplete();
				if (hashMap != null) {
					if (mParentList == null
							|| mHashMap == null) {
						mTvLiveNo.setVisibility(View.VISIBLE);
						break;
					}
					// mParentList is cleared in place and refilled, since it is the same object
					// the adapter reads; mHashMap is simply replaced by the parsed map.
					mParentList.clear();
					mHashMap.clear();
					List<String> parentListCache = (List<String>) hashMap
							.get("ParentList");
					mHashMap = (HashMap<String, List<LivePlayInfo>>) hashMap
							.get("HashMap");
					if (parentListCache != null && mHashMap != null) {
						mTvLiveNo.setVisibility(View.GONE);
						mParentList.addAll(parentListCache);
						// getGroupCount is mParentList's size, now the new month count; expanding
						// each group here, with group clicks consumed, keeps every month open.
						for (int i = 0; i < mNearLiveBaseAdapber.getGroupCount(); i++) {
							mExpandableListView.expandGroup(i);
						}
					} else {
						mTvLiveNo.setVisibility(View.VISIBLE);
					}
				}else{
					mTvLiveNo.setVisibility(View.VISIBLE);
				}

				// Redraws from whatever the fields now hold, an empty list included.
				mNearLiveBaseAdapber.notifyDataSetChanged();
				break;
			case Failed:
				mPullToRefreshExpandableListView.onRefreshComplete();
                MyToast.show(getActivity(), "数据加载失败", 1000);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_live_list, null);
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.expandable_listView);
        // The inner ExpandableListView gets the adapter and listeners, while the pull-to-refresh
        // wrapper supplies the pull gesture and the spinner.
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        mExpandableListView.setGroupIndicator(null);
        mTvLiveNo = (TextView) view.findViewById(R.id.tv_live_no);
		// initData needs mExpandableListView set above, since it attaches the adapter and starts
		// the first load.
		initData();
		initMember();
		onRefreshScrollViewListener();
		expandableListViewClick();
		return view;
	}

	private void expandableListViewClick() {
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
				// Returning true consumes every group click, so a month can't be collapsed after
				// the handler expands it.
				return true;
			}
		});
	}
	
	private void 	onRefreshScrollViewListener(){
		mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Fresh containers are created for each pull, and the list is told it is empty. The
				// handler fills them once the load finishes.
				mParentList = new ArrayList<String>();
				mHashMap = new HashMap<String, List<LivePlayInfo>>();
				mNearLiveBaseAdapber.notifyDataSetChanged();
				Utils.executeTask(new NearLiveDataRunnable());
			}
		});
	}

	private void initMember() {
		mPanimation=AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
		mDanimation=AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
	}

	private void initData() {

		// Starts with empty containers so the adapter reports zero groups until the first load
		// arrives.
		mParentList = new ArrayList<String>();
		mHashMap = new HashMap<String, List<LivePlayInfo>>();
		mNearLiveBaseAdapber = new NearLiveBaseAdapber();
        mExpandableListView.setAdapter(mNearLiveBaseAdapber);
		Utils.executeTask(new NearLiveDataRunnable());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success doubles as the request code passed to startActivityForResult from the price
		// button; only an OK result from that screen reloads the list from scratch.
		if (requestCode == Success) {
			if (resultCode == Activity.RESULT_OK) {
				Log.v("onActivityResult", "refresh -- ");
				mParentList = new ArrayList<String>();
				mHashMap = new HashMap<String, List<LivePlayInfo>>();
				mNearLiveBaseAdapber.notifyDataSetChanged();
				Utils.executeTask(new NearLiveDataRunnable());
			}
		}
	}

	class NearLiveDataRunnable implements Runnable {

		@Override
		public void run() {
			// A task that runs after the fragment has left its activity stops here, because
			// getString needs an attached fragment.
			if (!isAdded()) {
				return;
			}

			String httpUrl = getString(R.string.url_zhibo_getYuGaoList);
			try {
				HttpDownload httpDownload = new HttpDownload(httpUrl);
				String str = httpDownload.getContent();

				JSONObject jsonObject = new JSONObject(str);
				// Any MsgCode other than 1 counts as a failed load; a missing key or bad JSON
				// throws and also ends in Failed.
				int msgCode = jsonObject.getInt("MsgCode");
				if (msgCode == 1) {
					List<String> parentList = new ArrayList<String>();
					HashMap<String, List<LivePlayInfo>> hashMapCache = new HashMap<String, List<LivePlayInfo>>();
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					JSONArray jsonArray = jsonObject.getJSONArray("CourseList");

					// Three levels are walked: months in CourseList, days in each month's DayList,
					// and courses in each day's CourseList. Every course of a month lands in one
					// flat list in day order.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectF = jsonArray.getJSONObject(i);
						JSONArray jsonArrayMonth = jsonObjectF.getJSONArray("DayList");

							List<LivePlayInfo> livePlayInfoList = new ArrayList<LivePlayInfo>();

							for (int j = 0; j < jsonArrayMonth.length(); j++) {


							JSONObject jsonObjectDay = jsonArrayMonth.getJSONObject(j);
							JSONArray JSONArrayDay = jsonObjectDay.getJSONArray("CourseList");

							for (int k = 0; k < JSONArrayDay.length(); k++) {
								LivePlayInfo livePlayInfo = new LivePlayInfo();
								JSONObject liveJsonObject = JSONArrayDay.getJSONObject(k);

								// Only a day's first course gets the day label; the adapter hides
								// the day view when the label is empty, so each day heads its run
								// of rows once.
								if (k == 0) {
									livePlayInfo.setOrderDay(jsonObjectDay.optString("day"));
								}
								// Every course in the month's last day is marked, and the adapter
								// uses the mark to lay out the connector lines at the bottom of
								// the group.
								if (j == jsonArrayMonth.length() - 1){
									livePlayInfo.setLastLine(true);
								}
								livePlayInfo.setBookingNum(liveJsonObject.optInt("BookingNum"));
								// Times arrive in seconds and are stored in milliseconds so the
								// click handler can compare them with System.currentTimeMillis;
								// 1700000000 becomes 1700000000000.
								livePlayInfo.setDataEndTime(liveJsonObject.optLong("dataEndTime") * 1000);
								livePlayInfo.setDataStartTime(liveJsonObject.optLong("dataStartTime") * 1000);
								livePlayInfo.setDomain(liveJsonObject.optString("domain"));
								livePlayInfo.setJoinpwd(liveJsonObject.optString("JoinPassword"));
								livePlayInfo.setLiveUrl(liveJsonObject.optString("CourseUrl"));
								livePlayInfo.setNumber(liveJsonObject.optString("RoomNumber"));
								livePlayInfo.setPlayState(liveJsonObject.optInt("PlayState"));
								livePlayInfo.setPlayTime(liveJsonObject.optString("PlayTime"));
								livePlayInfo.setSubjectName(liveJsonObject.optString("CourseTitle"));
								livePlayInfo.setTeacherName(liveJsonObject.optString("TeacherName"));
								livePlayInfo.setUrlPhoto(liveJsonObject.optString("TeacherUrl"));
								livePlayInfo.setCourseID(liveJsonObject.optInt("CourseID"));
								livePlayInfo.setShortSlogan(liveJsonObject.optString("ShortTitle"));
								livePlayInfo.setLimitBookingNum(liveJsonObject.optInt("LimitBookingNum"));
								livePlayInfo.setRemainBookingNum(liveJsonObject.optInt("RemainBookingNum"));
								livePlayInfo.setIsShowBookingNum(liveJsonObject.optInt("IsShowBookingNum"));
								livePlayInfo.setIsBookingJoinRoom(liveJsonObject.optInt("IsBookingJoinRoom"));
								livePlayInfo.setIsBooking(liveJsonObject.optInt("IsBooking"));
								livePlayInfo.setCoursePrice(liveJsonObject.optDouble("CoursePrice"));
								livePlayInfoList.add(livePlayInfo);
							}
						}
							// The month string is both the group label and the map key. If two
							// months share a label, the later list overwrites the earlier one in
							// the map while the label is listed twice, so both groups show the
							// later courses.
							parentList.add(jsonObjectF.optString("month"));
							hashMapCache.put(jsonObjectF.optString("month"),
									livePlayInfoList);
							// These two puts repeat for each month with the same objects, so the
							// message carries the finished lists; with no months they never run
							// and the map stays empty.
							hashMap.put("ParentList", parentList);
							hashMap.put("HashMap", hashMapCache);

					}
					Message msg = new Message();
					msg.what = Success;
					msg.obj = hashMap;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}

		}

	}

	/**
	 * Groups are the month labels in mParentList and children are the LivePlayInfo entries stored
	 * under that label in mHashMap. Both fields are read afresh on each call, so replacing them
	 * takes effect at the next notifyDataSetChanged.
	 */
	class NearLiveBaseAdapber extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int arg1) {
			return null;
		}

		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition,
				 final int childPosition, boolean arg2, View convertView,
				ViewGroup arg4) {
			ViewHolder viewHolder;
			// Rows are recycled: a new row finds its views once into a ViewHolder kept as its tag,
			// a reused row gets that holder back, and every view below is set again so nothing
			// from an earlier course carries over.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_live_near_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ImHeadPhoto = (ImageView) convertView.findViewById(R.id.ImHeadPhone);
				viewHolder.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
				viewHolder.TvPlayTime= (TextView) convertView.findViewById(R.id.tv_play_time);
				viewHolder.ImPlayState = (ImageView) convertView.findViewById(R.id.Im_play_state_name);
				viewHolder.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
				viewHolder.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
				viewHolder.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
				viewHolder.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
				viewHolder.TvDay = (TextView) convertView.findViewById(R.id.tv_near_day);
				viewHolder.TvButtom = (TextView) convertView.findViewById(R.id.lin_below);
				viewHolder.TvTop = (TextView) convertView.findViewById(R.id.lin_top);
				viewHolder.TvAnimationAdd = (TextView) convertView.findViewById(R.id.live_near_animation_add);
				viewHolder.TvAnimationDifference= (TextView) convertView.findViewById(R.id.live_near_animation_difference);
				viewHolder.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
				viewHolder.TvRemainNumber= (TextView) convertView.findViewById(R.id.tv_remain_number);
				viewHolder.TvUpperLimitNumber= (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
				viewHolder.ImOrderFull= (ImageView) convertView.findViewById(R.id.im_order_full);
				viewHolder.tv_live_buy= (TextView) convertView.findViewById(R.id.tv_live_buy);
				convertView.setTag(viewHolder);
			}else{
				viewHolder= (ViewHolder) convertView.getTag();
			}
			// Looks up the course by month label, then by child index.
			final LivePlayInfo livePlayInfo = mHashMap.get(
					mParentList.get(groupPosition)).get(childPosition);
			viewHolder.TvSubjectName.setText(livePlayInfo.getSubjectName());
			viewHolder.TvPlayTime.setText(livePlayInfo.getPlayTime());
			viewHolder.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
			ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolder.ImHeadPhoto, Utils.optionshead);
			viewHolder.TvOrderNumber.setText(livePlayInfo.getBookingNum() + "");
			viewHolder.TvDay.setText(livePlayInfo.getOrderDay());
			// 剩余数量
			viewHolder.TvRemainNumber.setText(livePlayInfo.getRemainBookingNum() + "");
			// 预约数量上限
			viewHolder.TvUpperLimitNumber.setText(livePlayInfo.getLimitBookingNum() + "");
			// The price keeps up to two decimals, so 99.9 shows as 99.9.
			viewHolder.tv_live_buy.setText(new DecimalFormat("0.##").format(livePlayInfo.getCoursePrice()) + "元约");

			// An empty day label means the row isn't the first course of its day, so the day
			// heading collapses.
			if (livePlayInfo.getOrderDay().equals("")){
				viewHolder.TvDay.setVisibility(View.GONE);
			}else{
				viewHolder.TvDay.setVisibility(View.VISIBLE);
			}
			// TvTop and TvButtom are the connector lines above and below a row. In the month's
			// last day both are hidden, except the top line of a day's first row that isn't the
			// group's first, which joins it to the day before. Elsewhere the group's first row has
			// no top line and its last row no bottom line.
			if (livePlayInfo.isLastLine()){
				viewHolder.TvButtom.setVisibility(View.INVISIBLE);
				viewHolder.TvTop.setVisibility(View.INVISIBLE);
				if (!livePlayInfo.getOrderDay().equals("") && !(childPosition == 0)){
					viewHolder.TvTop.setVisibility(View.VISIBLE);
				}
			}else{
				if (childPosition == 0){
					viewHolder.TvTop.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.TvTop.setVisibility(View.VISIBLE);
				}
				if (mHashMap.get(mParentList.get(groupPosition)).size() == childPosition + 1){
					viewHolder.TvButtom.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.TvButtom.setVisibility(View.VISIBLE);
				}
			}



			// States as the click logic uses them: 0 bookable, 1 booked, 2 live now, 3 ended, 5
			// full. Only 0, 1 and 5 show a count area, which is the booked total when
			// IsShowBookingNum is 0 and remaining over limit otherwise.
			switch (livePlayInfo.getPlayState()) {
			case 0:
				viewHolder.ImPlayState.setImageResource(R.drawable.live_unorder);
				viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
				//切换显示预约人数 or 预约剩余人数
				if (livePlayInfo.getIsShowBookingNum() == 0){
					viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolder.LinOrderLimit.setVisibility(View.GONE);
				}else {
					viewHolder.LinOrderNumber.setVisibility(View.GONE);
					viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
				if (livePlayInfo.getIsShowBookingNum() == 0){
					viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
					viewHolder.LinOrderLimit.setVisibility(View.GONE);
					}else {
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
					// 切换显示预约人数 or 预约剩余人数
					if (livePlayInfo.getIsShowBookingNum() == 0) {
						viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
						viewHolder.LinOrderLimit.setVisibility(View.GONE);
					} else {
						viewHolder.LinOrderNumber.setVisibility(View.GONE);
						viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
					}
					// A full course shows the booked icon only if this user holds a seat;
					// otherwise it shows the disabled icon.
					if (livePlayInfo.getIsBooking() == 0) {
						viewHolder.ImPlayState.setImageResource(R.drawable.live_un_order_disable);
					}else{
						viewHolder.ImPlayState.setImageResource(R.drawable.live_order);
					}
					break;
			default:
				break;
			}

			// A priced course the user hasn't booked, and that is neither live nor ended, shows
			// the price button in place of the state icon. For example, price 99.9 with IsBooking
			// 0 and state 5 shows the button, and tapping it reports the course full.
			if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0 && !(livePlayInfo.getPlayState() == 2) && !(livePlayInfo.getPlayState() == 3)){
				viewHolder.tv_live_buy.setVisibility(View.VISIBLE);
				viewHolder.ImPlayState.setVisibility(View.GONE);
			}else {
				viewHolder.tv_live_buy.setVisibility(View.GONE);
				viewHolder.ImPlayState.setVisibility(View.VISIBLE);
			}

			// Listeners are set on every bind so a recycled view acts on the course it now shows,
			// captured as livePlayInfo.
			viewHolder.tv_live_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (livePlayInfo.getPlayState() == 5){
						CustomToast.show(getActivity(),"预约已满~");
						return;
					}
					Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
					intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
					intent.putExtra("type",1);
					startActivityForResult(intent, Success);
				}
			});

			viewHolder.ImPlayState.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Booking is only possible before the start time. Between start and end the
					// row becomes live-now, and after the end it becomes ended.
					if (livePlayInfo.getPlayState() == 0) {
						if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
							viewHolder.TvAnimationAdd.setVisibility(View.VISIBLE);
							viewHolder.TvAnimationAdd.startAnimation(mPanimation);
							new Handler().postDelayed(new Runnable(){  
								public void run(){  
									viewHolder.TvAnimationAdd.setVisibility(View.GONE);
								}
							}, 1000); 
							CustomToast.show(getActivity(),
									"预约成功");
							if (!ExamApplication.listLivePlayInfo
									.contains(livePlayInfo)) {
								ExamApplication.listLivePlayInfo
										.add(livePlayInfo);
							}
							livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
							livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
							livePlayInfo.setIsBooking(1);
							// A zero limit means no cap, so the state stays 1 even when remaining
							// drops to zero or below. For example, limit 30 with remaining 1 gives
							// remaining 0 and state 5, while limit 0 with remaining 0 gives
							// remaining -1 and state 1.
							if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0){
								livePlayInfo.setPlayState(5);
							}else {
								livePlayInfo.setPlayState(1);
							}
							// The local counts and state change before the request is sent. A
							// failed request reloads the list, which puts them back.
							Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
						} else if (System.currentTimeMillis() > livePlayInfo
								.getDataEndTime()) {
							CustomToast.show(getActivity(),
									"直播已结束,无法为您预约");
							livePlayInfo.setPlayState(3);
						} else {
							livePlayInfo.setPlayState(2);
							CustomToast.show(getActivity(),
									"服务器错误");
						}
					} else if (livePlayInfo.getPlayState() == 1) {
						// Paid bookings can't be cancelled from the list; only free ones reach the
						// reversal below.
						if (livePlayInfo.getCoursePrice() > 0){
							CustomToast.show(getActivity(),
									"您已预约~");
							return;
						}
						viewHolder.TvAnimationDifference.setVisibility(View.VISIBLE);
						viewHolder.TvAnimationDifference.startAnimation(mDanimation);
						new Handler().postDelayed(new Runnable(){  
							public void run(){  
								viewHolder.TvAnimationDifference.setVisibility(View.GONE);
							}
						}, 1000); 
						CustomToast.show(getActivity(), "预约已取消");
						// Cancelling undoes each booking step: the counts move back by one, state
						// and IsBooking go to 0, the course leaves the shared list, and the server
						// call goes out with flag 1.
						livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
						livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
						livePlayInfo.setPlayState(0);
						livePlayInfo.setIsBooking(0);
						ExamApplication.listLivePlayInfo.remove(livePlayInfo);
						Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
					} else if (livePlayInfo.getPlayState() == 2) {
						// A live course is marked ended once its end time has passed; before that
						// a tap only shows an error toast.
						if (System.currentTimeMillis() > livePlayInfo
								.getDataEndTime()) {
							CustomToast.show(getActivity(),
									"直播已结束");
							livePlayInfo.setPlayState(3);
						} else {
							CustomToast.show(getActivity(),
									"服务器错误");
						}
					} else if (livePlayInfo.getPlayState() == 3) {
						CustomToast.show(getActivity(),"直播已结束");
					}else if (livePlayInfo.getPlayState() == 5){
						// A full course can be cancelled only by a user holding a free booking;
						// that frees a seat, so the course returns to state 0 like a normal
						// cancel.
						if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0){
							viewHolder.TvAnimationDifference.setVisibility(View.VISIBLE);
							viewHolder.TvAnimationDifference.startAnimation(mDanimation);
							new Handler().postDelayed(new Runnable(){
								public void run(){
									viewHolder.TvAnimationDifference.setVisibility(View.GONE);
								}
							}, 1000);
							CustomToast.show(getActivity(),
									"预约已取消");
							livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
							livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
							livePlayInfo.setPlayState(0);
							livePlayInfo.setIsBooking(0);
							ExamApplication.listLivePlayInfo.remove(livePlayInfo);
							Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
						}else{
							if (livePlayInfo.getIsBooking() == 1){
								CustomToast.show(getActivity(),"您已预约~");
							}else{
								CustomToast.show(getActivity(),"预约已满");
							}

						}
					}
					// Redraws every row so the changed state, counts and buy button show; taps
					// that changed nothing, such as on an ended course, also trigger it.
					NearLiveBaseAdapber.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Counts a month's children by looking up its list under the label at that position.
			return mHashMap.get(mParentList.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mParentList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mParentList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int position,  boolean isExpanded,
				View view, ViewGroup parent) {

			// Group rows are reused as they come; only the month text is set again.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_near_live_group, null);
			}
			TextView tvMonth = (TextView) view.findViewById(R.id.tv_month);
			tvMonth.setText(mParentList.get(position));
			return view;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			// Rows aren't selectable; booking happens only through the buy button and state icon
			// listeners.
			return false;
		}
		
	}
	
	// 预约(flag 0)或取消预约(flag 1)直播课程
	class OrderCurserRunnable implements Runnable {
		LivePlayInfo livePlayInfo;
		int flag;

		/**
		 * flagOrder goes into the booking URL: the click handlers pass 0 to book and 1 to cancel.
		 */
		public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flagOrder){
			this.livePlayInfo = livePlayInfo;
			this.flag = flagOrder;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// The URL resource is a format string that takes the course id and then the flag, for
			// example id 42 with flag 1.
			String url = String.format(getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID(), flag);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String str = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(str);
				// Only MsgCode 1 counts as done: the local changes already made stay, and nothing
				// is redrawn.
				if (jsonObject.optInt("MsgCode") == 1) {
					getActivity().runOnUiThread(new Runnable() {
						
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
					// A failed booking drops the course from the shared list; a failed cancel puts
					// it back, and the contains check keeps it from appearing twice.
					if (flag == 0) {
						ExamApplication.listLivePlayInfo.remove(livePlayInfo);
					} else if (!ExamApplication.listLivePlayInfo.contains(livePlayInfo)) {
						ExamApplication.listLivePlayInfo.add(livePlayInfo);
					}
					// The toast and the reload that restores the row's counts and state run only
					// while the fragment is still attached; otherwise only the shared list is
					// corrected.
					if (isAdded()) {
						CustomToast.show(getActivity(), flag == 0 ? "预约失败" : "取消预约失败");
						Utils.executeTask(new NearLiveDataRunnable());
					}
				}
			});
		}
	}

	/**
	 * Holds one row's views, found once when the row is inflated and kept as the row's tag.
	 */
	class ViewHolder{
		ImageView ImHeadPhoto;
		TextView TvSubjectName;
		TextView TvPlayTime;
		ImageView ImPlayState;
		TextView TvTeacher;
		RelativeLayout ReMain;
		LinearLayout LinOrderNumber;
		TextView TvOrderNumber;
		TextView TvDay;
		TextView TvButtom;
		TextView TvTop;
		TextView TvAnimationAdd;
		TextView TvAnimationDifference;
		LinearLayout LinOrderLimit;
		TextView TvRemainNumber;
		TextView TvUpperLimitNumber;
		ImageView ImOrderFull;
		TextView tv_live_buy;
	}
}
