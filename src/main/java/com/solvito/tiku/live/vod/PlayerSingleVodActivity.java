/*
 * Plays one recording by id and keeps its document page list in step with playback. VodPlayer
 * reports the pages through onInit and the current position through onPosition, and both are
 * forwarded to DocListFragment; seekTo moves playback the other way. If play returns false, a
 * toast is shown and the activity finishes. The player is released in onDestroy.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.solvito.fslevel.R;
import com.solvito.tiku.view.MyToast;
import com.gensee.entity.PageInfo;
import com.gensee.player.VodPlayer;

import java.util.List;

/**
 * 播放一个录制件(extra "vodId"),下方是它的文档页列表
 */
public class PlayerSingleVodActivity extends FragmentActivity implements VodPlayer.OnVodPlayListener {
	private VodPlayer mVodPlayer;
	private DocListFragment mDocListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_single_vod);
		// On first creation the fragment is added; after recreation the FragmentManager restores
		// it, so it is looked up rather than added a second time.
		if (savedInstanceState == null) {
			mDocListFragment = new DocListFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.doc_list_layout, mDocListFragment).commit();
		} else {
			mDocListFragment = (DocListFragment) getSupportFragmentManager().findFragmentById(R.id.doc_list_layout);
		}
		mVodPlayer = new VodPlayer();
		// Finishing here still runs onDestroy, which releases the player created just above.
		if (!mVodPlayer.play(getIntent().getStringExtra("vodId"), this)) {
			MyToast.show(this, "录制件不存在", Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	public void onInit(List<PageInfo> pages) {
		mDocListFragment.init(pages);
	}

	@Override
	public void onPosition(int position) {
		mDocListFragment.changePpt(position);
	}

	public void seekTo(int position) {
		mVodPlayer.seekTo(position);
	}

	@Override
	protected void onDestroy() {
		mVodPlayer.release();
		super.onDestroy();
	}
}
