/*
 * Reads and writes LiveVod rows through the shared ExamORM helper; each row is keyed by vodId and
 * holds status and localPath.
 */
package com.solvito.tiku.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvito.tiku.json.LiveVod;

/**
 * LiveVod表的读写
 */
public class DatabaseUtil {
	private ExamORM mExamORM;

	public DatabaseUtil(Context context) {
		mExamORM = ExamORM.getInstance(context);
	}

	/**
	 * @return 对应的行, 没有时返回status为""的LiveVod
	 */
	public LiveVod queryByVodId(String vodId) {
		// The result always carries the requested vodId. Its other fields stay as LiveVod builds
		// them when no row matches, and NULL columns become "".
		LiveVod liveVod = new LiveVod();
		liveVod.vodId = vodId;
		SQLiteDatabase db = mExamORM.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT status, localPath FROM LiveVod WHERE vodId = ?", new String[] { vodId });
		try {
			// vodId is the primary key, so at most one row can match.
			if (cursor.moveToFirst()) {
				liveVod.status = cursor.isNull(0) ? "" : cursor.getString(0);
				liveVod.localPath = cursor.isNull(1) ? "" : cursor.getString(1);
			}
		} finally {
			cursor.close();
		}
		return liveVod;
	}

	/**
	 * 写入一行,不存在时插入
	 */
	public void UpdateVodId(LiveVod liveVod, String vodId) {
		SQLiteDatabase db = mExamORM.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", liveVod.status);
		values.put("localPath", liveVod.localPath);
		// Upsert: it updates first and inserts a row with the vodId only when no row was changed.
		int rows = db.update("LiveVod", values, "vodId = ?", new String[] { vodId });
		if (rows == 0) {
			values.put("vodId", vodId);
			db.insert("LiveVod", null, values);
		}
	}
}
