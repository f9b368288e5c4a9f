/*
 * Parses a login response and, on success, writes the account into the AccountInfo that
 * ExamApplication holds.
 */
package com.solvito.tiku.json;

import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果的解析
 */
public class LoginParser {

	/**
	 * MsgCode为1时保存账户信息(密码保持不变)并记为已登录。
	 *
	 * @return 登录成功返回null, 否则返回服务器的提示信息
	 */
	public static String parse(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		// A missing MsgCode counts as failure, and the message falls back to the default text.
		if (jsonObject.optInt("MsgCode") != 1) {
			return jsonObject.optString("Msg", "登录失败");
		}
		// Updates the existing AccountInfo instead of creating a new one, so password and
		// subjectId keep their stored values.
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		accountInfo.userId = jsonObject.optString("UserId");
		accountInfo.userName = jsonObject.optString("UserName");
		accountInfo.nickName = jsonObject.optString("NickName");
		ExamApplication.setAccountInfo(accountInfo);
		ExamApplication.setRegMobile(jsonObject.optString("Mobile"));
		// The logged-in flag is set last, after the account and mobile number are stored.
		ExamApplication.setLogined(true);
		return null;
	}
}
