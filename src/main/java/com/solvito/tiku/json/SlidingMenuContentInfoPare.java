/*
 * Turns a JSON reply into a map for the sliding menu: the key "slidingMenuEaxmList" holds the
 * entries whose exam type is not 13, 14 or 15, and the keys "live", "chapter" and "livevod" are
 * set to true when types 14, 13 and 15 appear. A failure message from the server is kept in the
 * error field, and getError returns it.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.SlidingMenuContentInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMenuContentInfoPare
{
	private String       error;
	public final String  TAG = SlidingMenuContentInfoPare.class.getSimpleName();

	public SlidingMenuContentInfoPare()
	{

	}

	public String getError()
	{
		return error;

	}

	/**
	 * Returns null for empty input or a MsgCode other than 1; otherwise each entry in "Funcs" gets
	 * the given SubjectID.
	 */
	public HashMap<String, Object> parser(String returnData, int SubjectID)
	{

		if (TextUtils.isEmpty(returnData))
		{
			return null;

		}
		JSONObject jsonObject = null;
		JSONArray jsonArray;
		// 解析中途出错时返回已填充的部分结果
		HashMap<String, Object> map = null;
		try
		{
			jsonObject = new JSONObject(returnData);

			// A missing MsgCode reads as 0, so it is treated as a failure.
			int MsgCode = jsonObject.optInt("MsgCode");
			if (MsgCode != 1)
			{
				error = jsonObject.optString("Msg");
				return null;

			}

			// A missing "Funcs" array throws before map is created, so the result is null.
			jsonArray = jsonObject.getJSONArray("Funcs");
			map = new HashMap<String, Object>();
			ArrayList<SlidingMenuContentInfo> slidingMenuContentInfoList = new ArrayList<SlidingMenuContentInfo>();
			int len = jsonArray.length();
			for (int i = 0; i < len; i++)
			{
				SlidingMenuContentInfo slidingMenuContentInfo = new SlidingMenuContentInfo();
				JSONObject jsonobj = jsonArray.getJSONObject(i);

				slidingMenuContentInfo.setName(jsonobj.optString("ExamTypeName"));
				slidingMenuContentInfo.setType(jsonobj.optInt("ExamType"));
				slidingMenuContentInfo.setSubjectID(SubjectID);
				// Types 13, 14 and 15 only set flags; every other type becomes a list entry.
				if(!(jsonobj.optInt("ExamType")==13||jsonobj.optInt("ExamType")==14||jsonobj.optInt("ExamType")==15)){
					slidingMenuContentInfoList.add(slidingMenuContentInfo);
				}
				if (jsonobj.optInt("ExamType") == 14)
				{
					map.put("live", true);
				}
				if (jsonobj.optInt("ExamType") == 13)
				{
					map.put("chapter", true);
				}

				// 点播的type是15
				if (jsonobj.optInt("ExamType") == 15)
				{
					map.put("livevod", true);
				}

			}

			map.put("slidingMenuEaxmList", slidingMenuContentInfoList);

			return map;

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// If an entry fails mid-loop, the map may hold flags but no list key.
		return map;
	}

}
