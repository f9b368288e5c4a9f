/*
 * Robolectric tests for PlayerLiveActivity that drive it through StubRoom. StubRoom has static
 * fields that set up how a join goes and that record hand-up, mic, roll-call, vote and release
 * results. Its static methods raise room events such as publish state changes, chat mode, roll
 * calls, lotteries, votes, broadcasts and users joining or leaving. setUp resets StubRoom and the
 * shared chat list, then logs in an account whose nickname is a phone number. Any StubRoom setup
 * must come before open, because the join runs while the activity is set up. Private dialogs are
 * read by reflection through field.
 */
package com.solvito.tiku.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gensee.room.StubRoom;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;
import com.solvito.tiku.activity.LoginPhoneActivity;
import com.solvito.tiku.activity.MainActivity;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.live.chat.AbsChatMessage;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.live.chat.SysMessage;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerLiveActivityTest {
	/**
	 * Host user that answers questions and is counted when joining.
	 */
	private final UserInfo teacher = new UserInfo(1, "王老师", UserInfo.ROLE_HOST);
	private PlayerLiveActivity act;

	@Before
	public void setUp() {
		// StubRoom and the chat manager keep static state between tests, so both are cleared
		// first.
		StubRoom.reset();
		PublicChatManager.getIns().clearAll();
		ExamApplication.setLogined(true);
		AccountInfo account = new AccountInfo();
		// The tests expect this phone-number nickname to appear masked as 138****5678 in chat, Q&A
		// and the lottery check.
		account.nickName = "13812345678";
		ExamApplication.setAccountInfo(account);
		ExamApplication.setRegMobile("13812345678");
	}

	/**
	 * Course ID 7 is what the learning-time request later reports. A true flag adds the "Flag"
	 * extra, which the tests show lets a logged-out user in.
	 */
	private void open(String domain, boolean flag) {
		LivePlayInfo info = new LivePlayInfo();
		info.setDomain(domain);
		info.setNumber("12345");
		info.setCourseID(7);
		info.setDefauleShowVideo(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerLiveActivity.class).putExtra("liveinfo", info);
		if (flag) intent.putExtra("Flag", "1");
		act = Robolectric.buildActivity(PlayerLiveActivity.class, intent).setup().get();
		// Runs tasks posted to the main looper so that join callbacks have landed before any
		// assertion.
		idle(0);
	}

	/**
	 * Advances the main looper clock and runs delayed tasks that fall due. The tests use it for
	 * the 2, 5, 20 and 30 second timers.
	 */
	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private View v(int id) {
		return act.findViewById(id);
	}

	/**
	 * Reads a private field by name, cast without a check to whatever type the caller assigns.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(act, name);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * The Q&A test also uses this, because switching tabs rebinds the same send button.
	 */
	private void send(String text) {
		((ChatEditText) v(R.id.chat_edittext)).setText(text);
		v(R.id.chat_sendmsg).performClick();
		idle(0);
	}

	/**
	 * Assumes at least one message has been listed.
	 */
	private static AbsChatMessage lastChat() {
		List<AbsChatMessage> list = PublicChatManager.getIns().getMsgList();
		return list.get(list.size() - 1);
	}

	@Test
	public void joinsAsMaskedPhoneNameWithChatAndQaPages() {
		open("demo.gensee.com", false);
		assertTrue(ShadowToast.showedToast("您已加入成功"));
		assertEquals("直播进行中", ShadowToast.getTextOfLatestToast());
		// The masked name hides the middle four digits of the nickname.
		assertEquals("138****5678", StubRoom.joined().getRtSdk() != null ? ((UserInfo) field("self")).getName() : null);
		ViewPager pager = (ViewPager) v(R.id.pager);
		// Two pages: chat, then Q&A.
		assertTrue(pager.getAdapter().getCount() == 2 && act.findViewById(R.id.lv_chat) != null);
		assertEquals(View.VISIBLE, v(R.id.iv_handup).getVisibility());
		assertEquals(View.GONE, v(R.id.docView).getVisibility());
	}

	@Test
	public void loggedOutWithoutFlagGoesToLogin() {
		ExamApplication.setLogined(false);
		open("demo.gensee.com", false);
		assertEquals(LoginPhoneActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void flagLetsLoggedOutInButEmptyDomainOnlyToasts() {
		ExamApplication.setLogined(false);
		// The flag gets past the login check, but an empty domain stops before the join and leaves
		// the activity open.
		open("", true);
		assertEquals("域名和编号都不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(StubRoom.joined());
		assertFalse(act.isFinishing());
	}

	@Test
	public void refusedJoinToastsAndLeaves() {
		// Join result 2 is the refusal case, which toasts and finishes the activity.
		StubRoom.joinResult = 2;
		open("demo.gensee.com", true);
		assertEquals("直播间已被锁定", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void initErrorToastsItsMessage() {
		// A StubRoom number that differs from the 12345 in the intent, which the test expects to
		// end in an init-error toast and no join.
		StubRoom.number = "999";
		open("demo.gensee.com", true);
		assertEquals("直播间不存在", ShadowToast.getTextOfLatestToast());
		assertNull(StubRoom.joined());
	}

	@Test
	public void publishStatesShowTheirBackgrounds() {
		open("demo.gensee.com", true);
		View bg = v(R.id.iv_live_bg);
		// States 3 and 2 swap the pause and stop backgrounds. State 1 hides the background once 2
		// seconds have passed.
		StubRoom.publish(3);
		assertEquals("直播暂停", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.live_bg_pause, shadowOf(bg.getBackground()).getCreatedFromResId());
		StubRoom.publish(2);
		assertEquals(R.drawable.live_bg_stop, shadowOf(bg.getBackground()).getCreatedFromResId());
		StubRoom.publish(1);
		idle(2);
		assertEquals(View.GONE, bg.getVisibility());
	}

	@Test
	public void chatIsSentListedAndClosedByChatModeZero() {
		open("demo.gensee.com", true);
		send("大家好");
		assertEquals("138****5678", lastChat().getSendUserName());
		assertEquals("大家好", lastChat().getText());
		assertEquals(1, ((ListView) v(R.id.lv_chat)).getAdapter().getCount());
		assertEquals("", ((TextView) v(R.id.chat_edittext)).getText().toString());
		// Chat mode 0 disables sending and appends a system message to the chat list.
		StubRoom.chatMode(0);
		assertFalse(v(R.id.chat_sendmsg).isEnabled());
		assertTrue(lastChat() instanceof SysMessage);
	}

	@Test
	public void qaTabAsksQuestionsAndRebindsInputRow() {
		open("demo.gensee.com", true);
		v(R.id.btn_zhineng).performClick();
		// The default differs from the expected value, so the assertion fails unless the tab
		// choice was written to the preferences.
		assertEquals(1, MySharedPreferences.getMySharedPreferences(act).getIntValue("Live_Index", 0));
		assertEquals(View.GONE, v(R.id.rl_private).getVisibility());
		send("第3题怎么做");
		// The answer is matched to the question and shown in the Q&A row with both senders' names.
		StubRoom.answer("q1", "选B", teacher);
		idle(0);
		ListView list = (ListView) v(R.id.lv_qa);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("问（138****5678）：第3题怎么做", ((TextView) item.findViewById(R.id.tv_question)).getText().toString());
		assertEquals("答（王老师）：选B", ((TextView) item.findViewById(R.id.tv_answer)).getText().toString());
		v(R.id.btn_shuati).performClick();
		assertEquals(0, MySharedPreferences.getMySharedPreferences(act).getIntValue("Live_Index", 1));
		assertEquals(View.VISIBLE, v(R.id.rl_private).getVisibility());
	}

	@Test
	public void handUpNeedsAudioAndVoiceDialogFollowsMic() {
		open("demo.gensee.com", true);
		// The mic is unavailable by default, so hand-up is refused and no hand is raised.
		v(R.id.iv_handup).performClick();
		assertEquals("您的音频设备不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(StubRoom.handUp);
		StubRoom.micAvailable(true);
		v(R.id.iv_handup).performClick();
		Dialog hand = field("mHandDialog");
		assertTrue(StubRoom.handUp && hand.isShowing());
		// Inside the hand dialog, this button lowers the hand again.
		hand.findViewById(R.id.text_sign).performClick();
		assertFalse(StubRoom.handUp);
		StubRoom.micOpened();
		Dialog voice = field("vioDialog");
		assertTrue(voice.isShowing());
		// Ending the voice dialog closes the mic. A later open-then-close cycle must also dismiss
		// the dialog.
		voice.findViewById(R.id.btn_voice_end).performClick();
		idle(0);
		assertFalse(StubRoom.micOpen);
		StubRoom.micOpened();
		StubRoom.micClosed();
		assertFalse(voice.isShowing());
	}

	@Test
	public void rollCallClosesByItselfOrOnSignIn() {
		open("demo.gensee.com", true);
		// A 30-second roll call. If it is not answered, the dialog closes by itself after 30
		// seconds with no acknowledgement. The second roll call reuses the same dialog.
		StubRoom.rollcall(30);
		Dialog sign = field("mSignDialog");
		assertTrue(sign.isShowing());
		idle(30);
		assertFalse(sign.isShowing() || StubRoom.rollcallAcked);
		StubRoom.rollcall(30);
		sign.findViewById(R.id.text_sign).performClick();
		assertTrue(StubRoom.rollcallAcked && !sign.isShowing());
	}

	@Test
	public void lotteryCongratulatesOnlyTheUsersOwnName() {
		open("demo.gensee.com", true);
		// State 1 opens the dialog, state 2 reports the winners as lines separated by \r\n, and
		// state 3 closes it. Only an exact line match counts, so 138****56789 is not a win.
		StubRoom.lottery(1, "");
		Dialog lottery = field("mLotteryDialog");
		assertTrue(lottery.isShowing());
		StubRoom.lottery(2, "张三\r\n138****5678");
		assertEquals("恭喜您，中奖了！", text(lottery, R.id.tv_tag1));
		StubRoom.lottery(2, "张三\r\n138****56789");
		assertEquals("很遗憾，您没有中奖", text(lottery, R.id.tv_tag1));
		StubRoom.lottery(3, null);
		assertFalse(lottery.isShowing());
	}

	@Test
	public void publishedVoteIsAnsweredSubmittedAndItsResultShown() {
		open("demo.gensee.com", true);
		VoteGroup vote = new VoteGroup("课堂调查");
		VoteQuestion question = new VoteQuestion("难度如何", VoteQuestion.TYPE_SINGLE);
		question.getAnswers().add(new VoteAnswer("简单"));
		question.getAnswers().add(new VoteAnswer("较难"));
		vote.getQuestions().add(question);
		// One single-choice question with two answers.
		StubRoom.votePublish(vote);
		Dialog window = field("voteDialog");
		assertTrue(window.isShowing());
		ViewGroup questions = (ViewGroup) window.findViewById(R.id.ll_vote_questions);
		((RadioGroup) questions.getChildAt(1)).getChildAt(1).performClick();
		window.findViewById(R.id.btn_vote_submit).performClick();
		idle(0);
		assertSame(vote, StubRoom.submittedVote);
		assertTrue(question.getAnswers().get(1).isChoose() && !window.isShowing());
		// Totals of 1 and 3 make the second answer 3 of 4 votes, which shows as 75% with the
		// my-choice mark because it was the one chosen.
		question.getAnswers().get(0).setTotal(1);
		question.getAnswers().get(1).setTotal(3);
		StubRoom.voteResult(vote);
		Dialog result = field("voteAnswerDialog");
		TextView line = (TextView) ((ViewGroup) result.findViewById(R.id.ll_vote_questions)).getChildAt(2);
		assertEquals("较难  3票  75%  (我的选择)", line.getText().toString());
	}

	@Test
	public void broadcastsShowTextOrOpenCourseAndPurchaseNotice() {
		open("demo.gensee.com", true);
		StubRoom.broadcast("今晚八点答疑");
		TextView message = (TextView) v(R.id.tv_message);
		assertEquals("今晚八点答疑", message.getText().toString());
		// The broadcast text hides itself after 20 seconds.
		idle(20);
		assertEquals(View.GONE, message.getVisibility());
		// Parts are separated by #&&#. An IOS line, and an ANDROID line without a third part,
		// start nothing. The third part becomes vip_course_id.
		StubRoom.broadcast("IOS#&&#购买直播课#&&#5");
		StubRoom.broadcast("ANDROID#&&#购买VIP课");
		assertNull(shadowOf(act).getNextStartedActivity());
		StubRoom.broadcast("ANDROID#&&#购买VIP课#&&#123");
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(LiveCourseDetailDialog.class.getName(), intent.getComponent().getClassName());
		assertEquals("123", intent.getSerializableExtra("vip_course_id"));
		assertEquals(0, intent.getIntExtra("type", -1));
		// Returning RESULT_OK from the course page shows the purchase dialog.
		shadowOf(act).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("恭喜您成功购买直播课程", text(ShadowDialog.getLatestDialog(), R.id.tv_buy_msg));
	}

	@Test
	public void usersJoiningAndLeavingAreCounted() {
		open("demo.gensee.com", true);
		StubRoom.userJoin(teacher);
		StubRoom.userJoin(new UserInfo(2, "李四", UserInfo.ROLE_ATTENDEE));
		// The chat tab label shows the count: two joins give 2, and one leave brings it back to 1.
		assertEquals("聊天 (2人)", ((TextView) v(R.id.btn_shuati)).getText().toString());
		StubRoom.userLeave(new UserInfo(2, "李四", UserInfo.ROLE_ATTENDEE));
		assertEquals("聊天 (1人)", ((TextView) v(R.id.btn_shuati)).getText().toString());
	}

	@Test
	public void videoDocToggleTitleAutoHideOrientationAndShare() {
		open("demo.gensee.com", true);
		// The toggle swaps the document and video views. After 5 seconds the title bar hides, and
		// tapping the video shows it again for another 5 seconds.
		v(R.id.iv_ppt_vedio).performClick();
		assertTrue(v(R.id.docView).getVisibility() == View.VISIBLE && v(R.id.videoCasting).getVisibility() == View.GONE);
		idle(5);
		assertEquals(View.GONE, v(R.id.include).getVisibility());
		v(R.id.videoCasting).performClick();
		assertEquals(View.VISIBLE, v(R.id.include).getVisibility());
		idle(5);
		assertEquals(View.GONE, v(R.id.include).getVisibility());
		// Starting from portrait, the full-screen button turns to sensor landscape with the video
		// area as wide as the screen height. Back then returns to sensor portrait instead of
		// asking to leave.
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		v(R.id.iv_big_small).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
		assertEquals(UiUtil.getScreenHeight(), v(R.id.rl_vedio_ppt).getLayoutParams().width);
		act.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, act.getRequestedOrientation());
		v(R.id.checked_right).performClick();
		// The share button opens a system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
	}

	@Test
	public void backConfirmPostsLearningTimeLeavesAndGoesToMain() throws Exception {
		TestServer server = new TestServer();
		server.answer("/api/zhibo/save", "{\"MsgCode\":1}");
		open("demo.gensee.com", false);
		// Backdating the start by 600 seconds should give a 600-second duration. The pattern also
		// accepts 601 in case a second ticks over during the test.
		act.beginTime = System.currentTimeMillis() / 1000 - 600;
		act.onBackPressed();
		Dialog confirm = field("mCancelDialog");
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.btn_positive).performClick();
		TestServer.idleUntil(() -> server.last("/api/zhibo/save") != null);
		server.stop();
		assertTrue(server.last("/api/zhibo/save").body.matches("CourseID=7&learnDurationLen=60[01]"));
		// Confirming leaves the room and opens MainActivity, even though no flag was set.
		assertTrue(StubRoom.released && act.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingALiveThatNeverRanPostsNoLearningTime() throws Exception {
		TestServer server = new TestServer();
		server.answer("/api/zhibo/save", "{\"MsgCode\":1}");
		// Publish state 0 before open means the live never ran, so the learning time reported is
		// 0.
		StubRoom.publishState = 0;
		open("demo.gensee.com", false);
		act.onBackPressed();
		((Dialog) field("mCancelDialog")).findViewById(R.id.btn_positive).performClick();
		TestServer.idleUntil(() -> server.last("/api/zhibo/save") != null);
		server.stop();
		assertEquals("CourseID=7&learnDurationLen=0", server.last("/api/zhibo/save").body);
	}
}
