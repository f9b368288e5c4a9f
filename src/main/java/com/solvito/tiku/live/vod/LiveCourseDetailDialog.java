/*
 * Activity styled as a dialog that loads a course's details and lets the user buy it. onCreate
 * reads the course id and type, shows the loading dialog and runs CourseDetailRunnable on the
 * shared pool. That runnable fetches JSON, then on the UI thread fills the name, teacher, time
 * range and price and enables the buy button. Buy runs OrderConfirmRunnable, which posts the id
 * and type and, on success, opens the payment activity for a result. That result is forwarded as
 * RESULT_OK before this activity finishes. The one mMyDialog serves both loads and is dismissed in
 * every outcome.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程详情(对话框样式), extras: vip_course_id (String), type (0 VIP课程, 1 直播课)
 * 购买成功时返回RESULT_OK
 */
public class LiveCourseDetailDialog extends Activity implements View.OnClickListener {

	/**
	 * Matched only in onActivityResult to recognise the payment screen's reply.
	 */
	private static final int PAY_REQUEST = 273;

	private TextView mTvCourseName;
	private TextView mTvTeacher;
	private TextView mTvTime;
	private TextView mTvPrice;
	private Button mBtnBuy;
	private MyDialog mMyDialog;

	private String mCourseId;
	private int mType;
	/**
	 * Set only after a successful detail load, the same moment the buy button is enabled, so an
	 * order always carries the loaded name.
	 */
	private String mCourseName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_live_course_detail);
		mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
		mTvTeacher = (TextView) findViewById(R.id.tv_course_teacher);
		mTvTime = (TextView) findViewById(R.id.tv_course_time);
		mTvPrice = (TextView) findViewById(R.id.tv_course_price);
		mBtnBuy = (Button) findViewById(R.id.btn_course_buy);
		mBtnBuy.setOnClickListener(this);
		// Stays disabled until details load successfully, so no order can start for a course whose
		// details failed.
		mBtnBuy.setEnabled(false);

		mCourseId = getIntent().getStringExtra("vip_course_id");
		// A missing "type" falls back to 1.
		mType = getIntent().getIntExtra("type", 1);

		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在加载数据");
		mMyDialog.show();
		// Network work runs on the pool; results return to the UI thread through runOnUiThread.
		Utils.executeTask(new CourseDetailRunnable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_course_buy:
			mMyDialog.setTextTip("正在生成订单");
			mMyDialog.show();
			Utils.executeTask(new OrderConfirmRunnable());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Once payment returns, this screen closes whatever the outcome; only RESULT_OK is passed
		// on, otherwise the caller gets the default RESULT_CANCELED.
		if (requestCode == PAY_REQUEST) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window is not left attached to a destroyed activity while a
		// load is still running.
		mMyDialog.dismiss();
		super.onDestroy();
	}

	class CourseDetailRunnable implements Runnable {

		@Override
		public void run() {
			// The URL template's two placeholders receive the course id and then the type.
			String url = String.format(getString(R.string.url_course_detail), mCourseId, mType);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				final JSONObject jsonObject = new JSONObject(httpDownload.getContent());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						// MsgCode 1 means success. Any other value shows the server's Msg, or a
						// default text when it is absent, and leaves buy disabled.
						if (jsonObject.optInt("MsgCode") != 1) {
							MyToast.show(LiveCourseDetailDialog.this, jsonObject.optString("Msg", "数据加载失败"), 1000);
							return;
						}
						mCourseName = jsonObject.optString("CourseName");
						mTvCourseName.setText(mCourseName);
						mTvTeacher.setText("主讲：" + jsonObject.optString("TeacherName"));
						// Multiplying by 1000 treats the timestamps as seconds and turns them into
						// Date milliseconds, e.g. 60 becomes 60000 ms; a missing field gives 0.
						Date begin = new Date(jsonObject.optLong("BeginTimestamp") * 1000);
						Date end = new Date(jsonObject.optLong("EndTimestamp") * 1000);
						// The start shows date and time, the end only hours and minutes.
						mTvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(begin) + "-"
								+ new SimpleDateFormat("HH:mm").format(end));
						// "0.00" always gives two decimals, e.g. 99.5 becomes "99.50".
						mTvPrice.setText("¥" + new DecimalFormat("0.00").format(jsonObject.optDouble("CoursePrice")));
						mBtnBuy.setEnabled(true);
					}
				});
			} catch (Exception e) {
				// Network, I/O and JSON parse failures all land here; the loading dialog is still
				// dismissed on the UI thread and buy stays disabled.
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(LiveCourseDetailDialog.this, "数据加载失败", 1000);
					}
				});
			}
		}
	}

	/**
	 * 生成订单, 成功后去支付
	 */
	class OrderConfirmRunnable implements Runnable {

		@Override
		public void run() {
			// Built as a list of key/value maps, the shape HttpUtil.post encodes into the form
			// fields ZhiboCourseId and type.
			List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> WebcastCourseIdMap = new HashMap<String, String>();
			WebcastCourseIdMap.put("key", "ZhiboCourseId");
			WebcastCourseIdMap.put("value", mCourseId);
			mapList.add(WebcastCourseIdMap);
			HashMap<String, String> typeMap = new HashMap<String, String>();
			typeMap.put("key", "type");
			typeMap.put("value", String.valueOf(mType));
			mapList.add(typeMap);
			try {
				// The raw response text is kept because it is passed whole to the payment activity
				// under "post".
				final String result = HttpUtil.post(getString(R.string.url_Zhibo_ZhiboOrderConfirm), mapList);
				final JSONObject jsonObject = new JSONObject(result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						if (jsonObject.optInt("MsgCode") == 1) {
							MyToast.show(LiveCourseDetailDialog.this, "订单生成成功", 1000);
							// The payment screen is given OrderPaymentAmount from the order
							// response, not the CoursePrice shown earlier.
							double zhifumoney = jsonObject.optDouble("OrderPaymentAmount");
							Intent intent = new Intent(LiveCourseDetailDialog.this, SecureOnePayChoiceActivity.class);
							intent.putExtra("money", new DecimalFormat("0.00").format(zhifumoney));
							intent.putExtra("post", result);
							intent.putExtra("shortTitle", mCourseName);
							// The reply arrives in onActivityResult under PAY_REQUEST.
							startActivityForResult(intent, PAY_REQUEST);
						} else {
							MyToast.show(LiveCourseDetailDialog.this, jsonObject.optString("Msg"), 1000);
						}
					}
				});
			} catch (Exception e) {
				// A network error or an unparsable response ends here, and the user stays on the
				// detail screen.
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(LiveCourseDetailDialog.this, "订单生成异常", 1000);
					}
				});
			}
		}
	}
}
