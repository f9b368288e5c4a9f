/*
 * Question-and-answer page of a live room. The constructor registers this fragment as the SDK's QA
 * callback. onQuestion appends items and onAnswer fills answers in, both on the main thread.
 * qaList always holds everything; QaAdapter overrides notifyDataSetChanged to re-derive its rows
 * through shown(), which returns qaList or a filtered copy when onlyMine is on. initWidget claims
 * the shared input box by tagging the send button, so ChatFragment stops changing it.
 */
package com.solvito.tiku.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.callback.IQACallback;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.solvito.fslevel.R;
import com.solvito.tiku.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答页：列出直播间的提问和回答，发送框用来提问；开关可只看自己的提问
 */
public class QAChatFragment extends Fragment implements IQACallback {

	/**
	 * One question; answer and answerOwner stay null until onAnswer matches its id.
	 */
	static class QaItem {
		String id;
		String question;
		String questionOwner;
		/**
		 * Compared against self.getId() for the only-mine filter.
		 */
		long ownerId;
		String answer;
		String answerOwner;
	}

	private RtSdk rtSdk;
	private UserInfo self;
	/**
	 * Kept across reclaims of the box; initWidget labels the toggle from its current value.
	 */
	private boolean onlyMine = false;
	private List<QaItem> qaList = new ArrayList<QaItem>();
	private ListView mListView;
	/**
	 * Created with the fragment so callbacks can notify it before onCreateView.
	 */
	private QaAdapter mAdapter = new QaAdapter();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public QAChatFragment(RtSdk rtSdk, UserInfo self) {
		this.rtSdk = rtSdk;
		this.self = self;
		rtSdk.setQACallback(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_qa, container, false);
		mListView = (ListView) view.findViewById(R.id.lv_qa);
		mListView.setAdapter(mAdapter);
		return view;
	}

	/**
	 * 发送框归问答页：发送按钮提问，开关切换只看我的/查看全部
	 */
	public void initWidget(final TextView handUp, final ChatEditText editText, Button sendButton,
			Button expressionButton, final GridView gridView) {
		// Taking the tag means a later public-chat mute in ChatFragment.applyEnable no longer
		// touches these widgets.
		sendButton.setTag(this);
		// Enabled and re-hinted explicitly, since the public page may have left the box disabled
		// with its own hint.
		sendButton.setEnabled(true);
		editText.setEnabled(true);
		editText.setHint("向老师提问");
		handUp.setVisibility(View.VISIBLE);
		// The label names the mode a tap switches to, not the current one.
		handUp.setText(onlyMine ? "查看全部" : "只看我的");
		handUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onlyMine = !onlyMine;
				handUp.setText(onlyMine ? "查看全部" : "只看我的");
				// Goes through the override below, which re-filters the rows.
				mAdapter.notifyDataSetChanged();
			}
		});
		// Shares the emoji grid wiring with the public chat page.
		ChatFragment.bindExpression(editText, expressionButton, gridView);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString().trim();
				if ("".equals(text)) {
					MyToast.show(v.getContext(), "请输入问题", Toast.LENGTH_SHORT);
					return;
				}
				// Nothing is added to qaList here; the question shows up only when the SDK calls
				// onQuestion.
				rtSdk.qaAddQuestion(text, new OnTaskRet() {
					@Override
					public void onTaskRet(final boolean bOk, int nId, String strInfo) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (bOk) {
									editText.setText("");
									gridView.setVisibility(View.GONE);
								} else {
									MyToast.show(editText.getContext(), "提问失败", Toast.LENGTH_SHORT);
								}
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void onQuestion(final String questionId, final String question, final String ownerName, final long ownerId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				QaItem item = new QaItem();
				item.id = questionId;
				item.question = question;
				item.questionOwner = ownerName;
				item.ownerId = ownerId;
				// Appended in arrival order; ids are not checked, so a repeated onQuestion adds a
				// second row.
				qaList.add(item);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onAnswer(final String questionId, final String answer, final String ownerName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (QaItem item : qaList) {
					// Updates every item with that id, and a later answer overwrites an earlier
					// one; an unknown id changes nothing but still refreshes.
					if (item.id.equals(questionId)) {
						item.answer = answer;
						item.answerOwner = ownerName;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	// 当前显示的问答
	private List<QaItem> shown() {
		if (!onlyMine) {
			// In all-mode this is the live list itself, not a copy.
			return qaList;
		}
		// A new list on each call, so the filtered rows stay fixed until the next notify.
		List<QaItem> mine = new ArrayList<QaItem>();
		for (QaItem item : qaList) {
			if (item.ownerId == self.getId()) {
				mine.add(item);
			}
		}
		return mine;
	}

	class QaAdapter extends BaseAdapter {
		/**
		 * Starts as qaList so getCount works before the first notify.
		 */
		private List<QaItem> list = qaList;

		@Override
		public void notifyDataSetChanged() {
			// Recomputed before the base call, so the views it triggers read the current filter.
			list = shown();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, so ids change when the filter toggles.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_qa, parent, false);
			}
			QaItem item = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_question)).setText("问（" + item.questionOwner + "）：" + item.question);
			TextView tvAnswer = (TextView) convertView.findViewById(R.id.tv_answer);
			// A null answer means the question has not been answered yet.
			if (item.answer == null) {
				tvAnswer.setText("等待老师回答");
			} else {
				tvAnswer.setText("答（" + item.answerOwner + "）：" + item.answer);
			}
			return convertView;
		}
	}
}
