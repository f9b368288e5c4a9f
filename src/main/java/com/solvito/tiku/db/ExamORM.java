/*
 * Single SQLiteOpenHelper for exam.db, version 1, whose only table, LiveVod, maps a vodId to a
 * status and a localPath.
 */
package com.solvito.tiku.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库
 */
public class ExamORM extends SQLiteOpenHelper {
	private static final String DB_NAME = "exam.db";
	private static final int DB_VERSION = 1;
	private static ExamORM instance;
	private Context context;

	private ExamORM(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public static synchronized ExamORM getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Always bound to the application context; a different one creates a new helper.
		// synchronized keeps two threads from building two helpers at once.
		if (instance == null || instance.context != appContext) {
			instance = new ExamORM(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS LiveVod (vodId TEXT PRIMARY KEY, status TEXT, localPath TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-runs the create statement, which leaves an existing table and its rows untouched.
		onCreate(db);
	}
}
