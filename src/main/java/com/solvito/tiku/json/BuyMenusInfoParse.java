/*
 * Turns the purchased-items JSON response into a list of BuyMenusInfo, one per element of Items.
 */
package com.solvito.tiku.json;

import com.solvito.tiku.info.BuyMenusInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已购买项目的解析
 */
public class BuyMenusInfoParse {

	/**
	 * @return 购买项目列表, MsgCode不为1时返回null
	 */
	public List<BuyMenusInfo> parser(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		// A missing MsgCode reads as 0 and also returns null, so callers must tell null (failure)
		// apart from an empty list (no purchases).
		if (jsonObject.optInt("MsgCode") != 1) {
			return null;
		}
		List<BuyMenusInfo> list = new ArrayList<BuyMenusInfo>();
		// optJSONArray gives null when Items is absent or is not an array; that case yields an
		// empty list, not a failure.
		JSONArray jsonArray = jsonObject.optJSONArray("Items");
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			// An element that is not an object throws JSONException and aborts the whole parse.
			JSONObject item = jsonArray.getJSONObject(i);
			BuyMenusInfo buyMenusInfo = new BuyMenusInfo();
			buyMenusInfo.setItemType(item.optInt("ItemType"));
			buyMenusInfo.setItemId(item.optString("ItemId"));
			list.add(buyMenusInfo);
		}
		return list;
	}
}
