// Stand-in for Umeng share's SSO handler (com.umeng.socialize.sso, not served by any registry): sign-in is not rebuilt.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
