/*
 * Runs a live class as an attendee. It checks login, builds a join parameter from the LivePlayInfo
 * extra and initialises the room component, then joins the room through an RtSimpleImpl whose
 * callbacks drive the video, document, chat, roll call, lottery and vote UI. Callbacks that touch
 * views post their work to the UI thread, and one main-thread Handler hides the title bar,
 * broadcast banner, live background and dialogs after fixed delays. Widgets and the RtSimpleImpl
 * must exist before the room component is initialised, and the chat and Q&A pages are built only
 * after a successful join. Leaving goes through leaveCast, then sends the user to login, to the
 * main screen or just back, depending on the Flag extra and login state.
 */
package com.solvito.tiku.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.activity.LoginPhoneActivity;
import com.solvito.tiku.activity.MainActivity;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AlwaysMarqueeTextView;
import com.solvito.tiku.view.MyToast;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.net.RtComp;
import com.gensee.pdu.GSDocView;
import com.gensee.room.RtSdk;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.rtlib.ChatResource;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSVideoView;
import com.gensee.vote.VoteGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements RtComp.Callback to learn when the room component is ready or has failed,
 * IVoteCallBack for poll events from rtSdk, and View.OnClickListener for the tab buttons, view
 * switch, orientation toggle, back and share controls.
 */
public class PlayerLiveActivity extends FragmentActivity implements RtComp.Callback,IVoteCallBack, View.OnClickListener {

    // mHandler 的消息类型
    private static final int MSG_HIDE_TITLE = 101;
    private static final int MSG_HIDE_LIVE_BG = 102;
    private static final int MSG_HIDE_MESSAGE = 103;
    private static final int MSG_DISMISS_LOTTERY = 105;
    private static final int MSG_DISMISS_SIGN = 106;
    // 购买课程页面的请求码
    private static final int REQUEST_BUY_COURSE = 0x111;

    /**
     * Join parameter handed back by RtComp.onInited and passed unchanged to joinWithParam.
     */
    private String rtParam ;

