/*
 * Lets the user answer a vote group and send it. init builds a numbered label for each question,
 * then a RadioGroup of RadioButtons for single-choice or a vertical LinearLayout of CheckBoxes
 * otherwise, and records the buttons in choices. submit copies each button's checked state onto
 * the matching VoteAnswer by position and hands the group to RtSdk.voteSubmit. The result is
 * handled on the main thread: success shows a toast and closes, failure shows a toast and keeps
 * the dialog open. init must run before the submit button is pressed, because submit reads rtSdk
 * and voteGroup.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.solvito.fslevel.R;
import com.solvito.tiku.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票框：题目和选项（单选/多选），每题都选了才能提交
 */
public class VoteWindow extends Dialog {
	private RtSdk rtSdk;
	private VoteGroup voteGroup;
	private TextView mTvTitle;
	private LinearLayout mLlQuestions;
	// 与题目的选项一一对应
	private List<List<CompoundButton>> choices = new ArrayList<List<CompoundButton>>();

	public VoteWindow(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_vote_window);
		mTvTitle = (TextView) findViewById(R.id.tv_vote_title);
		mLlQuestions = (LinearLayout) findViewById(R.id.ll_vote_questions);
		findViewById(R.id.iv_vote_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_vote_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	public void init(RtSdk rtSdk, VoteGroup voteGroup) {
		this.rtSdk = rtSdk;
		this.voteGroup = voteGroup;
		mTvTitle.setText(voteGroup.getText());
		mLlQuestions.removeAllViews();
		// Cleared along with the views so the indices restart at 0 and match
		// voteGroup.getQuestions() again.
		choices.clear();
		Context context = getContext();
		int n = 1;
		for (VoteQuestion question : voteGroup.getQuestions()) {
			boolean single = question.getType() == VoteQuestion.TYPE_SINGLE;
			TextView tvQuestion = new TextView(context);
			tvQuestion.setText(n++ + "." + question.getText() + (single ? "（单选）" : "（多选）"));
			mLlQuestions.addView(tvQuestion);
			List<CompoundButton> buttons = new ArrayList<CompoundButton>();
			// A RadioGroup makes its RadioButton children mutually exclusive, which is what limits
			// single-choice questions to one pick; in a plain LinearLayout each CheckBox toggles
			// on its own.
			ViewGroup group = single ? new RadioGroup(context) : new LinearLayout(context);
			// LinearLayout defaults to horizontal, so it is set vertical to stack the checkboxes
			// the way a RadioGroup does by default.
			if (!single) {
				((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
			}
			for (VoteAnswer answer : question.getAnswers()) {
				CompoundButton button = single ? new RadioButton(context) : new CheckBox(context);
				button.setText(answer.getText());
				group.addView(button);
				buttons.add(button);
			}
			mLlQuestions.addView(group);
			choices.add(buttons);
		}
	}

	private void submit() {
		List<VoteQuestion> questions = voteGroup.getQuestions();
		for (int i = 0; i < questions.size(); i++) {
			List<VoteAnswer> answers = questions.get(i).getAnswers();
			for (int j = 0; j < answers.size(); j++) {
				// Every answer is written, so unchecked ones are reset to false. For example, the
				// third box under the second question sets answers.get(2) of questions.get(1).
				answers.get(j).setChoose(choices.get(i).get(j).isChecked());
			}
		}
		rtSdk.voteSubmit(voteGroup, new OnTaskRet() {
			@Override
			public void onTaskRet(final boolean bOk, int nId, String strInfo) {
				// The SDK callback thread is not assumed to be the UI thread, so the toast and
				// dismiss are posted to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bOk) {
							MyToast.show(getContext(), "投票已提交", Toast.LENGTH_SHORT);
							dismiss();
						} else {
							MyToast.show(getContext(), "提交失败，请重试", Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}
}
