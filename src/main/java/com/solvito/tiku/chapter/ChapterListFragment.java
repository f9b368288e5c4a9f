/*
 * Downloadable chapter list for the current subject. onCreateView builds the list and calls
 * refreshLoad, which fetches the subject's list in a background task, keeps only the array named
 * by listName() and posts the parsed items to mHandler. A click downloads the item's file in
 * another background task. On success the handler adds the item, now holding its local path, to
 * dataSet(), which the adapter checks to show each row's downloaded state. mItems and the data set
 * are changed only in the handler, on the main thread.
 */
package com.solvito.tiku.chapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.chapter.util.ChapterItem;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.DataSet;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前科目的章节课列表(视频或讲义)，点击一项把它的文件下载到离线文件夹
 */
public abstract class ChapterListFragment extends Fragment implements OnItemClickListener {
	/**
	 * Message codes shared by the background tasks and mHandler.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int Saved = 0x333;
	private final int SaveFailed = 0x444;
	private List<ChapterItem> mItems = new ArrayList<ChapterItem>();
	private ChapterAdapter mAdapter;
	private TextView mTvEmpty;

	/** 服务器答复里的列表名："Videos"或"Handouts" */
	protected abstract String listName();

	/** 这一类已离线保存的条目 */
	protected abstract DataSet dataSet();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chapter_list, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_chapter);
		mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		listView.setEmptyView(mTvEmpty);
		mAdapter = new ChapterAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		refreshLoad();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从离线列表返回时, 重新标记已下载
		mAdapter.notifyDataSetChanged();
	}

	/** 重新加载列表和离线标记 */
	public void refreshLoad() {
		// getString needs an attached fragment, so a call made while detached does nothing.
		if (!isAdded()) {
			return;
		}
		// The subject id is read at call time, so the list follows whatever subject is current
		// then.
		final String url = String.format(getString(R.string.url_chapter_list), ExamApplication.getAccountInfo().subjectId);
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
					// MsgCode 1 means success. Any other code shows the server's Msg text in the
					// empty view. A missing array makes getJSONArray throw, which falls through to
					// the generic failure text.
					if (jsonObject.optInt("MsgCode") == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray(listName());
						List<ChapterItem> items = new ArrayList<ChapterItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemJson = jsonArray.getJSONObject(i);
							ChapterItem item = new ChapterItem();
							item.id = itemJson.optString("Id");
							item.title = itemJson.optString("Title");
							item.url = itemJson.optString("Url");
							items.add(item);
						}
						msg.what = Success;
						msg.obj = items;
					} else {
						msg.what = Failed;
						msg.obj = jsonObject.optString("Msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = Failed;
					msg.obj = "加载失败，请检查网络";
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ChapterItem item = mItems.get(position);
		// Looked up by id in the saved set, so an item that is already saved is not downloaded
		// again.
		if (dataSet().find(item.id) != null) {
			CustomToast.show(getActivity(), "已保存，可在离线列表中查看");
			return;
		}
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = item;
				try {
					File file = DataOfflinePlayer.download(item.url);
					// The item is changed here on the background thread; it joins the data set
					// only later, in the handler.
					item.path = file.getPath();
					msg.what = Saved;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SaveFailed;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Success:
				mItems.clear();
				mItems.addAll((List<ChapterItem>) msg.obj);
				break;
			case Failed:
				mTvEmpty.setText((String) msg.obj);
				break;
			case Saved:
				ChapterItem item = (ChapterItem) msg.obj;
				// Added in memory only; the set reaches preferences when its save runs.
				dataSet().add(item);
				// The download may finish after the fragment has left its activity, in which case
				// the toast is skipped.
				if (getActivity() != null) {
					CustomToast.show(getActivity(), "已保存：" + item.title);
				}
				break;
			case SaveFailed:
				if (getActivity() != null) {
					CustomToast.show(getActivity(), "下载失败，请稍后重试");
				}
				break;
			}
			// Runs for every message, so a failed load or download still redraws the rows and
			// their saved marks.
			mAdapter.notifyDataSetChanged();
		}
	};

	class ChapterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chapter_item, null);
			}
			ChapterItem item = mItems.get(position);
			((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
			((TextView) view.findViewById(R.id.tv_state)).setText(dataSet().find(item.id) != null ? "已下载" : "未下载");
			return view;
		}
	}
}
