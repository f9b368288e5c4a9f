/*
 * Shows a bought chapter course as two swipeable pages, with videos at position 0 and handouts at
 * position 1, and uses two header buttons as tabs. Taps and swipes both end in doChange, which
 * restyles the header from currentTag and saves the index under "chapter_index". The starting page
 * comes from the "index" extra of the launching intent, not from that saved value. Results from
 * other screens go to the Umeng share SSO handler; code 546 closes the screen and 273 reloads both
 * pages.
 */
package com.solvito.tiku.chapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.view.MyDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

public class ChapterBuyActivity extends FragmentActivity implements OnClickListener{
	private  View mTitleLayout;
	private CheckedTextView  mCheckedLeft;
	private  Button mZhentiBtn;
	private  TextView mMoniLine;
	private  Button mMoniBtn;
	/**
	 * Selected page index: 0 for videos, 1 for handouts. It is read by setMode and passed to the
	 * load screen.
	 */
	private  int currentTag=0;
	private CheckedTextView mBtnSend;
	private CheckedTextView mTitleBar;
	private  ImageView mIvLoading;
	private  AnimationDrawable background;
	private  MyDialog mShereDialog;
	/**
	 * Adapter pages in order. The casts in instantiateItem expect the video fragment first and the
	 * handout fragment second.
	 */
	private ArrayList<Fragment> list = null;

	/**
	 * Replaced in instantiateItem by the fragments the FragmentManager actually attaches, so
	 * refreshLoad in onActivityResult reaches the pages on screen.
	 */
	private ChapterBuyHandoutFragment handoutFragment ;
	private ChapterBuyVedioFragment videoFragment;
	private TextView mHeaderLineZhenti;
	private TextView mHeaderLineMoni;
	private ViewPager mViewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		  // Views must be found first, because the listener and pager setup that follow use these
		  // fields.
		  findViewById();
		  initListener();
		  initView();
	      initData();
	}

	 
	/**
	 * 设置点击事件
	 */
	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
	}
	

	/**
	 * 查找View
	 */
	private void findViewById() {
		
		mTitleBar = (CheckedTextView)findViewById(R.id.title_bar);
		mTitleLayout =findViewById(R.id.title_layout);
		mCheckedLeft = (CheckedTextView)findViewById(R.id.checked_left);
		mCheckedLeft.setOnClickListener(this);
		mMoniLine = (TextView)findViewById(R.id.line_moni);
		mZhentiBtn = (Button)findViewById(R.id.btn_zhenti);
		mMoniBtn = (Button)findViewById(R.id.btn_moni);
		mHeaderLineZhenti =(TextView)findViewById(R.id.tv_zhenti);
		mHeaderLineMoni = (TextView)findViewById(R.id.tv_moni);
		mIvLoading=(ImageView)findViewById(R.id.iv_loading);
		mIvLoading.setBackgroundResource(R.drawable.loading);
		background = (AnimationDrawable)mIvLoading.getBackground();
		mBtnSend = (CheckedTextView)findViewById(R.id.checked_save);
		
	}
