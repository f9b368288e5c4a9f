package com.solvito.tiku.fragment;

import android.support.v4.app.Fragment;

public class SlidingMenuExamListFragment extends Fragment {

	public void refreshLeftList() {
	}

	public void showFirstDip() {
	}

	public void reFreshaTotalNotify() {
	}
}
