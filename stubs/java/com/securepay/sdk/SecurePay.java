// Stand-in for the payment SDK that SecureOnePayChoiceActivity calls (not served by any registry): billing is
// not rebuilt, so every payment answers unpaid. Only a test's own setTestPaid(true) makes it answer paid.
package com.securepay.sdk;

import android.app.Activity;

public class SecurePay {

	private static boolean sTestPaid = false;

	/** For tests only: makes pay() answer paid. */
	public static void setTestPaid(boolean paid) {
		sTestPaid = paid;
	}

	/** Asks to pay amount for orderNo; true when paid. */
	public static boolean pay(Activity activity, String orderNo, double amount) {
		return sTestPaid;
	}
}
