package com.solvito.tiku.fragment;

import android.support.v4.app.Fragment;

import com.solvito.tiku.info.SlidingMenuContentInfo;

import java.util.List;

public class SlidingMenuContentFragment extends Fragment {

	public void setExamTitle(String examName) {
	}

	public void refreshMenuContent(List<SlidingMenuContentInfo> list, int chapter, int liveAndVod) {
	}

	public void requestAd() {
	}

	public void RefreshRightIcon() {
	}

	public void showFirstDip(boolean b) {
	}

	public void showLuckyBtn(String href) {
	}

	public void showSheQuBtn(String href) {
	}

	public void doneLuckyBtn() {
	}

	public void doneSheQuBtn() {
	}

	public void sendStatus(boolean b) {
	}
}
