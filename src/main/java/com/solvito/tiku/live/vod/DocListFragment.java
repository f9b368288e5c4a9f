/*
 * Lists the document pages of a recorded playback with each page's title and start time. Tapping a
 * row seeks the hosting PlayerSingleVodActivity to that page's timestamp. changePpt highlights and
 * scrolls to the page whose time span holds the playback time. init and changePpt need
 * onCreateView to have run first, because they use the adapter it creates.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.gensee.entity.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DocListFragment extends Fragment {
	private PullToRefreshListView mPullToRefreshListView;
	private List<PageInfo> mPageInfos;
	private OnLineLiveAdapter mOnLineLiveAdapter;
	/**
	 * Index of the highlighted row; it starts at 0, so the first page is marked until changePpt
	 * finds a match.
	 */
	private int currentPage=0;
	private PlayerSingleVodActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_doc_list, null);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
		// Pull gestures are off; the widget is used only as a plain list.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		initData();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Row clicks use this reference, so it must be set before any row is tapped.
		mainActivity = (PlayerSingleVodActivity) getActivity();
	}
	/**
	 * The adapter reads the field on each call, so the new list shows after the notify;
	 * currentPage is not reset.
	 */
	public void init(List<PageInfo> list){
		this.mPageInfos=list;
		 mOnLineLiveAdapter.notifyDataSetChanged();
	}

	private void initData() {
		mPageInfos = new ArrayList<PageInfo>();
		 mOnLineLiveAdapter = new OnLineLiveAdapter();
		mPullToRefreshListView.setAdapter(mOnLineLiveAdapter);
	}

	class OnLineLiveAdapter extends BaseAdapter {
		private int begin;
		private int end;

		@Override
		public int getCount() {
			return mPageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPageInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder mViewHolder=null;
			if (convertview==null) {
				convertview = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_doc_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.im_state = (ImageView) convertview.findViewById(R.id.im_state);
				mViewHolder.doc_time = (TextView) convertview.findViewById(R.id.doc_time);
				mViewHolder.doc_name = (TextView) convertview.findViewById(R.id.doc_name);
				convertview.setTag(mViewHolder);
			}else {
				mViewHolder = (ViewHolder) convertview.getTag();
			}
			final PageInfo pageInfo = mPageInfos.get(position);
			
			mViewHolder.doc_name.setText(pageInfo.getTitle());
			// Timestamps are divided by 1000 before formatting, so they are taken as milliseconds
			// and whole seconds are kept.
			mViewHolder.doc_time.setText(getTime(pageInfo.getTimeStamp() / 1000));
			//点击跳转到该页的时间点
			convertview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mainActivity.seekTo(pageInfo.getTimeStamp());
				}
			});
			//刷新高亮
			if (position == currentPage) {
				mViewHolder.im_state.setVisibility(View.VISIBLE);
			}else {
				mViewHolder.im_state.setVisibility(View.INVISIBLE);
			}
			return convertview;
		}
	}
	
	class ViewHolder{
		ImageView im_state;
		TextView doc_time, doc_name;
	}

	/**
	 * Example: 3725 gives 01, 02 and 05, so "01:02:05". Hours are not wrapped, so 100 hours prints
	 * as "100".
	 */
	private String getTime(int totalSeconds) {
		int hours = totalSeconds / 3600;
		int minutes = 0, seconds = 0;

		minutes = totalSeconds % 3600 / 60;
		seconds = totalSeconds % 3600 % 60;

		return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":"
				+ String.format("%02d", seconds);
	}
	
	private int time=0;
	
	public void changePpt(Integer time) {
		this.time=time;
		// Page i covers [its timestamp, the next page's timestamp), and the last page covers
		// everything from its timestamp on. With 0, 60000 and 120000, a time of 90000 selects
		// index 1. A time before the first timestamp leaves currentPage unchanged.
		for (int i = 0; i < mPageInfos.size(); i++) {
			if (i < mPageInfos.size() - 1) {
				int begin = mPageInfos.get(i).getTimeStamp();
				int end = mPageInfos.get(i + 1).getTimeStamp();

				if (time >= begin && time < end) {
					currentPage = i;
				}

			} else {

				int begin = mPageInfos.get(i).getTimeStamp();

				if (time >= begin) {
					currentPage = i;
				}
			}
		}
		mOnLineLiveAdapter.notifyDataSetChanged();

		// ListView positions count header views, so they are added to reach the data row.
		mPullToRefreshListView.getRefreshableView().setSelection(currentPage + mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
	
	}
}
