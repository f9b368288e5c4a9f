/*
 * One kind of saved chapter item, kept in memory as a list and stored as a JSON array under one
 * preference key. load fills the list and records the application context. save needs that context
 * and writes the whole list back, so changes made by add and remove are lost unless save runs
 * after them.
 */
package com.solvito.tiku.chapter.util;

import android.content.Context;

import com.solvito.tiku.util.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已离线保存的一类章节课条目，存在配置的一个键里
 */
public class DataSet {
	private String key;
	private Context context;
	private List<ChapterItem> list = new ArrayList<ChapterItem>();

	public DataSet(String key) {
		this.key = key;
	}

	public void load(Context context) {
		this.context = context.getApplicationContext();
		list.clear();
		try {
			// A missing key gives "[]" and so an empty list. A parse error keeps the items read
			// before it.
			JSONArray jsonArray = new JSONArray(MySharedPreferences.getMySharedPreferences(context).getValue(key, "[]"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ChapterItem item = new ChapterItem();
				item.id = jsonObject.optString("Id");
				item.title = jsonObject.optString("Title");
				item.url = jsonObject.optString("Url");
				item.path = jsonObject.optString("Path");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void save() {
		// Only load sets context, so a save before any load does nothing.
		if (context == null) {
			return;
		}
		JSONArray jsonArray = new JSONArray();
		try {
			for (ChapterItem item : list) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Id", item.id);
				jsonObject.put("Title", item.title);
				jsonObject.put("Url", item.url);
				jsonObject.put("Path", item.path);
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MySharedPreferences.getMySharedPreferences(context).setValue(key, jsonArray.toString());
	}

	/**
	 * Returns the live list, not a copy; adapters read it directly.
	 */
	public List<ChapterItem> getList() {
		return list;
	}

	/**
	 * Linear scan returning the first item with this id, or null when none has it.
	 */
	public ChapterItem find(String id) {
		for (ChapterItem item : list) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Appends without a duplicate check; callers check with find first.
	 */
	public void add(ChapterItem item) {
		list.add(item);
	}

	/** 删除条目和它的离线文件 */
	public void remove(ChapterItem item) {
		// Removes this exact object, since ChapterItem does not override equals.
		list.remove(item);
		new File(item.path).delete();
	}
}
