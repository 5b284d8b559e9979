/*
 * Tests Main's licence flow against the stub checker, which always refuses. Each test builds a
 * fresh Main. The helpers take the next activity Main started for a result and check its request
 * code, run Verify on that intent and deliver its result code back, click a dialog button, and
 * check the dialog that Main shows after a refusal. The tests cover the first screen, the
 * retry-then-buy sequence with the store link, quitting, a passed check that unlocks the settings
 * button, and the routing of the activation intent.
 */
package com.valterix.komodo10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
	private Main main;

	@Before
	public void startMain() {
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private IntentForResult nextStarted(int requestCode) {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	private AlertDialog runVerify(int requestCode) {
		IntentForResult started = nextStarted(requestCode);
		Activity verify = Robolectric.buildActivity(Verify.class, started.intent).setup().get();
		// Because the stub checker refuses inside checkAccess, Verify has already finished with
		// RESULT_CANCELED by the time setup returns.
		shadowOf(main).receiveResult(started.intent, shadowOf(verify).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void assertDialog(AlertDialog dialog, String message, String positive) {
		assertEquals("Not licensed", shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void startShowsVersionAndRunsCheck() {
		assertEquals("1.0", text(R.id.version_text));
		assertEquals("Checking licence\u2026", text(R.id.status_text));
		assertEquals(Verify.class.getName(), nextStarted(0).intent.getComponent().getClassName());
	}

	@Test
	public void refusedCheckOffersRetryThenBuy() {
		// The first check uses request code 0, the retry is expected with 2 and the store with 10,
		// so these codes let the test tell the attempts apart.
		AlertDialog retry = runVerify(0);
		assertEquals("This app is not licensed.", text(R.id.status_text));
		assertDialog(retry, "Check the licence again?", "Retry");
		// Cleared so that the assertNull below sees only what the button click starts; while the
		// app is unlicensed the button must start nothing.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.configure_komodo_button).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		click(retry, AlertDialog.BUTTON_POSITIVE);
		AlertDialog buy = runVerify(2);
		assertDialog(buy, "Buy this app from the store?", "Buy");

		click(buy, AlertDialog.BUTTON_POSITIVE);
		IntentForResult store = nextStarted(10);
		assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
		assertEquals("http://market.android.com/details?id=com.valterix.komodo10", store.intent.getDataString());
		// Returning from the store, even with a cancelled result, is expected to start a new check
		// with request code 0.
		shadowOf(main).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Verify.class.getName(), nextStarted(0).intent.getComponent().getClassName());
	}

	@Test
	public void quitFinishesMain() {
		click(runVerify(0), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void passedCheckThanksAndOpensSettings() {
		// Hands Main RESULT_OK directly instead of running Verify, since the stub checker never
		// allows access.
		shadowOf(main).receiveResult(nextStarted(0).intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(R.id.status_text).contains("Thank you for purchasing"));
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.configure_komodo_button).performClick();
		assertEquals(UCISettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activationIntentRunsVerify() {
		Intent activation = new Intent("intent.chess.provider.ACTIVATION");
		assertEquals(Verify.class.getName(), main.getPackageManager().resolveActivity(activation, 0).activityInfo.name);
	}
}
