// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// the answer to a room request (ok, an id, a text).
package com.gensee.taskret;

public interface OnTaskRet {
	void onTaskRet(boolean bOk, int nId, String strInfo);
}
