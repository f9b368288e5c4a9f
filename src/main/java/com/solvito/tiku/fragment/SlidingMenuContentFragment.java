/*
 * Main content pane. onCreateView finds the views and makes this fragment the click listener for
 * six of them. The host activity then drives the pane through the public methods, which set the
 * title, the menu entries, and the visibility of the buttons and the ad, and which store the links
 * for the lucky and SheQu buttons. These methods touch views, so they work only after onCreateView
 * has run. Clicks open the sliding menu, hide the first-use tip, open a stored link in
 * WebviewActivity, or start the chapter or live screens.
 */
package com.solvito.tiku.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adservice.sdk.AdRequest;
import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.activity.MainActivity;
import com.solvito.tiku.activity.WebviewActivity;
import com.solvito.tiku.chapter.ChapterActivity;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.live.LivePlayListActivity;
import com.solvito.tiku.util.MySharedPreferences;

import java.util.List;

/**
 * 主界面内容: 当前考试的功能
 */
public class SlidingMenuContentFragment extends Fragment implements View.OnClickListener {
	private TextView mTvMenu;
	private TextView mTvExamTitle;
	private ImageView mIvBuyState;
	private TextView mTvFirstDip;
	private View mLuckyBar;
	private Button mBtnLucky;
	private Button mBtnSheQu;
	private ImageView mIvAd;
	private Button mBtnChapter;
	private Button mBtnLive;
	private ListView mLvMenu;
	private ArrayAdapter<String> mAdapter;
	private String mLuckyHref;
	private String mSheQuHref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_slidingmenu_content, container, false);
		mTvMenu = (TextView) view.findViewById(R.id.tv_menu);
		mTvExamTitle = (TextView) view.findViewById(R.id.tv_exam_title);
		mIvBuyState = (ImageView) view.findViewById(R.id.iv_buy_state);
		mTvFirstDip = (TextView) view.findViewById(R.id.tv_first_dip);
		mLuckyBar = view.findViewById(R.id.ll_lucky_bar);
		mBtnLucky = (Button) view.findViewById(R.id.btn_lucky);
		mBtnSheQu = (Button) view.findViewById(R.id.btn_shequ);
		mIvAd = (ImageView) view.findViewById(R.id.iv_ad);
		mBtnChapter = (Button) view.findViewById(R.id.btn_chapter);
		mBtnLive = (Button) view.findViewById(R.id.btn_live);
		mLvMenu = (ListView) view.findViewById(R.id.lv_menu);
		// Simple one-line rows that hold only the names passed to refreshMenuContent.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		mLvMenu.setAdapter(mAdapter);
		mTvMenu.setOnClickListener(this);
		mTvFirstDip.setOnClickListener(this);
		mBtnLucky.setOnClickListener(this);
		mBtnSheQu.setOnClickListener(this);
		mBtnChapter.setOnClickListener(this);
		mBtnLive.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_menu:
			((MainActivity) getActivity()).toggle();
			break;
		case R.id.tv_first_dip:
			mTvFirstDip.setVisibility(View.GONE);
			break;
		case R.id.btn_lucky:
			// If showLuckyBtn was never called, the link is null and WebviewActivity loads
			// nothing.
			openWeb("lucky", "刮刮乐", mLuckyHref);
			break;
		case R.id.btn_shequ:
			openWeb("shequ", "社区", mSheQuHref);
			break;
		case R.id.btn_chapter:
			intent.setClass(getActivity(), ChapterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_live:
			intent.setClass(getActivity(), LivePlayListActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void openWeb(String type, String title, String url) {
		Intent intent = new Intent(getActivity(), WebviewActivity.class);
		// WebviewActivity reads only Title and Url; Type is passed along but not read there.
		intent.putExtra("Type", type);
		intent.putExtra("Title", title);
		intent.putExtra("Url", url);
		startActivity(intent);
	}

	public void setExamTitle(String examName) {
		mTvExamTitle.setText(examName);
	}

	/**
	 * @param chapter 1: 有章节课
	 * @param liveAndVod 十位为1: 有直播课, 个位为1: 有点播课
	 */
	public void refreshMenuContent(List<SlidingMenuContentInfo> list, int chapter, int liveAndVod) {
		mAdapter.clear();
		for (SlidingMenuContentInfo info : list) {
			mAdapter.add(info.getName());
		}
		// Also written to the global bShowChapter flag.
		ExamApplication.bShowChapter = chapter == 1;
		mBtnChapter.setVisibility(chapter == 1 ? View.VISIBLE : View.GONE);
		// Only the tens digit is read: 10 and 11 show the live button, while 1 gives 0 and 21
		// gives 2, and both hide it.
		mBtnLive.setVisibility(liveAndVod / 10 == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 广告, 没有广告时不显示
	 */
	public void requestAd() {
		// A null or empty answer hides the ad; otherwise the shared image loader fills the view
		// asynchronously.
		String adUrl = AdRequest.request(getActivity(), "main");
		if (adUrl == null || adUrl.length() == 0) {
			mIvAd.setVisibility(View.GONE);
		} else {
			ExamApplication.imageLoader.displayImage(adUrl, mIvAd);
			mIvAd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 已购买时标题旁显示标记
	 */
	public void RefreshRightIcon() {
		mIvBuyState.setVisibility(ExamApplication.buyState ? View.VISIBLE : View.GONE);
	}

	/**
	 * 第一次使用的提示, 只显示一次
	 */
	public void showFirstDip(boolean isMenuShow) {
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(getActivity());
		// The key defaults to true and is set to false as the tip appears, so the tip shows at
		// most once across launches. While the menu is open nothing happens, and the tip can still
		// appear later.
		if (!isMenuShow && sp.getbooleanValue("ContentFirstDip", true)) {
			sp.setbooleanValue("ContentFirstDip", false);
			mTvFirstDip.setVisibility(View.VISIBLE);
		}
	}

	public void showLuckyBtn(String href) {
		// Stored for the click handler; the button then shows and opens the latest link.
		mLuckyHref = href;
		mBtnLucky.setVisibility(View.VISIBLE);
	}

	public void showSheQuBtn(String href) {
		mSheQuHref = href;
		mBtnSheQu.setVisibility(View.VISIBLE);
	}

	public void doneLuckyBtn() {
		mBtnLucky.setVisibility(View.GONE);
	}

	public void doneSheQuBtn() {
		mBtnSheQu.setVisibility(View.GONE);
	}

	/**
	 * @param b true: 没有刮刮乐和社区, 隐藏按钮栏
	 */
	public void sendStatus(boolean b) {
		// Hides or shows the whole bar that holds both the lucky and the SheQu buttons.
		mLuckyBar.setVisibility(b ? View.GONE : View.VISIBLE);
	}
}
