package com.solvito.tiku.chapter;

import android.app.Activity;

public class ChapterLoadActivity extends Activity {
}
