/*
 * Shows a page whose title and address come from the Title and Url extras, with JavaScript
 * enabled; the left button just finishes.
 */
package com.solvito.tiku.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.solvito.fslevel.R;

/**
 * 网页, extras: Title, Url
 */
public class WebviewActivity extends Activity implements View.OnClickListener {
	private CheckedTextView mCheckedLeft;
	private TextView mTvTitle;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.webview);
		mCheckedLeft.setOnClickListener(this);

		mTvTitle.setText(getIntent().getStringExtra("Title"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("Url");
		// Without a Url extra the page stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, so the WebView's resources are freed together with the
		// activity.
		mWebView.destroy();
		super.onDestroy();
	}
}
