package com.solvito.tiku.activity;

import android.app.Activity;

public class LoginPhoneActivity extends Activity {
}
