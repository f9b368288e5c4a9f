// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// finds the live room an InitParam names. It checks the parameters against the stand-in room
// (com.gensee.room.StubRoom) and answers at once: onInited(param) with the join parameter for
// RtSimpleImpl.joinWithParam, or onErr(code): -107 no InitParam, -100 empty domain, -106 no service type,
// 0 no such room (empty number, or not the StubRoom.number when one is set), 4 wrong join password.
package com.gensee.net;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.room.StubRoom;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RtComp {

	public interface Callback {
		void onInited(String rtParam);

		void onErr(int nErrCode);
	}

	private final Context context;
	private final Callback callback;
	private boolean bAttendeeOnly;

	public RtComp(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	/** true: enter as an attendee (the stand-in room has attendees only). */
	public void setbAttendeeOnly(boolean bAttendeeOnly) {
		this.bAttendeeOnly = bAttendeeOnly;
	}

	public void initWithGensee(InitParam param) {
		if (param == null) {
			callback.onErr(-107);
		} else if (param.getDomain() == null || param.getDomain().length() == 0) {
			callback.onErr(-100);
		} else if (param.getServiceType() == null) {
			callback.onErr(-106);
		} else if (param.getNumber() == null || param.getNumber().length() == 0
				|| (StubRoom.number != null && !StubRoom.number.equals(param.getNumber()))) {
			callback.onErr(0);
		} else if (StubRoom.joinPwd != null && !StubRoom.joinPwd.equals(param.getJoinPwd())) {
			callback.onErr(4);
		} else {
			callback.onInited("domain=" + enc(param.getDomain()) + "&number=" + enc(param.getNumber())
					+ "&nickname=" + enc(param.getNickName()) + "&userid=" + param.getUserId());
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
