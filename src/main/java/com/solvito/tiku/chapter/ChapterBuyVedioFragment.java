package com.solvito.tiku.chapter;

import android.support.v4.app.Fragment;

public class ChapterBuyVedioFragment extends Fragment {

	public void refreshLoad() {
	}
}