    /**
     * Passed to InitParam; onErr code -106 reports a service type the room does not accept.
     */
    private ServiceType serviceType = ServiceType.ST_CASTLINE;
    private Intent serviceIntent;
    /**
     * Set only from onAudioMicAvailable; while it is false, the hand-up icon refuses to raise a
     * hand.
     */
    protected boolean audioAvailable;
    private RtSimpleImpl simpleImpl;
    public GridView mGridView;
    private RtSdk rtSdk;
    /**
     * Pages for mViewPager in order: chat at index 0, Q&A at index 1. It is filled in initData
     * after the join and read directly by MyPagerAdapter.
     */
    private ArrayList<Fragment> list;
    private ViewPager mViewPager;
    private GSVideoView videoView;
    private CancelDialog mCancelDialog;
    private LinearLayout lyTop2;
    private GSDocView docView;
    /**
     * Own user as reported by onRoomJoin. When it is non-null, back press asks for confirmation
     * instead of leaving at once, and lottery results can be matched against its name.
     */
    private UserInfo self;
    private VoiceDialog vioDialog;
    private ImageView mIvBigSmall,mIvPptVedio;
    public Button mBtnPrivate;
    public RelativeLayout mRlPrivate;
    private SignDialog mSignDialog;
    private HandupDialog mHandDialog;
    /**
     * User ids in string form for everyone seen joining; its size is the count shown on the chat
     * tab button.
     */
    private List<String> mListUsers;
    public TextView mHandUp;
    private LotteryDialog mLotteryDialog;
    private View mRlTitle;
    /**
     * Selected tab index, 0 to 2. It is restored from the Live_Index preference, and the select
     * methods write it back each time showColor runs.
     */
    private int bShuaTi;
    private Button mBtnShuaTi,mBtnZhiNeng,mBtnJieXi;
    private TextView mTvLineShuaTi,mTvLineZhiNeng,mTvLineJieXi;
    private CheckedTextView mCheckedLeft;
    private CheckedTextView mCheckedRight;
    /**
     * Value of the Flag extra. When it is null, the activity requires login and, on exit, routes
     * back to login or to the main screen.
     */
    private Object mFlag = null;
    /**
     * True while the title bar and size toggle are shown; it changes only through
     * setLayoutVisibility.
     */
    private boolean isDisplay;
    private Button mSendmsgButton;
    private CheckedTextView mCheckedTitle;
    private VoteAnswerWindow voteAnswerDialog;//投票框
    private VoteWindow voteDialog;//投票框
    private Button mExpressionButton;
    private ChatEditText mChatEditText ;
    private ChatFragment mChatFragment;
    private QAChatFragment mQaFragment;
    private ImageView mIvLiveBg;
    private ImageView mIvHand;
    private  AlwaysMarqueeTextView mTvMessage;
    /**
     * True while video is shown and the document hidden; the ppt/video button and a successful
     * join with isVideoFront set it.
     */
    private boolean bIsVedio=false;
    /**
     * Epoch seconds when the live was first seen running, and 0 until then; saveTime subtracts it
     * from the current time.
     */
    public long beginTime = 0l;
    private boolean isVideoFront = true;//是否是视频在前
    private LivePlayInfo mLivePlayInfo;
    /**
     * Hosts, presenters and panelists seen joining, stored as MyUserInfo with id and name.
     */
    public List<MyUserInfo> hostUsers = new ArrayList<MyUserInfo>();
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, so it sits above the login check
        // that decides whether any content is set at all.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getIntent().getExtras()!=null){
            mFlag = getIntent().getExtras().get("Flag");
        }
       // Without a Flag extra the live requires a login. A user who is not logged in is sent to
       // the login screen, and this activity finishes without building any views.
       if(mFlag==null && !ExamApplication.getLogined()){
           Intent intent = new Intent();
           intent.setClass(getApplicationContext(), LoginPhoneActivity.class);
           startActivity(intent);
           finish();
       }else{
           setContentView(R.layout.player_demo_layout);
           mCancelDialog = new CancelDialog(PlayerLiveActivity.this);
           mSignDialog = new SignDialog(PlayerLiveActivity.this);
           mHandDialog = new HandupDialog(PlayerLiveActivity.this);
           // Dialogs are built once here and reused for every cancel, roll call, hand-up and draw.
           mLotteryDialog =  new LotteryDialog(this);
           // The liveinfo extra must be present, because its fields are read right away and
           // throughout the session.
           mLivePlayInfo = (LivePlayInfo) getIntent().getSerializableExtra("liveinfo");
           isVideoFront = mLivePlayInfo.isDefauleShowVideo();
           // initWidget creates simpleImpl and rtSdk. It must run before initInitParam, whose
           // onInited callback joins through simpleImpl.
           initWidget();
           // The share control is hidden for VOD lives and shown otherwise.
           if(mLivePlayInfo.isVodLive()) mCheckedRight.setVisibility(View.GONE);
           else mCheckedRight.setVisibility(View.VISIBLE);
           ChatResource.initChatResource(this); //加载表情
           // Starts with the title bar shown; the Handler hides it 5 s after the live is reported
           // running.
           setLayoutVisibility(View.VISIBLE, true);
           initInitParam();
       }
    }

    /**
     * Builds an InitParam from the live info and the account, then asks RtComp to resolve it; the
     * outcome arrives in onInited or onErr on this activity.
     */
    public void initInitParam() {
        String loginAccount = "";
        String loginPwd = "";

        String domain = mLivePlayInfo.getDomain();
        String number = mLivePlayInfo.getNumber();
        String nickname = ExamApplication.getAccountInfo().nickName;
        if("".equals(nickname)) nickname=ExamApplication.getAccountInfo().userName;//账户昵称
        //手机号码隐藏中间四位
        boolean phone1 = Utils.isPhone1(nickname);
        // A nickname that looks like a phone number keeps only its first three and last four
        // digits, so 12345678901 becomes 123****8901. If substring throws, the nickname keeps its
        // unmasked value.
        if(phone1){
        	try {
        		nickname = nickname.substring(0, 3)+"****"+nickname.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        String joinpwd = mLivePlayInfo.getJoinpwd() ;
        // Both domain and number are required. If either is empty, only a toast is shown and no
        // join is attempted.
        if (!"".equals(domain) && !"".equals(number)) {
            InitParam initParam = new InitParam();
            initParam.setDomain(domain);
            initParam.setNumber(number);
            initParam.setLoginAccount(loginAccount);
            initParam.setLoginPwd(loginPwd);
            initParam.setNickName(nickname);
            initParam.setJoinPwd(joinpwd);
            // The registered mobile number serves as the numeric user id; if it does not parse,
            // the id is left unset and init goes on.
            try {
                initParam.setUserId(Long.parseLong(ExamApplication.getRegMobile()));// 设置为用户id
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            initParam.setServiceType(serviceType);
            // RtComp reports back to this activity through RtComp.Callback, and only as an
            // attendee because of the next call.
            RtComp rtComp = new RtComp(getApplicationContext(), this);
            // 直接加入
            rtComp.setbAttendeeOnly(true); //设置为观众身份进入
            rtComp.initWithGensee(initParam);

        } else {
            toastMsg("域名和编号都不能为空");
        }
    }

    /**
     * Binds every view, sizes the player area, wires click handlers, builds the RtSimpleImpl with
     * all room callbacks, and restores the last selected tab.
     */
    public void initWidget() {
        lyTop2=(LinearLayout) findViewById(R.id.top2_ly);
        mIvLiveBg = (ImageView) findViewById(R.id.iv_live_bg);
        videoView = (GSVideoView)findViewById(R.id.videoCasting);
        docView = (GSDocView)findViewById(R.id.docView);
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mIvBigSmall = (ImageView) findViewById(R.id.iv_big_small);
        mIvPptVedio = (ImageView) findViewById(R.id.iv_ppt_vedio);
        mBtnPrivate = (Button) findViewById(R.id.btn_private);
        mRlPrivate= (RelativeLayout) findViewById(R.id.rl_private);
        mBtnShuaTi = (Button) findViewById(R.id.btn_shuati);
        mBtnZhiNeng= (Button) findViewById(R.id.btn_zhineng);
        mBtnJieXi = (Button) findViewById(R.id.btn_jiexi);
        mTvLineShuaTi = (TextView) findViewById(R.id.line_shuati);
        mTvLineZhiNeng= (TextView) findViewById(R.id.line_zhineng);
        mTvLineJieXi = (TextView) findViewById(R.id.line_jiexi);
        mListUsers = new ArrayList<String>();
        mTvMessage = (AlwaysMarqueeTextView) findViewById(R.id.tv_message);
        mRlTitle = findViewById(R.id.include);
        mIvHand = (ImageView) findViewById(R.id.iv_handup);
        mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
        mCheckedRight = (CheckedTextView) findViewById(R.id.checked_right);
        mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);
        mSendmsgButton = (Button) findViewById(R.id.chat_sendmsg);
        mExpressionButton = (Button) findViewById(R.id.chat_expression);
        mGridView = (GridView)findViewById(R.id.chat_grid_view);
        mChatEditText = (ChatEditText)findViewById(R.id.chat_edittext);
        mHandUp = (TextView)findViewById(R.id.qa_switch);

        // Dialog shown while the mic is open; dismissing it in any way closes the mic through
        // rtSdk.
        vioDialog = new VoiceDialog(PlayerLiveActivity.this, R.style.dialog);
        vioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rtSdk != null) {
                    rtSdk.audioCloseMic(null);
                }
            }
        });
        mCheckedTitle.setText("直播课");

        videoView.setOnClickListener(videoClickListener);
        //播放区域宽度为屏幕宽度，高度按4:3计算
        ViewGroup.LayoutParams params = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
        int width = params.width = UiUtil.getScreenWidth();//界面加载的时候，宽度值的修改
        params.height = width*3/4;//界面加载的时候，高度值的修改
        findViewById(R.id.rl_vedio_ppt).setLayoutParams(params);

        // A single tap toggles the title bar the same way the video view does; a double tap
        // switches between the adapt and fill views.
        docView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {

            @Override
            public boolean onSingleClicked(GSDocView docView) {
                // Both branches drop any pending hide, so only one timer runs. Showing the bar
                // also schedules an auto-hide after 5 s.
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                    mHandler.removeMessages(MSG_HIDE_TITLE);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                    mHandler.removeMessages(MSG_HIDE_TITLE);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE, 5000);
                }
                return true;
            }

            @Override
            public boolean onEndHDirection(GSDocView docView, int direction) {
                return false;
            }

            @Override
            public boolean onDoubleClicked(GSDocView docView) {
                // With show mode 1, a double tap switches to the adapt view; any other mode
                // switches to the fill view.
                int docfillMode = docView.getShowMode();
                if (docfillMode == 1) {
                    // 双击文档视图，设置为适应模式。
                    docView.showAdaptView();
                } else {
                    // 双击文档视图，设置为全屏模式。
                    docView.showFillView();
                }
                return true;
            }
        });
        // The document starts in fill view on the accent background.
        docView.showFillView();
        docView.setBackgroundColor(Color.parseColor("#18c4c2"));
        mBtnJieXi.setOnClickListener(this);
        mBtnShuaTi.setOnClickListener(this);
        mBtnZhiNeng.setOnClickListener(this);
        mIvPptVedio.setOnClickListener(this);
        mIvBigSmall.setOnClickListener(this);
        mCheckedLeft.setOnClickListener(this);
        mCheckedRight.setOnClickListener(this);

        // Room callbacks. Each one that touches views or dialogs posts a Runnable through
        // runOnUiThread.
        simpleImpl = new RtSimpleImpl(){

            @Override
            public void onChatMode(final int nChatMode) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Chat mode 0 disables sending on the chat page; any other value enables
                        // it.
                        if (nChatMode == 0) {
                            mChatFragment.chatEnable(false);
                        } else {
                            mChatFragment.chatEnable(true);

                        }
                    }
                });

            }

            @Override
            public void onAudioMicAvailable(boolean bAvSuccess) {
                // Only records availability; the hand-up icon checks it before raising a hand.
                audioAvailable = bAvSuccess;
            }

            @Override
            public void onAudioMicClosed() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Dismissing here also runs vioDialog's dismiss listener, which calls
                        // audioCloseMic.
                        if (vioDialog != null && vioDialog.isShowing()) {
                            vioDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAudioMicOpened() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Shows the mic dialog; closing it ends speaking.
                        MyToast.show(PlayerLiveActivity.this, "转接成功，发言开始", Toast.LENGTH_SHORT);
                        vioDialog.show();
                    }
                });
            }

            @Override
            public void onRoomRollcallAck(long startTime) {
                super.onRoomRollcallAck(startTime);
            }

            @Override
            public void onRoomRollcall(int iStartTime) {
                super.onRoomRollcall(iStartTime);
                // Schedules the sign dialog to close after the roll-call window. iStartTime is in
                // seconds, so 30 gives a 30000 ms delay. Any earlier timer is dropped first, so
                // only the latest roll call counts.
                if(mHandler.hasMessages(MSG_DISMISS_SIGN)){
                    mHandler.removeMessages(MSG_DISMISS_SIGN);
                }
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_SIGN, iStartTime*1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSignDialog.show();
                    }
                });
            }

            @Override
            public void onLottery(byte bLotteryAction, final String sUserlist) {
                super.onLottery(bLotteryAction, sUserlist);
                // Action 1 starts the draw animation, 2 shows the winners list and 3 closes the
                // dialog; other values are ignored.
                switch (bLotteryAction) {
                    case 1:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mLotteryDialog==null){
                                    mLotteryDialog = new LotteryDialog(PlayerLiveActivity.this);
                                }
                                // Drops a pending auto-close left from an earlier draw, so the new
                                // draw is not closed early.
                                mHandler.removeMessages(MSG_DISMISS_LOTTERY);
                                mLotteryDialog.show();
                                mLotteryDialog.begin();
                            }
                        });
                        break;
                    case 2:
                        // A null or empty winners list leaves the dialog as it is.
                        if (sUserlist != null && sUserlist.length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mLotteryDialog!=null && mLotteryDialog.isShowing()){
                                        mLotteryDialog.end(sUserlist);
                                        // Results stay visible for 30 s before the Handler closes
                                        // the dialog, unless the user closes it first.
                                        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOTTERY, 30000);
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLotteryDialog.dismiss();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onRoomUserUpdate(UserInfo userInfo) {
                super.onRoomUserUpdate(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only refreshes the label; the count itself changes only on join and
                        // leave.
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + "人)");
                    }
                });
            }

            @Override
            public void onRoomBroadcastMsg(final String bMsg) {
                super.onRoomBroadcastMsg(bMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Broadcasts that contain "#&&#" are commands, not text. Commands prefixed
                        // "IOS#&&#" or "WEB#&&#" are dropped. Commands prefixed "ANDROID#&&#" or
                        // with no prefix go on. After the prefix is stripped, field 0 names the
                        // action and field 1 is the course id. For example,
                        // "ANDROID#&&#购买VIP课#&&#123" opens the course detail with vip_course_id
                        // "123" and type 0. A command without a course id, and any other command
                        // text, is ignored.
                        if(bMsg.contains("#&&#")){
                            String bMsg2 = bMsg;
                            if(bMsg2.startsWith("IOS#&&#") || bMsg2.startsWith("WEB#&&#")){
                                return;
                            }
                           if(bMsg2.startsWith("ANDROID#&&#")){
                               bMsg2 = bMsg.replace("ANDROID#&&#","");
                           }
                            final String[] split = bMsg2.split("#&&#");
                            if(split.length < 2){
                                return;
                            }
                            if(split[0].equals("购买VIP课")){
                                // Already on the UI thread; this just queues the launch. The
                                // course screen reports back to onActivityResult under
                                // REQUEST_BUY_COURSE, where RESULT_OK shows the purchase dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(PlayerLiveActivity.this,LiveCourseDetailDialog.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("vip_course_id",split[1]);
                                        intent.putExtra("type",0);
                                        intent.putExtras(bundle);
                                        PlayerLiveActivity.this.startActivityForResult(intent, REQUEST_BUY_COURSE);
                                    }
                                });
                            }else if(split[0].equals("购买直播课")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(PlayerLiveActivity.this,LiveCourseDetailDialog.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("vip_course_id",split[1]);
                                        intent.putExtra("type",1);
                                        intent.putExtras(bundle);
                                        PlayerLiveActivity.this.startActivityForResult(intent, REQUEST_BUY_COURSE);
                                    }
                                });
                            }
                        }else{
                            // Plain text shows in the marquee for 20 s. A newer broadcast replaces
                            // the text and restarts the timer.
                            if(mHandler.hasMessages(MSG_HIDE_MESSAGE)){
                                mHandler.removeMessages(MSG_HIDE_MESSAGE);
                            }
                            mTvMessage.setVisibility(View.VISIBLE);
                            mTvMessage.setText(bMsg);
                            mHandler.sendEmptyMessageDelayed(MSG_HIDE_MESSAGE, 20000);
                        }
                    }
                });
            }

            @Override
            public void onRoomUserJoin(final UserInfo userInfo) {
                super.onRoomUserJoin(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hosts, presenters and panelists are also recorded in hostUsers.
                        if(userInfo.IsHost()||userInfo.IsPresentor()||userInfo.IsPanelist()){
                            MyUserInfo myUserInfo = new MyUserInfo();
                            myUserInfo.setId(userInfo.getId());
                            myUserInfo.setName(userInfo.getName());
                            hostUsers.add(myUserInfo);
                        }
                        // Ids are kept as strings. The list keeps duplicates, and a leave removes
                        // one matching entry. Example: two joins give the label 聊天 (2人).
                        mListUsers.add(userInfo.getId()+"");
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + "人)");
                    }
                });
            }


            @Override
            public void onRoomUserLeave(final UserInfo userInfo) {
                super.onRoomUserLeave(userInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(userInfo.IsHost()||userInfo.IsPresentor()||userInfo.IsPanelist()){
                            hostUsers.remove(userInfo);
                        }
                        mListUsers.remove(userInfo.getId() + "");
                        mBtnShuaTi.setText("聊天 (" + mListUsers.size() + "人)");
                    }
                });
            }

            @Override
            public Context onGetContext() {
                return getBaseContext();
            }

            @Override
            protected void onVideoStart() {
                System.out.println("playerState:onVideoStart");
            }

            @Override
            protected void onVideoEnd() {
                System.out.println("playerState:onVideoEnd");
            }

            // Releases the SDK as soon as the room is left; the release result is ignored.
            @Override
            public void onRoomLeave(int nReason) {
                super.onRoomLeave(nReason);
                System.out.println("playerState:onRoomLeave");
                rtSdk.release(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean bOk, int nId, String strInfo) {

                    }
                });
            }

            @Override
            public void onRoomJoin(final int result, UserInfo self) {
                super.onRoomJoin(result, self);
                // Stored before the result is checked, so self takes whatever the SDK passes even
                // when the join fails.
                PlayerLiveActivity.this.self = self;
                System.out.println("playerState:onRoomJoin");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = null;
                        switch (result) {
                            // Code 0 means success: the chat and Q&A pages are built and, if the
                            // live opens on video, video is shown and the document hidden. Codes 1
                            // to 6 and any other code set a message, which is toasted before
                            // leaving through onBackPressed.
                            case 0:
                                toast("您已加入成功");
                                if(PlayerLiveActivity.this.self!=null){
                                    initData(PlayerLiveActivity.this.self);
                                }
                                if(isVideoFront){//视频在前时默认显示视频，隐藏文档
                                    bIsVedio=true;
                                    mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);
                                    videoView.setVisibility(View.VISIBLE);
                                    docView.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                msg = "加入失败，重试或联系管理员";
                                break;
                            case 2:
                                msg = "直播间已被锁定";
                                break;
                            case 3:
                                msg = "老师已经加入，请以其他身份加入";
                                break;
                            case 4:
                                msg = "人数已满，联系管理员";
                                break;
                            case 5:
                                msg = "编码不匹配";
                                break;
                            case 6:
                                msg = "已经超过直播结束时间";
                                break;
                            default:
                                msg = "其他结果码：" + result + "联系管理员";
                                break;
                        }
                        if (msg != null) {
                            toast(msg);
                            onBackPressed();
                        }
                    }
                });


            }

            @Override
            public void onRoomPublish(final com.gensee.routine.State state) {
                super.onRoomPublish(state);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // States 0, 3 and 2 show the background image, with pause and stop artwork
                        // for 3 and 2. State 1 hides it after 2 s and the title after 5 s, and
                        // records beginTime.
                        if (state.getValue() == 0){
                            toast("直播未开始");
                            mIvLiveBg.setVisibility(View.VISIBLE);
                        }else if(state.getValue() == 3){
                            toast("直播暂停");
                            mIvLiveBg.setVisibility(View.VISIBLE);
                            mIvLiveBg.setBackgroundResource(R.drawable.live_bg_pause);
                        }else if(state.getValue() == 1){
                            toast("直播进行中");
                            // A running live reported before rtSdk and self are both set finishes
                            // the activity.
                            if(rtSdk!=null && self!=null){
                                mHandler.sendEmptyMessageDelayed(MSG_HIDE_LIVE_BG, 2000);
                                mHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE, 5000);
                                // Only the first running report sets the start time, so a pause
                                // and resume does not reset the elapsed time that saveTime
                                // reports.
                                if(beginTime<1L){
                                    beginTime = System.currentTimeMillis()/1000;
                                }
                            }else{
                                finish();
                            }
                        }else if(state.getValue() == 2){
                            toast("直播停止");
                            mIvLiveBg.setVisibility(View.VISIBLE);
                            mIvLiveBg.setBackgroundResource(R.drawable.live_bg_stop);
                        }
                    }
                });
            }

            @Override
            protected void onRelease(final int nReason) {
                runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("NewApi")
                    public void run() {
                        String msg=" ";
                        // Reasons 0 to 3 get their own messages; any other reason counts as an
                        // abnormal exit.
                        switch (nReason) {
                            case 0:
                                msg="您已经成功退出";
                                break;
                            case 1:
                                msg="您已被踢出";
                                break;
                            case 2:
                                msg="时间已过";
                                break;
                            case 3:
                                msg="直播间已经被关闭";
                                break;
                            default:
                                msg="非正常退出";
                                break;
                        }
                        toast(msg);
                        leaveCast();
                        // isDestroyed exists only from API 17, so older devices check isFinishing
                        // instead; either way finish is skipped once the activity is going away.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                            if(!PlayerLiveActivity.this.isFinishing()){
                                try {
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            if(!PlayerLiveActivity.this.isDestroyed()){
                                try {
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });
            }

            @Override
            public void onJoin(boolean success) {

            }


        };
        // rtSdk comes from simpleImpl and is shared with the fragments, dialogs and vote windows.
        rtSdk = simpleImpl.getRtSdk();
        simpleImpl.leave(false);
        simpleImpl.setVideoView(videoView);
        simpleImpl.setDocView(docView);
        rtSdk.setVoteCallback(this);
        // Restores the last selected tab; showColor highlights it and saves it back.
        bShuaTi = MySharedPreferences.getMySharedPreferences(this).getIntValue(
                "Live_Index", 0);
        showColor();
    }

    /**
     * Runs once the join succeeds. It shows the bottom bar, builds the chat and Q&A fragments over
     * rtSdk, wires the hand-up icon and hooks the pager so swiping updates the tab highlight.
     */
    private void initData(UserInfo user) {
        findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
        list = new ArrayList<Fragment>();
        mChatFragment = new ChatFragment(rtSdk);
        // The chat fragment takes over the shared input widgets; selectShuaTi hands them back to
        // it and selectZhiNeng hands them to the Q&A fragment.
        mChatFragment.initWidget(mHandUp,mChatEditText,mSendmsgButton,mExpressionButton,mGridView,findViewById(R.id.rl_private));
        mQaFragment = new QAChatFragment(rtSdk,user);
        list.add(mChatFragment);
        list.add(mQaFragment);
        mIvHand.setVisibility(View.VISIBLE);
        mIvHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising a hand needs a working mic. When allowed, it sends a hand-up and shows
                // HandupDialog, whose dismissal lowers the hand.
                if(!audioAvailable){
                    MyToast.show(PlayerLiveActivity.this, "您的音频设备不可用", Toast.LENGTH_SHORT);
                }else{
                    rtSdk.roomHandup("", null);
                    mHandDialog.show();
                }
            }
        });
        // The adapter reads list, so list must be filled before this line.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){//页面变化时的监听器

            public void onPageScrollStateChanged(int arg0) {
            }
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            public void onPageSelected(int position) {
                bShuaTi = position;
                showColor();
            }});
        // Opens on the tab restored in initWidget.
        mViewPager.setCurrentItem(bShuaTi);
    }

    /**
     * Serves the activity's list field directly; positions and count follow its order and size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
        public Fragment getItem(int position) {
            return  list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    interface HANDLER {
        public int USERINCREASE = 0x01;
        public int USERDECREASE = 0x02;
        public int USERUPDATE = 0x03;
        public int SUCCESSJOIN = 0x04;
        public int SUCCESSLEAVE = 0x05;
        public int CACHING = 0x06;
        public int CACHING_END = 0x07;
        public int RECONNECTING = 0x08;

    }

    @Override
    public void onInited(String rtParam) {
        this.rtParam = rtParam;
        simpleImpl.joinWithParam("", rtParam);
    }

    /**
     * Init failures only raise a toast; the activity stays open.
     */
    @Override
    public void onErr(int nErrCode) {
        System.out.println("playerState:onErr--"+nErrCode);
        // Codes -107, -106, -104, -101, -100, 0 and 4 have their own messages; the rest show the
        // raw code.
        switch (nErrCode) {
            case -107:
                toast("initParam 不正确");
                break;
            case -106:
                toast("请选择正确服务类型（webcast meeting training）");
                break;
            case -104:
                toast("请检查网络");
                break;

            case -101:
                //连接超时，请重试
                toast("连接超时，请重试");
                break;
            case -100:// domain 参数错误
                toast("domain不正确");
                break;
            case 0:
                toast("直播间不存在");
                break;

            case 4:// 口令错误
                toast("口令错误");
                break;

            default:
                toast("初始化错误，错误码：" + nErrCode + ",请查对");
                break;
        }

    }
    //清空公共聊天并退出直播间
    private void leaveCast() {
    	// Clearing chat and leaving the room are guarded separately, so a failure in the first
    	// does not skip the second.
    	try {
    		PublicChatManager ins = PublicChatManager.getIns();
    		if (ins!=null) {
        		ins.clearAll();
        	}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        try {
            // leaveCast is called from onDestroy, onRelease, the leave dialog and back press, so
            // it can run more than once per session.
            simpleImpl.leave(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the room even when the activity is destroyed without going through the leave
        // dialog.
        leaveCast();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Posts the course id and the elapsed seconds on a background thread. For example, beginTime
     * 1000 and a current time of 1600 report "600". A live that never ran reports "0". Any failure
     * is only logged.
     */
    public void saveTime(){
        new Thread(){
            @Override
            public void run() {
                try {
                    // Form fields are sent as a list of key/value maps, one map per field.
                    List<HashMap<String, String>> params =new ArrayList<HashMap<String,String>>();
                    HashMap<String, String> courseID = new HashMap<String, String>();
                    HashMap<String, String> learnDurationLen = new HashMap<String, String>();
                    courseID.put("key", "CourseID");
                    courseID.put("value", mLivePlayInfo.getCourseID()+"");
                    learnDurationLen.put("key", "learnDurationLen");
                    learnDurationLen.put("value", (beginTime<1L ? 0 : System.currentTimeMillis()/1000-beginTime)+"");
                    params.add(courseID);
                    params.add(learnDurationLen);
                    HttpUtil.post(getResources().getString(R.string.url_zhibo_save), params);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }}.start();
    }

    /**
     * Posts to the UI thread, so any callback can call it.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyToast.show(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onVoteAdd(VoteGroup voteGroup) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Closes the answer window when voting ends.
     */
    @Override
    public void onVoteDeadline(VoteGroup voteGroup) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voteDialog != null && voteDialog.isShowing()) {
                    voteDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onVoteDel(VoteGroup voteGroup) {
    }

    @Override
    public void onVoteJoinConfirm(boolean join) {
    }

    @Override
    public void onVotePostUrl(String url, long userId) {
    }

    /**
     * The answer window is created once, full width at the bottom with a slide animation, and
     * reused for later polls. A showing answer or result window is dismissed first, so only one
     * poll window is visible.
     */
    @Override
    public void onVotePublish(final VoteGroup voteGroup) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voteDialog == null) {
                    voteDialog = new VoteWindow(PlayerLiveActivity.this, R.style.MyDialogStyleBottom);
                    Window window = voteDialog.getWindow();
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    window.setWindowAnimations(R.style.AnimBottom);
                } else if (voteDialog.isShowing()) {
                    voteDialog.dismiss();
                }
                if (voteAnswerDialog != null && voteAnswerDialog.isShowing()) {
                    voteAnswerDialog.dismiss();
                }
                // init binds the new group before show, so the window always reflects the latest
                // poll.
                voteDialog.init(rtSdk, voteGroup);
                voteDialog.show();
            }
        });
    }

    @Override
    public void onVotePublishResult(final VoteGroup voteGroup) {
        // Mirrors onVotePublish for results: the result window is built once, and any open answer
        // window is closed so only results show.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voteAnswerDialog == null) {
                    voteAnswerDialog = new VoteAnswerWindow(PlayerLiveActivity.this, R.style.MyDialogStyleBottom);
                    Window window = voteAnswerDialog.getWindow();
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    window.setWindowAnimations(R.style.AnimBottom);
                } else if (voteAnswerDialog.isShowing()) {
                    voteAnswerDialog.dismiss();
                }
                if (voteDialog != null && voteDialog.isShowing()) {
                    voteDialog.dismiss();
                }
                voteAnswerDialog.init(rtSdk, voteGroup);
                voteAnswerDialog.show();
            }
        });
    }

    @Override
    public void onVoteSubmit(VoteGroup voteGroup) {
    }

    /**
     * Confirm-leave dialog, shown by back press once the room is joined. Confirm reports study
     * time, leaves, routes by Flag and login state, and finishes.
     */
    class CancelDialog extends Dialog implements android.view.View.OnClickListener {
        TextView tvNegative;
        TextView tvPositive;
        Activity content;

        public CancelDialog(Activity context) {
            super(context, R.style.upgrade_dialog);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.view_live_dialog);
            this.setCanceledOnTouchOutside(false);
            content = context;
            this.findViewById();
        }

        private void findViewById() {
            tvNegative = (TextView) this.findViewById(R.id.btn_negative);
            tvPositive = (TextView) this.findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    dismiss();
                    break;
                case R.id.btn_positive:
                    saveTime();
                    leaveCast();
                    dismiss();
                    // Same routing as onBackPressed, and only without a Flag extra. A user who is
                    // not logged in goes to login; a logged-in user goes to the main screen only
                    // while isMainLive is empty.
                    if (mFlag == null) {
                        if(!ExamApplication.getLogined())
                        {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), LoginPhoneActivity.class);
                            startActivity(intent);
                        }else{
                            if("".equals(MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getValue("isMainLive", ""))){
                                Intent iMain = new Intent();
                                iMain.setClass(getApplicationContext(), MainActivity.class);
                                startActivity(iMain);
                            }
                        }
                    }
                    // finish runs on every confirm, after any new screen has been started.
                    finish();
                    overridePendingTransition(R.anim.animation,
                            R.anim.animation_right_out);
                    break;
                default:

                    break;
            }

        }
    }
    public void dialogLeave() {
        // Shows the leave confirmation built in onCreate.
        mCancelDialog.show();
    }

    /**
     * Kick notice; confirm finishes the activity, and outside taps do not close it.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你已经被踢出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Back press undoes one layer at a time: landscape returns to portrait, an open chat grid
     * closes, a joined room asks for confirmation, and only otherwise does it leave at once.
     */
    @Override
    public void onBackPressed() {
        if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            int nScreen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            ViewGroup.LayoutParams params = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
            // Resizes the player area before rotating back: width from getScreenHeight, height
            // three quarters of it.
            int width = params.width = UiUtil.getScreenHeight();//界面加载的时候，宽度值的修改
            params.height = width*3/4;//界面加载的时候，高度值的修改
            findViewById(R.id.rl_vedio_ppt).setLayoutParams(params);
            setRequestedOrientation(nScreen);
            // Returns after rotating, so this press does nothing else.
            return;
        }
        // An open chat grid closes, and the soft keyboard is hidden with it.
        if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
            mGridView.setVisibility(View.GONE);
            hideSoftWindow();
        } else {
            if (self != null) {
                dialogLeave();
            } else {
                leaveCast();
                if (mFlag == null) {
                    if(!ExamApplication.getLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), LoginPhoneActivity.class);
                        startActivity(intent);
                    }else{
                        if("".equals(MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getValue("isMainLive", ""))){
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            	// Finishes with the same slide-out animation as the leave dialog.
            	finish();
                overridePendingTransition(R.anim.animation,
                        R.anim.animation_right_out);
            }
           
        }
    }
    
    
    
    /**
     * Like toast, but calls Toast directly; a null message shows nothing.
     */
    private void toastMsg(String msg) {
        if (msg != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg,
                            Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

//----------直播播放逻辑框架----------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the top area and bottom bar and goes fullscreen; any other orientation
        // restores them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
        } else {
            videoNormalScreen();
        }
    }

    /*
    *	设置全屏
    * @param enable
    */
    private void full(boolean enable) {
        // Fullscreen sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; the else branch clears both.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    public void hideSoftWindow() {
        InputMethodManager imm = (InputMethodManager) (getSystemService(INPUT_METHOD_SERVICE));
        // Hides the keyboard using the chat input's window token.
        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(),0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_left:
                onBackPressed();
                break;
            case R.id.checked_right:
                // Shares the live's slogan, a bundled image and the live URL.
                new ShareUtils(this,"我在学习《"+mLivePlayInfo.getShortSlogan()+"》直播课，你也过来吧！这老师讲的很好！", BitmapFactory.decodeResource(getResources(), R.drawable.share_img),mLivePlayInfo.getLiveUrl(),"示例学堂直播间",false).share();
                break;
            // The tab buttons only move the pager; the page listener then updates bShuaTi and the
            // highlight.
            case R.id.btn_shuati:
                if(bShuaTi!=0){
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.btn_jiexi:
                if(bShuaTi!=2){
                    mViewPager.setCurrentItem(2);
                }
                break;
            case R.id.iv_ppt_vedio:
                // Swaps which of video and document is visible, and swaps the button drawable with
                // it.
                if(bIsVedio){
                    mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
                    bIsVedio=false;
                    videoView.setVisibility(View.GONE);
                    docView.setVisibility(View.VISIBLE);
                }else{
                    bIsVedio=true;
                    mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);
                    videoView.setVisibility(View.VISIBLE);
                    docView.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_big_small:
                int nScreen = getRequestedOrientation();
                // Portrait goes to sensor landscape with the player area sized to the rotated
                // screen; for example, a 1080 by 1920 screen gives 1920 by 1080. Any other
                // orientation goes back to sensor portrait.
                if (nScreen == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || nScreen == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    nScreen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

                    ViewGroup.LayoutParams params = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
                    params.width=UiUtil.getScreenHeight();//横屏时宽度取屏幕高度
                    params.height=UiUtil.getScreenWidth();//横屏时高度取屏幕宽度
                    findViewById(R.id.rl_vedio_ppt).setLayoutParams(params);
                } else {
                    nScreen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

                    ViewGroup.LayoutParams params = findViewById(R.id.rl_vedio_ppt).getLayoutParams();
                    int width = params.width = UiUtil.getScreenHeight();
                    params.height = width*3/4;
                    findViewById(R.id.rl_vedio_ppt).setLayoutParams(params);
                }
                setRequestedOrientation(nScreen);
                break;
            case R.id.btn_zhineng:
                if(bShuaTi!=1){
                    mViewPager.setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Same toggle as a single tap on the document view; any pending hide is dropped first.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            mHandler.removeMessages(MSG_HIDE_TITLE);
            if (isDisplay) {
                setLayoutVisibility(View.GONE, false);
            } else {
                setLayoutVisibility(View.VISIBLE, true);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE, 5000);

            }
        }
    };

    /**
     * Used in landscape: hides the top area and bottom bar so the player fills the screen.
     */
    private void videoFullScreen() {
        lyTop2.setVisibility(View.GONE);
        findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
        full(true);
    }

    private void videoNormalScreen() {
        lyTop2.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
        full(false);
    }


    /**
     * Built on the main thread as a field, so its messages run there. Each code hides or dismisses
     * one thing after the delay chosen by the sender; the SDK callbacks schedule them too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TITLE:
                    setLayoutVisibility(View.GONE, false);
                    break;
                case MSG_HIDE_LIVE_BG:
                    mIvLiveBg.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_MESSAGE:
                    mTvMessage.setVisibility(View.GONE);
                    break;
                case MSG_DISMISS_LOTTERY:
                    if(mLotteryDialog!=null && mLotteryDialog.isShowing()){
                        mLotteryDialog.dismiss();
                    }
                    break;
                case MSG_DISMISS_SIGN:
                    if(mSignDialog!=null && mSignDialog.isShowing()){
                        mSignDialog.dismiss();
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Shows or hides the title bar and size toggle together, records the state for the tap
     * toggles, and always hides the keyboard.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        this.isDisplay = isDisplay;
        mRlTitle.setVisibility(visibility);
        mIvBigSmall.setVisibility(visibility);
        hideSoftWindow();
    }

    /**
     * Roll-call dialog; it closes itself through MSG_DISMISS_SIGN when the roll-call time runs
     * out.
     */
    class SignDialog extends Dialog {
        Activity content;

        public SignDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.view_sign_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal cancels the auto-close, so it cannot close a later roll call.
                    mHandler.removeMessages(MSG_DISMISS_SIGN);
                }
            });
            content = context;
            findViewById(R.id.text_sign).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(MSG_DISMISS_SIGN);
                    MyToast.show(content, "签到成功", Toast.LENGTH_SHORT);
                    // Acknowledges the roll call; the result is ignored.
                    rtSdk.roomRollcallAck(new OnTaskRet() {

                        @Override
                        public void onTaskRet(boolean arg0, int arg1, String arg2) {

                        }
                    });
                    dismiss();
                }
            });
        }
    }

    /**
     * Shown while a hand is raised. Each dismissal sends a hand-down, and the button also sends
     * one before dismissing.
     */
    class HandupDialog extends Dialog {
        Activity content;

        public HandupDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.view_hand_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    rtSdk.roomHanddown(false, null);
                }
            });
            content = context;
            findViewById(R.id.text_sign).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rtSdk.roomHanddown(false, null);
                    dismiss();
                }
            });
        }
    }

    /**
     * Draw dialog with two states: begin shows the running animation; end shows the winners and
     * whether this user is among them.
     */
    class LotteryDialog extends Dialog {
        TextView mTving;
        TextView mTvTag;
        TextView mTvTag1;
        TextView mTvTag2;
        ImageView ivLottery;
        Button mBtnCancel;
        ImageView mImClose;
        Activity content;
        private AnimationDrawable animDrawable;

        public LotteryDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.view_lottery_dialog);
            this.setCanceledOnTouchOutside(false);
            //这里我们拿到我们想要展示的ImageView组件
            ivLottery = (ImageView) findViewById(R.id.iv_vote);
            //将ImageView中的背景数据显示在一个AnimationDrawable 对象中
            animDrawable = (AnimationDrawable) ivLottery.getBackground();
            mTving = (TextView) findViewById(R.id.tving);
            mTvTag= (TextView) findViewById(R.id.tv_tag);
            mTvTag1= (TextView) findViewById(R.id.tv_tag1);
            mTvTag2= (TextView) findViewById(R.id.tv_list);
            mTvTag.getPaint().setFakeBoldText(true);//设置字体加粗
            mTvTag1.getPaint().setFakeBoldText(true);//设置字体加粗
            mBtnCancel= (Button) findViewById(R.id.btn_close);
            mImClose= (ImageView) findViewById(R.id.im_close);
            // Lets a long winners list scroll inside its TextView.
            mTvTag2.setMovementMethod(new ScrollingMovementMethod());
            mImClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            content = context;
        }
        public void begin(){
            ivLottery.setVisibility(View.VISIBLE);
            mTving.setVisibility(View.VISIBLE);
            mImClose.setVisibility(View.GONE);
            mTvTag.setVisibility(View.GONE);
            mTvTag1.setVisibility(View.GONE);
            mTvTag2.setVisibility(View.GONE);
            animDrawable.start();
        }
        public void end(String text) {
            animDrawable.stop();
            ivLottery.setVisibility(View.GONE);
            mTving.setVisibility(View.GONE);
            mImClose.setVisibility(View.VISIBLE);
            mTvTag.setVisibility(View.VISIBLE);
            mTvTag1.setVisibility(View.VISIBLE);
            mTvTag2.setVisibility(View.VISIBLE);

            mTvTag2.setText(text);
            // Winners arrive one per line, separated by CRLF, and are matched by exact name. For
            // example, Ann\r\nBo with own name Bo shows the win message. Without self, the tag
            // text is left unchanged.
            List<String> asList = Arrays.asList(text.split("\r\n"));
            if(self!=null){
                if( asList.contains(self.getName())){
                    mTvTag1.setText("恭喜您，中奖了！");
                    mTvTag1.setTextColor(Color.parseColor("#da5744"));
                }else{
                    mTvTag1.setText("很遗憾，您没有中奖");
                    mTvTag1.setTextColor(Color.parseColor("#666666"));
                }
            }
        }

    }

    /**
     * Selects tab 0: saves the index, thickens its underline to 6 px and thins the others to 1 px,
     * and gives the shared input widgets back to the chat fragment.
     */
    protected void selectShuaTi() {
        MySharedPreferences.getMySharedPreferences(this).setIntValue("Live_Index", 0);
        ViewGroup.LayoutParams lineParams = mTvLineShuaTi.getLayoutParams();
        lineParams.height = 6;
        mTvLineShuaTi.setLayoutParams(lineParams);

        ViewGroup.LayoutParams lineParams1 = mTvLineZhiNeng.getLayoutParams();
        lineParams1.height =1;
        mTvLineZhiNeng.setLayoutParams(lineParams1);
        ViewGroup.LayoutParams lineParams2 = mTvLineJieXi.getLayoutParams();
        lineParams2.height =1;
        mTvLineJieXi.setLayoutParams(lineParams2);
        bShuaTi = 0;
        if(mChatFragment!=null){
            mChatFragment.initWidget(mHandUp,mChatEditText,mSendmsgButton,mExpressionButton,mGridView,findViewById(R.id.rl_private));
        }
    }
    /**
     * Selects tab 1: same underline handling, hands the input widgets to the Q&A fragment and
     * hides rl_private.
     */
    protected void selectZhiNeng() {
        MySharedPreferences.getMySharedPreferences(this).setIntValue("Live_Index", 1);
        ViewGroup.LayoutParams lineParams = mTvLineZhiNeng.getLayoutParams();
        lineParams.height = 6;
        mTvLineZhiNeng.setLayoutParams(lineParams);

        ViewGroup.LayoutParams lineParams1 = mTvLineShuaTi.getLayoutParams();
        lineParams1.height =1;
        mTvLineShuaTi.setLayoutParams(lineParams1);
        ViewGroup.LayoutParams lineParams2 = mTvLineJieXi.getLayoutParams();
        lineParams2.height =1;
        mTvLineJieXi.setLayoutParams(lineParams2);
        bShuaTi = 1;
        if(mQaFragment!=null){
            mQaFragment.initWidget(mHandUp,mChatEditText,mSendmsgButton,mExpressionButton,mGridView);
        }
        findViewById(R.id.rl_private).setVisibility(View.GONE);
    }

    /**
     * Selects tab 2: saves the index and sets the underlines; no fragment is rebound.
     */
    protected void selectJieXi() {
        MySharedPreferences.getMySharedPreferences(this).setIntValue("Live_Index", 2);
        ViewGroup.LayoutParams lineParams = mTvLineJieXi.getLayoutParams();
        lineParams.height = 6;
        mTvLineJieXi.setLayoutParams(lineParams);

        ViewGroup.LayoutParams lineParams1 = mTvLineZhiNeng.getLayoutParams();
        lineParams1.height =1;
        mTvLineZhiNeng.setLayoutParams(lineParams1);
        ViewGroup.LayoutParams lineParams2 = mTvLineShuaTi.getLayoutParams();
        lineParams2.height =1;
        mTvLineShuaTi.setLayoutParams(lineParams2);
        bShuaTi = 2;

    }
    /**
     * Colours the selected tab's text and underline with the accent colour and the others grey,
     * then runs that tab's select method; an index outside 0 to 2 changes nothing.
     */
    public void showColor(){
        if(bShuaTi==0){
            mBtnShuaTi.setTextColor(Color.parseColor("#18c4c2"));
            mBtnZhiNeng.setTextColor(Color.parseColor("#6c6c6c"));
            mBtnJieXi.setTextColor(Color.parseColor("#6c6c6c"));
            mTvLineShuaTi.setBackgroundColor(Color.parseColor("#18c4c2"));
            mTvLineZhiNeng.setBackgroundColor(Color.parseColor("#D4D4D4"));
            mTvLineJieXi.setBackgroundColor(Color.parseColor("#D4D4D4"));
            selectShuaTi();
        }else if(bShuaTi==1){
            mTvLineShuaTi.setBackgroundColor(Color.parseColor("#D4D4D4"));
            mTvLineJieXi.setBackgroundColor(Color.parseColor("#D4D4D4"));
            mTvLineZhiNeng.setBackgroundColor(Color.parseColor("#18c4c2"));
            mBtnShuaTi.setTextColor(Color.parseColor("#6c6c6c"));
            mBtnZhiNeng.setTextColor(Color.parseColor("#18c4c2"));
            mBtnJieXi.setTextColor(Color.parseColor("#6c6c6c"));
            selectZhiNeng();
        }else if(bShuaTi==2){
            mTvLineJieXi.setBackgroundColor(Color.parseColor("#18c4c2"));
            mBtnJieXi.setTextColor(Color.parseColor("#18c4c2"));
            mTvLineShuaTi.setBackgroundColor(Color.parseColor("#D4D4D4"));
            mTvLineZhiNeng.setBackgroundColor(Color.parseColor("#D4D4D4"));
            mBtnShuaTi.setTextColor(Color.parseColor("#6c6c6c"));
            mBtnZhiNeng.setTextColor(Color.parseColor("#6c6c6c"));
            selectJieXi();
        }
    }


    /**
     * Reads the status bar height through reflection on the platform's internal dimension class;
     * any failure is printed and 0 is returned.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try{
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful purchase from the broadcast-launched course screen shows the success
        // dialog; any other result does nothing.
        if (requestCode == REQUEST_BUY_COURSE && resultCode == RESULT_OK){
            BuySuccessDialog buySuccessDialog = new BuySuccessDialog(PlayerLiveActivity.this,R.style.dialog);
            buySuccessDialog.show();
        }
    }

    //    提示框
    class BuySuccessDialog extends Dialog implements View.OnClickListener {
        TextView tv_buy_msg;
        /**
         * Both buttons only close the dialog; the live keeps playing behind it.
         */
        public BuySuccessDialog(Context context, int theme) {
            super(context, theme);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_live_pay_success);
            this.setCanceledOnTouchOutside(false);
            this.findViewById(R.id.im_close).setOnClickListener(this);
            this.findViewById(R.id.btn_go_live).setOnClickListener(this);
            tv_buy_msg = (TextView) this.findViewById(R.id.tv_buy_msg);
            tv_buy_msg.setText("恭喜您成功购买直播课程");
            ((TextView)this.findViewById(R.id.btn_go_live)).setText("继续听课");
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_close:
                    dismiss();
                    break;

                case R.id.btn_go_live://继续听课
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    }
}
