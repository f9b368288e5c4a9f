/*
 * Shows the user's exam list in the side menu and keeps the chosen exam checked. onCreateView
 * builds a single-choice list and hands ExamListRunnable to Utils.executeTask. The runnable
 * downloads and parses the list, then sends one Message to mHandler. The handler replaces
 * mExamList, refills the adapter, checks the saved exam (or the first one) and asks MainActivity
 * to switch to it. refreshLeftList and reFreshaTotalNotify may be called from outside at any time,
 * and return early until the views exist.
 */
package com.solvito.tiku.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.activity.MainActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SlidingMenuEaxmListInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 左侧菜单: 考试列表
 */
public class SlidingMenuExamListFragment extends Fragment {
	private ListView mLvExam;
	private TextView mTvNotifyNumber;
	private TextView mTvFirstDip;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Matches the adapter rows index for index, because clicks and refreshLeftList look entries up
	 * by row position. It starts empty, so nothing matches before the download finishes.
	 */
	private List<SlidingMenuEaxmListInfo> mExamList = new ArrayList<SlidingMenuEaxmListInfo>();

	/**
	 * These are the two codes that mHandler switches on; the values only need to differ.
	 */
	private final int SUCESS = 0x111;
	private final int FAILED = 0x222;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_slidingmenu_exam_list, container, false);
		mLvExam = (ListView) view.findViewById(R.id.lv_exam);
		mTvNotifyNumber = (TextView) view.findViewById(R.id.tv_notify_number);
		mTvFirstDip = (TextView) view.findViewById(R.id.tv_first_dip);
		// The adapter holds only the exam names, while the info objects stay in mExamList at the
		// same index.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
		mLvExam.setAdapter(mAdapter);
		mLvExam.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Passes the mExamList entry at the clicked position to switchContent; the cast needs the
		// host to be MainActivity.
		mLvExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MainActivity) getActivity()).switchContent(mExamList.get(position));
			}
		});
		// Tapping the tip hides it, and showFirstDip is the only place that shows it.
		mTvFirstDip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTvFirstDip.setVisibility(View.GONE);
			}
		});
		// Shows the unread badge at once, without waiting for the exam list.
		reFreshaTotalNotify();
		// The result comes back only through mHandler, which applies it to the views.
		Utils.executeTask(new ExamListRunnable());
		return view;
	}

	/**
	 * 标记当前选中的考试
	 */
	public void refreshLeftList() {
		// The views are null until onCreateView has run, so an early call does nothing.
		if (mLvExam == null) {
			return;
		}
		for (int i = 0; i < mExamList.size(); i++) {
			// Checks every row whose name equals currentExamName; in single-choice mode a later
			// match replaces an earlier one, so with duplicate names the last one stays checked.
			if (mExamList.get(i).getExamName().equals(ExamApplication.currentExamName)) {
				mLvExam.setItemChecked(i, true);
			}
		}
		reFreshaTotalNotify();
	}

	/**
	 * 第一次使用的提示, 只显示一次
	 */
	public void showFirstDip() {
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(getActivity());
		// The default is true, so the first call after a fresh install shows the tip. The flag is
		// written false before the tip is shown, so it appears only once even if the user never
		// taps it.
		if (sp.getbooleanValue("ExamListFirstDip", true)) {
			sp.setbooleanValue("ExamListFirstDip", false);
			mTvFirstDip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 未读通知数
	 */
	public void reFreshaTotalNotify() {
		if (mTvNotifyNumber == null) {
			return;
		}
		int number = ExamApplication.getNOtifyNumber();
		// For example, 3 shows "3"; zero or a negative count hides the badge.
		if (number > 0) {
			mTvNotifyNumber.setText(number + "");
			mTvNotifyNumber.setVisibility(View.VISIBLE);
		} else {
			mTvNotifyNumber.setVisibility(View.GONE);
		}
	}

	class ExamListRunnable implements Runnable {

		@Override
		public void run() {
			// One Message carries either outcome: SUCESS with the parsed list, or FAILED with a
			// String for the toast.
			Message msg = new Message();
			try {
				// The url_exam_list resource is a format string, filled in with the current
				// account's userId.
				String url = String.format(ExamApplication.getInstance().getString(R.string.url_exam_list),
						ExamApplication.getAccountInfo().userId);
				HttpDownload downloader = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(downloader.getContent());
				// A missing MsgCode reads as 0 through optInt, so it takes the failure branch,
				// using the server's Msg or the default text.
				if (jsonObject.optInt("MsgCode") == 1) {
					List<SlidingMenuEaxmListInfo> list = new ArrayList<SlidingMenuEaxmListInfo>();
					// getJSONArray throws if Exams is missing, and the catch below then reports it
					// as a network failure.
					JSONArray jsonArray = jsonObject.getJSONArray("Exams");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject exam = jsonArray.getJSONObject(i);
						SlidingMenuEaxmListInfo info = new SlidingMenuEaxmListInfo();
						info.setExamName(exam.optString("ExamName"));
						info.setSubjectID(exam.optInt("SubjectID"));
						list.add(info);
					}
					msg.what = SUCESS;
					msg.obj = list;
				} else {
					msg.what = FAILED;
					msg.obj = jsonObject.optString("Msg", "获取考试列表失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = FAILED;
				msg.obj = "网络连接失败，请稍后重试";
			}
			// The message is sent on both paths, so the handler always gets an outcome.
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The fragment may have been detached by the time the download ends; the result is
			// then dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case SUCESS:
				// The list is replaced whole and the adapter is rebuilt from it, so row indices
				// stay aligned.
				mExamList = (List<SlidingMenuEaxmListInfo>) msg.obj;
				mAdapter.clear();
				for (SlidingMenuEaxmListInfo info : mExamList) {
					mAdapter.add(info.getExamName());
				}
				if (mExamList.size() > 0) {
					// 选中上次的考试, 没有时选第一个
					int select = 0;
					// Looks for the name saved under "isSlectExam". If no exam matches, select
					// stays 0 and the first exam is used; with duplicate names the last match
					// wins.
					String name = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("isSlectExam", "");
					for (int i = 0; i < mExamList.size(); i++) {
						if (mExamList.get(i).getExamName().equals(name)) {
							select = i;
						}
					}
					// Checks the row and switches content only when the list is non-empty.
					mLvExam.setItemChecked(select, true);
					((MainActivity) getActivity()).switchContent(mExamList.get(select));
				}
				break;
			case FAILED:
				// In the FAILED case msg.obj is always the String set by the runnable.
				MyToast.show(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT);
				break;
			}
		}
	};
}
