// Stand-in for Umeng share (com.umeng.socialize, not served by any registry): sign-in is not rebuilt, so the
// config has no SSO handler pending (getSsoHandler answers null).
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	public static class UMSocialService {
		public SocializeConfig getConfig() {
			return new SocializeConfig();
		}
	}

	public static class SocializeConfig {
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
