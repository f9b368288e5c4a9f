/*
 * Lists the saved chapter items of one kind and deletes them on request. The currentTag extra
 * picks the set: 0, the default, gives videos, and any other value gives handouts. The adapter
 * reads the set's live list, so a removal followed by notifyDataSetChanged is enough to redraw.
 * Each delete button carries its item as its tag and uses the activity as its listener.
 */
package com.solvito.tiku.chapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.chapter.util.ChapterItem;
import com.solvito.tiku.chapter.util.DataSet;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;

/**
 * 已离线保存的视频(currentTag 0)或讲义(currentTag 1)，可以删除
 */
public class ChapterLoadActivity extends Activity implements OnClickListener {
	private DataSet mDataSet;
	private LoadAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_load);
		int currentTag = getIntent().getIntExtra("currentTag", 0);
		mDataSet = currentTag == 0 ? DataSetVadio.data : DataSetHandout.data;
		((CheckedTextView) findViewById(R.id.title_bar)).setText(currentTag == 0 ? "离线视频" : "离线讲义");
		findViewById(R.id.checked_left).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_load);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		mAdapter = new LoadAdapter();
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the back button that reaches here is a delete button from the
		// adapter, so its tag is a ChapterItem.
		if (v.getId() == R.id.checked_left) {
			onBackPressed();
		} else {
			// Removes the item and deletes its local file; the change reaches preferences only
			// when the set is saved.
			mDataSet.remove((ChapterItem) v.getTag());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Must follow finish, so that the custom exit animation replaces the default one.
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	class LoadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataSet.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return mDataSet.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ChapterLoadActivity.this).inflate(R.layout.adapter_chapter_load_item, null);
			}
			ChapterItem item = mDataSet.getList().get(position);
			((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
			Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
			btnDelete.setTag(item);
			btnDelete.setOnClickListener(ChapterLoadActivity.this);
			return view;
		}
	}
}
