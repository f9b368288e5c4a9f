package com.solvito.tiku.live.vod;

import android.app.Activity;

public class LiveCourseDetailDialog extends Activity {
}
