// Stand-in for the ad service that SlidingMenuContentFragment.requestAd() asks (not served by any registry):
// every request answers "no ad" (null).
package com.adservice.sdk;

import android.content.Context;

public class AdRequest {

	/** The ad's image url for the slot, or null when there is no ad. */
	public static String request(Context context, String slot) {
		return null;
	}
}
