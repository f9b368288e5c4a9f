// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served by any registry):
// a FrameLayout holding a content view and a behind (menu) view, showing one at a time; only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mContent;
	private final FrameLayout mBehind;
	private OnClosedListener mOnClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.GONE);
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Mode, offset, touch mode, sliding and shadow do not apply here: the menu shows in place of the content.
	public void setMode(int mode) {
	}

	public void setBehindOffsetRes(int resID) {
	}

	public void setSlidingEnabled(boolean b) {
	}

	public void setTouchModeAbove(int i) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mBehind.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.GONE);
	}

	public void showContent() {
		boolean wasShowing = isMenuShowing();
		mContent.setVisibility(View.VISIBLE);
		mBehind.setVisibility(View.GONE);
		if (wasShowing && mOnClosedListener != null) {
			mOnClosedListener.onClosed();
		}
	}
}
