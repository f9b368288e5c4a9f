// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// the view the room's documents (slides) are drawn in; here a plain View that reports taps
// (one tap: single click, two taps within the double-tap time: double click) and keeps its show mode.
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GSDocView extends View {
	/** getShowMode(): 1 fills the view, 0 fits the page in it. */
	public static final int SHOW_MODE_ADAPT = 0;
	public static final int SHOW_MODE_FILL = 1;

	public interface OnDocViewEventListener {
		boolean onSingleClicked(GSDocView docView);

		boolean onDoubleClicked(GSDocView docView);

		boolean onEndHDirection(GSDocView docView, int direction);
	}

	private OnDocViewEventListener listener;
	private int showMode = SHOW_MODE_ADAPT;
	private GestureDetector detector;

	public GSDocView(Context context) {
		super(context);
		init(context);
	}

	public GSDocView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return listener != null && listener.onSingleClicked(GSDocView.this);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return listener != null && listener.onDoubleClicked(GSDocView.this);
			}
		});
	}

	public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public int getShowMode() {
		return showMode;
	}

	public void showFillView() {
		showMode = SHOW_MODE_FILL;
		invalidate();
	}

	public void showAdaptView() {
		showMode = SHOW_MODE_ADAPT;
		invalidate();
	}
}
