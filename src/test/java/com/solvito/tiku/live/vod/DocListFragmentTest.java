/*
 * Opens the VOD player activity for recording "vod-1001", takes the inner ListView of its
 * pull-to-refresh list, and checks the document page rows: the time and name text of each row,
 * which row shows the im_state marker once play time passes a page's time, and that tapping a row
 * makes it the current page. row() and assertCurrentPage() both shift page numbers past the list's
 * header views.
 */
package com.solvito.tiku.live.vod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.entity.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvito.fslevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DocListFragmentTest {
	private ListView list;

	/**
	 * getChildAt counts from the first visible child, so this mapping holds only while the list is
	 * not scrolled.
	 */
	private View row(int page) {
		return list.getChildAt(page + list.getHeaderViewsCount());
	}

	private void assertCurrentPage(int page) {
		for (int i = 0; i < 4; i++) {
			// Exactly one of the first four rows is VISIBLE. The rest must be INVISIBLE, not GONE.
			assertEquals(i == page ? View.VISIBLE : View.INVISIBLE, row(i).findViewById(R.id.im_state).getVisibility());
		}
		assertEquals(list.getItemAtPosition(page + list.getHeaderViewsCount()), list.getSelectedItem());
	}

	@Test
	public void pagesListedHighlightedByPositionAndTappedToSeek() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSingleVodActivity.class)
				.putExtra("vodId", "vod-1001");
		PlayerSingleVodActivity activity = Robolectric.buildActivity(PlayerSingleVodActivity.class, intent).setup().get();
		// Runs the work posted during setup so the page rows exist before the list is read.
		shadowOf(getMainLooper()).idle();
		list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		String[] times = { "00:00:00", "00:01:00", "00:15:05", "01:00:00" };
		for (int i = 0; i < 4; i++) {
			assertEquals(times[i], ((TextView) row(i).findViewById(R.id.doc_time)).getText().toString());
		}
		assertEquals("第一章 金融市场体系", ((TextView) row(1).findViewById(R.id.doc_name)).getText().toString());

		// playing passes page 1's time (60 s)
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertCurrentPage(1);

		row(3).performClick();
		shadowOf(getMainLooper()).idle();
		assertCurrentPage(3);
		// "01:00:00" is 3600 s, which is 3,600,000 ms as stored in the PageInfo.
		assertEquals(3600000, ((PageInfo) list.getSelectedItem()).getTimeStamp());
	}
}
