/*
 * Runs one licence check as soon as the activity is created. It finishes with RESULT_OK when the
 * checker allows access, and with RESULT_CANCELED when the checker refuses or reports an
 * application error, so the activity that started it for a result reads the outcome from the
 * result code. The checker is released in onDestroy.
 */
package com.valterix.komodo10;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

public class Verify extends Activity {
	private LicenseChecker mChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		mChecker = new LicenseChecker(this, new StrictPolicy(), "");
		mChecker.checkAccess(new LicenseCheckerCallback() {
			public void allow(int reason) {
				finishWith(RESULT_OK);
			}

			public void dontAllow(int reason) {
				finishWith(RESULT_CANCELED);
			}

			public void applicationError(int errorCode) {
				Log.i("komodo10", getString(R.string.application_error, errorCode));
				finishWith(RESULT_CANCELED);
			}
		});
	}

	private void finishWith(int resultCode) {
		setResult(resultCode);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mChecker.onDestroy();
	}
}
