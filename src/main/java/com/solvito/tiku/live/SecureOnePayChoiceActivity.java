/*
 * Shows an order and pays for it through SecurePay.pay, using the "money", "post" (JSON) and
 * "shortTitle" extras. A successful payment shows a toast, sets RESULT_OK and finishes. Any other
 * outcome keeps the screen open so the user can try again.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.securepay.sdk.SecurePay;
import com.solvito.fslevel.R;
import com.solvito.tiku.view.CustomToast;

import org.json.JSONObject;

/**
 * 订单支付, extras: money (金额), post (生成订单的返回), shortTitle (课程名)
 * 支付成功时返回RESULT_OK
 */
public class SecureOnePayChoiceActivity extends Activity implements View.OnClickListener {

	private String mMoney;
	private JSONObject mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secure_one_pay_choice);
		CheckedTextView checkedLeft = (CheckedTextView) findViewById(R.id.checked_left);
		TextView tvShortTitle = (TextView) findViewById(R.id.tv_short_title);
		TextView tvOrderName = (TextView) findViewById(R.id.tv_order_name);
		TextView tvMoney = (TextView) findViewById(R.id.tv_money);
		Button btnPay = (Button) findViewById(R.id.btn_pay);
		checkedLeft.setOnClickListener(this);
		btnPay.setOnClickListener(this);

		mMoney = getIntent().getStringExtra("money");
		try {
			// A missing or unparsable "post" becomes an empty object, so the screen still opens
			// and its order fields show blank.
			mOrder = new JSONObject(getIntent().getStringExtra("post"));
		} catch (Exception e) {
			mOrder = new JSONObject();
		}
		tvShortTitle.setText(getIntent().getStringExtra("shortTitle"));
		tvOrderName.setText(mOrder.optString("OrderName") + "  " + mOrder.optString("ExpireDesc"));
		// For example, money "99.00" shows as "¥99.00".
		tvMoney.setText("¥" + mMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left:
			// Leaving this way sets no result, so the caller gets RESULT_CANCELED.
			finish();
			break;
		case R.id.btn_pay:
			// The boolean from pay decides the outcome, and the money string is parsed to a
			// double, so "99.00" is passed as 99.0.
			if (SecurePay.pay(this, mOrder.optString("OrderId"), Double.parseDouble(mMoney))) {
				CustomToast.show(this, "支付成功");
				setResult(RESULT_OK);
				finish();
			} else {
				CustomToast.show(this, "支付未完成");
			}
			break;
		}
	}
}
