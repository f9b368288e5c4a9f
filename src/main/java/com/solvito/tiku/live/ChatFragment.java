/*
 * Public chat page of a live room. The constructor registers this fragment as the SDK's chat
 * callback. Each incoming message is posted to the main thread, added to PublicChatManager's list,
 * and redrawn by MsgAdapter, which scrolls to the newest message. The input box is shared with
 * QAChatFragment: initWidget claims it by tagging the send button with this fragment, and
 * applyEnable changes it only while that tag still points here. The static bindExpression wires
 * the emoji grid for both pages.
 */
package com.solvito.tiku.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.callback.IChatCallback;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.solvito.fslevel.R;
import com.solvito.tiku.live.chat.AbsChatMessage;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.live.chat.PublicMessage;
import com.solvito.tiku.live.chat.SysMessage;
import com.solvito.tiku.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 公聊页：列出公聊消息，发送框发送公聊
 */
public class ChatFragment extends Fragment implements IChatCallback {
	// 表情
	static final String[] EXPRESSIONS = {"😀", "😂", "😊", "😍", "😮", "😢", "👍", "👏", "🌹", "❤"};

	private RtSdk rtSdk;
	/**
	 * Whether public chat is allowed. It starts true, changes only through chatEnable, and is
	 * applied to the input box whenever this page owns it.
	 */
	private boolean enable = true;
	private Button mSendButton;
	private ChatEditText mEditText;
	private ListView mListView;
	/**
	 * Created with the fragment so refresh can run from callbacks before onCreateView; mListView
	 * is null then.
	 */
	private MsgAdapter mAdapter = new MsgAdapter();
	/**
	 * SDK callbacks and task results are posted through this main-looper handler, so list and view
	 * changes run on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ChatFragment(RtSdk rtSdk) {
		this.rtSdk = rtSdk;
		// Registering here means messages are stored in PublicChatManager even before the view
		// exists; onCreateView then shows them.
		rtSdk.setChatCallback(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_chat, container, false);
		mListView = (ListView) view.findViewById(R.id.lv_chat);
		mListView.setAdapter(mAdapter);
		// Loads the messages collected so far.
		mAdapter.refresh();
		return view;
	}

	/**
	 * 发送框归公聊页：发送按钮发公聊，表情按钮开关表情栏，显示私聊栏
	 */
	public void initWidget(TextView handUp, final ChatEditText editText, Button sendButton, Button expressionButton,
			final GridView gridView, View rlPrivate) {
		mEditText = editText;
		mSendButton = sendButton;
		// The tag marks ownership of the box; QAChatFragment.initWidget replaces it with itself,
		// after which applyEnable leaves the widgets alone.
		sendButton.setTag(this);
		// Hides the hand-up/filter control that the QA page uses and shows the private-chat bar
		// instead.
		handUp.setVisibility(View.GONE);
		rlPrivate.setVisibility(View.VISIBLE);
		bindExpression(editText, expressionButton, gridView);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty.
				final String text = editText.getText().toString().trim();
				if ("".equals(text)) {
					MyToast.show(v.getContext(), "请输入聊天内容", Toast.LENGTH_SHORT);
					return;
				}
				// Sends the same string as both the plain and the rich text. On success the result
				// callback clears the input and hides the emoji grid; on failure it keeps the text
				// so the user can send again.
				rtSdk.chatWithPublic(text, text, new OnTaskRet() {
					@Override
					public void onTaskRet(final boolean bOk, int nId, String strInfo) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (bOk) {
									editText.setText("");
									gridView.setVisibility(View.GONE);
								} else {
									MyToast.show(editText.getContext(), "发送失败", Toast.LENGTH_SHORT);
								}
							}
						});
					}
				});
			}
		});
		// Applies the current state, so a box reclaimed while chat is muted comes up disabled.
		applyEnable();
	}

	/**
	 * 表情按钮开关表情栏，点表情插入到输入框
	 */
	static void bindExpression(final EditText editText, Button expressionButton, final GridView gridView) {
		// Grid positions map directly to EXPRESSIONS indices.
		gridView.setAdapter(new ArrayAdapter<String>(editText.getContext(), R.layout.item_live_expression,
				EXPRESSIONS));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Inserts at the start of the selection; a selected range is kept, not replaced.
				editText.getText().insert(editText.getSelectionStart(), EXPRESSIONS[position]);
			}
		});
		expressionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than VISIBLE counts as hidden, so it toggles to VISIBLE.
				gridView.setVisibility(gridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * false：禁止发言并提示，true：恢复发言
	 */
	public void chatEnable(boolean enable) {
		// Stored even when another page owns the box, so a later initWidget picks it up.
		this.enable = enable;
		// Only muting adds a system message; unmuting is silent apart from the box.
		if (!enable) {
			SysMessage msg = new SysMessage();
			msg.setSendUserName("系统消息");
			msg.setText("主持人已禁止公共聊天");
			msg.setTime(System.currentTimeMillis());
			// Goes into the same shared list as public messages, so it appears in arrival order
			// among them.
			PublicChatManager.getIns().addMsg(msg);
			mAdapter.refresh();
		}
		applyEnable();
	}

	// 只在发送框仍归公聊页时改它
	private void applyEnable() {
		// mSendButton is null until initWidget has run.
		if (mSendButton != null && mSendButton.getTag() == this) {
			mSendButton.setEnabled(enable);
			mEditText.setEnabled(enable);
			mEditText.setHint(enable ? "说点什么吧" : "公共聊天已禁止");
		}
	}

	@Override
	public void onChatWithPublic(final UserInfo sender, final String text, final String rich) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PublicMessage msg = new PublicMessage();
				msg.setSendUserId(sender.getId());
				msg.setSendUserName(sender.getName());
				// The rich form of the message is what gets displayed.
				msg.setText(rich);
				// The time shown is the local arrival time, not the sender's.
				msg.setTime(System.currentTimeMillis());
				PublicChatManager.getIns().addMsg(msg);
				mAdapter.refresh();
			}
		});
	}

	class MsgAdapter extends BaseAdapter {
		private List<AbsChatMessage> list = new ArrayList<AbsChatMessage>();

		void refresh() {
			// Takes the manager's list again on every refresh, instead of keeping its own copy.
			list = PublicChatManager.getIns().getMsgList();
			notifyDataSetChanged();
			// Until onCreateView, only the data is updated and there is no scrolling.
			if (mListView != null) {
				mListView.setSelection(list.size() - 1);
			}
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_live_chat, parent, false);
			}
			AbsChatMessage msg = list.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.tv_chat_name);
			// The header is the sender name, two spaces and the hour:minute, for example "Teacher
			// 09:30".
			name.setText(msg.getSendUserName() + "  " + DateFormat.format("HH:mm", msg.getTime()));
			// The color is chosen by type: system messages get one color, all others another.
			name.setTextColor(msg instanceof SysMessage ? 0xffda5744 : 0xff18c4c2);
			((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(msg.getText());
			return convertView;
		}
	}
}
