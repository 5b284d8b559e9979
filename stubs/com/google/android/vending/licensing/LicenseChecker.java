// Stand-in for the Google Play licensing library and the Play licence server: it always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	/**
	 * Refuses at once on the calling thread; the real checker asks the Play licence server and
	 * answers later.
	 */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