/**
 * 初始化界面信息
 */
 private void initView(){
	 mViewPager =(ViewPager)findViewById(R.id.pager);
	 mShereDialog=new MyDialog(ChapterBuyActivity.this, R.style.dialog);
	 mShereDialog.setTextTip("正在生成图片");

 }
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the light theme and the tab colors are restored each time the
		// screen becomes visible.
		showWhiteBg();
		setMode();
	}
	
	/**
	 * Colors the tabs from currentTag. The active tab gets #666666 text and a #0033cc underline;
	 * the inactive one gets #999999 and #D4D4D4. Other values leave the text colors unchanged.
	 */
	private  void setMode() {
		mMoniLine.setBackgroundColor(Color.parseColor("#CCCCCC"));
		
		mZhentiBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
		mMoniBtn.setBackgroundColor(Color.parseColor("#F7F7F7"));
	
		if(currentTag ==0){
			mZhentiBtn.setTextColor(Color.parseColor("#666666"));
			mMoniBtn.setTextColor(Color.parseColor("#999999"));
			
			mHeaderLineZhenti.setBackgroundColor(Color.parseColor("#0033cc"));
			mHeaderLineMoni.setBackgroundColor(Color.parseColor("#D4D4D4"));
		   
	
		}else if(currentTag==1){
			mZhentiBtn.setTextColor(Color.parseColor("#999999"));
			mMoniBtn.setTextColor(Color.parseColor("#666666"));
		
			mHeaderLineZhenti.setBackgroundColor(Color.parseColor("#D4D4D4"));
			mHeaderLineMoni.setBackgroundColor(Color.parseColor("#0033cc"));
		
		}
		getResources().getDrawable(R.drawable.selector_button_share);
	
	}

	private void showBlackBg(){
		mTitleBar.setTextColor(getResources().getColor(
				R.color.yj_black_papers_night));
		mTitleLayout.setBackgroundResource(R.color.yj_titlebg_night);
		Drawable drawable2 = getResources().getDrawable(R.drawable.back_night);
		mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
		findViewById(R.id.container_root).setBackgroundResource(
				R.color.yj_mainbg_night);
		findViewById(R.id.view_divider).setBackgroundResource(
				R.color.yj_linebg_night);
	}
	private void showWhiteBg(){
		
		// Puts the back arrow on the left title button at its own size; showBlackBg does the same
		// with the night arrow.
		Drawable drawable2 = getResources().getDrawable(R.drawable.back);
		mCheckedLeft.setCompoundDrawablesWithIntrinsicBounds(drawable2, null,null, null);
		mTitleBar.setTextColor(getResources().getColor(
				R.color.yj_black_one));	
		mTitleLayout.setBackgroundResource(R.color.yj_titlebg_light);
		findViewById(R.id.container_root).setBackgroundResource(
				R.color.yj_mainbg_light);
		findViewById(R.id.view_divider).setBackgroundResource(
				R.color.yj_linebg_light);
		}
	/**
	 * 初始化和设置界面信息
	 */
	private void initData() {
		
		list = new ArrayList<Fragment>();	
		videoFragment=new ChapterBuyVedioFragment();
		list.add(videoFragment);
		handoutFragment =new ChapterBuyHandoutFragment();
		list.add(handoutFragment);
		
		// list must already hold both fragments, because the adapter counts and serves pages from
		// it.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					doChange(0);
				} else if (position == 1) {
					currentTag = 1;
					doChange(1);
				}
				
			}
		});
		mTitleBar.setText("章节课");
		mZhentiBtn.setText("视频");
		mMoniBtn.setText("讲义");
		// A caller can open either page through the "index" extra; with no extra, the video page
		// is shown. Moving to page 1 fires onPageSelected, which updates currentTag and the
		// header.
		mViewPager.setCurrentItem(getIntent().getIntExtra("index", 0));

	}
	
	/**
	 * FragmentPagerAdapter reuses any fragment already in the FragmentManager, so getItem is only
	 * called for a page that has none yet.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 重建后FragmentManager交回原有的页面, 刷新要对它们做
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Every position except 0 is cast to the handout fragment, which fits the two-page
			// list.
			if (position == 0) {
				videoFragment = (ChapterBuyVedioFragment) fragment;
			} else {
				handoutFragment = (ChapterBuyHandoutFragment) fragment;
			}
			return fragment;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			onBackTopPressed();
			break;
	
		case R.id.checked_save:
			// Starts the load screen with the active page index and a slide-in from the right.
			Intent intent  =new Intent(ChapterBuyActivity.this, ChapterLoadActivity.class);
			intent.putExtra("currentTag", currentTag);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;
		
		case R.id.btn_zhenti:
			// A tap on the already selected tab is ignored. Otherwise the page change below fires
			// onPageSelected, which calls doChange again with the same tag.
			if (currentTag != 0) {
				currentTag = 0;
				doChange(0);
				mViewPager.setCurrentItem(0);
				
				
			} 
			break;
		case R.id.btn_moni:
			if (currentTag !=1) {
				currentTag = 1;
				doChange(1);
				mViewPager.setCurrentItem(1);
			
			}
			break;
		}
	}
	
	
	/**
	 * Call only after currentTag is set, since setMode reads it. The index is still saved as
	 * "chapter_index", but this screen takes its start page from the intent. For tag 0, the video
	 * underline becomes 7 pixels and the handout underline 2.
	 */
	private void doChange( int tag){
		setMode();
		MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(
				ChapterBuyActivity.this);	
		mySharedPreferences.setIntValue("chapter_index", tag);
		if(tag ==0) {
			
			ViewGroup.LayoutParams p1 = mHeaderLineZhenti.getLayoutParams();
			p1.height = 7;
			mHeaderLineZhenti.setLayoutParams(p1);
			ViewGroup.LayoutParams p2 = mHeaderLineMoni.getLayoutParams();
			p2.height = 2;
			mHeaderLineMoni.setLayoutParams(p2);		
		}else if(tag ==1) {
			ViewGroup.LayoutParams p1 = mHeaderLineZhenti.getLayoutParams();
			p1.height = 2;
			mHeaderLineZhenti.setLayoutParams(p1);
			ViewGroup.LayoutParams p2 = mHeaderLineMoni.getLayoutParams();
			p2.height = 7;
			mHeaderLineMoni.setLayoutParams(p2);
		}

	}
	
	/**
	 * Handles the title bar back button and logs it as "BackTop", apart from the system back key's
	 * "BackEvent".
	 */
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		finish();
		// Coming right after finish, this replaces the default exit animation.
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}
	
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to Umeng analytics, paired with onResume below.
		MobclickAgent.onPause(this);
		}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Passes the result to the Umeng share SSO handler when one exists for this request code.
		 UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory
	                .getUMSocialService("com.umeng.share")
	                .getConfig().getSsoHandler(requestCode);
	        if (ssoHandler != null) {
	            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	        // Code 546 with RESULT_OK also closes this screen.
	        if(requestCode ==546 && resultCode==RESULT_OK){
				finish();
			}
	        // Code 273 with RESULT_OK reloads both pages through the fields that instantiateItem
	        // keeps current.
	        if(requestCode ==273 && resultCode==RESULT_OK){
	        	videoFragment.refreshLoad(); 
	        	handoutFragment.refreshLoad();
			}
	}
	
	
}
