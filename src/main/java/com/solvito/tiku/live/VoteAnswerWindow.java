/*
 * Shows a vote's results without letting the user change them. The constructor inflates the layout
 * and wires the close button. init fills the list with one numbered line per question, followed by
 * one line per answer giving its vote count, its share of that question's total, and a marker when
 * the user chose it.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.room.RtSdk;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.solvito.fslevel.R;

/**
 * 投票结果：每题每个选项的票数和比例，标出自己选的
 */
public class VoteAnswerWindow extends Dialog {
	private TextView mTvTitle;
	private LinearLayout mLlQuestions;

	public VoteAnswerWindow(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_vote_answer_window);
		mTvTitle = (TextView) findViewById(R.id.tv_vote_title);
		mLlQuestions = (LinearLayout) findViewById(R.id.ll_vote_questions);
		findViewById(R.id.iv_vote_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void init(RtSdk rtSdk, VoteGroup voteGroup) {
		mTvTitle.setText(voteGroup.getText() + "（结果）");
		// Clearing first lets init run again for another group without old rows piling up.
		mLlQuestions.removeAllViews();
		Context context = getContext();
		int n = 1;
		for (VoteQuestion question : voteGroup.getQuestions()) {
			TextView tvQuestion = new TextView(context);
			tvQuestion.setText(n++ + "." + question.getText());
			mLlQuestions.addView(tvQuestion);
			// The total of all this question's answers is the denominator for every percentage in
			// the next loop.
			int sum = 0;
			for (VoteAnswer answer : question.getAnswers()) {
				sum += answer.getTotal();
			}
			for (VoteAnswer answer : question.getAnswers()) {
				TextView tvAnswer = new TextView(context);
				// Integer division truncates, so totals 1, 1, 1 (sum 3) each show 33% and
				// percentages need not add to 100. A question with no votes shows 0% instead of
				// dividing by zero.
				int percent = sum == 0 ? 0 : answer.getTotal() * 100 / sum;
				tvAnswer.setText(answer.getText() + "  " + answer.getTotal() + "票  " + percent + "%"
						+ (answer.isChoose() ? "  (我的选择)" : ""));
				mLlQuestions.addView(tvAnswer);
			}
		}
	}
}
