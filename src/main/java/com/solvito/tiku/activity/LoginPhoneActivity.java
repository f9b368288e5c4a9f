/*
 * Login screen that is also the launch target: when the stored login flag is set, it goes straight
 * to MainActivity and finishes. Otherwise a tap checks that both trimmed fields are non-empty,
 * disables the button and runs LoginRunnable as a background task. The runnable asks the server
 * and, on success, stores the typed password in the cached account. It then posts SUCESS or FAILED
 * to mHandler, which on the main thread either opens the main screen or re-enables the button and
 * shows the error text.
 */
package com.solvito.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.LoginParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;

/**
 * 手机号登录(启动页), 已登录时直接进入主界面
 */
public class LoginPhoneActivity extends Activity implements View.OnClickListener {
	private EditText mEtPhone;
	private EditText mEtPassword;
	private Button mBtnLogin;

	private final int SUCESS = 0x111;
	private final int FAILED = 0x222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before setContentView, so the view fields stay null; this works only because
		// startMain finishes the activity at once.
		if (ExamApplication.getLogined()) {
			startMain();
			return;
		}
		setContentView(R.layout.activity_login_phone);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(this);
		mEtPhone.setText(ExamApplication.getRegMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String phone = mEtPhone.getText().toString().trim();
			String password = mEtPassword.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				MyToast.show(this, "请输入手机号", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				MyToast.show(this, "请输入密码", Toast.LENGTH_SHORT);
				return;
			}
			// Stays disabled until the handler gets a FAILED message, so repeated taps don't start
			// parallel logins.
			mBtnLogin.setEnabled(false);
			Utils.executeTask(new LoginRunnable(phone, password));
			break;
		}
	}

	private void startMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	class LoginRunnable implements Runnable {
		String phone;
		String password;

		public LoginRunnable(String phone, String password) {
			this.phone = phone;
			this.password = password;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				String url = Utils.getURL(String.format(getString(R.string.url_login), phone, password));
				HttpDownload downloader = new HttpDownload(url);
				String error = LoginParser.parse(downloader.getContent());
				// LoginParser returns null for success and otherwise the message to show.
				if (error == null) {
					AccountInfo accountInfo = ExamApplication.getAccountInfo();
					accountInfo.password = password;
					ExamApplication.setAccountInfo(accountInfo);
					msg.what = SUCESS;
				} else {
					msg.what = FAILED;
					msg.obj = error;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = FAILED;
				msg.obj = "网络连接失败，请稍后重试";
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created on the main thread, so messages sent from LoginRunnable are handled there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				startMain();
				break;
			case FAILED:
				mBtnLogin.setEnabled(true);
				MyToast.show(LoginPhoneActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
				break;
			}
		}
	};
}
