package com.solvito.tiku.live;

import android.app.Activity;

public class SecureOnePayChoiceActivity extends Activity {
}
