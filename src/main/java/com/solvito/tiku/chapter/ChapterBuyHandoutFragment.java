package com.solvito.tiku.chapter;

import android.support.v4.app.Fragment;

public class ChapterBuyHandoutFragment extends Fragment {

	public void refreshLoad() {
	}
}
