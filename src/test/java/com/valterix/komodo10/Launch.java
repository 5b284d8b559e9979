/*
 * Drives the app through a launch as a user and a chess GUI would meet it, and prints what it sees
 * instead of asserting. It starts Main from the launcher intent, runs the Verify activity that
 * Main asked for, hands its result code back, and prints the version, status and dialog text. Next
 * it finds the engine provider by intent, reads enginelist from the provider's package resources,
 * and prints the first line of each engine file built for the running ABI. Last it resolves the
 * activation intent to an activity class, starts it, and prints its result code.
 */
package com.valterix.komodo10;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * setup takes the activity through create, start, resume and visible, so anything started from
	 * onCreate is already recorded on its shadow.
	 */
	private static Activity start(Class<? extends Activity> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		Activity main = start(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		IntentForResult verify = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(verify.intent, shadowOf(start(Verify.class, verify.intent)).getResultCode(), null);
		// Idling runs any work posted while the result was handled, before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Version: " + ((TextView) main.findViewById(R.id.version_text)).getText()
				+ "\nStatus: " + ((TextView) main.findViewById(R.id.status_text)).getText()
				+ "\nDialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
				+ " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
				+ "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");

		// Points the provider at the checked-in engines for the ABI that Robolectric reports,
		// matching the target filter below.
		main.getApplicationInfo().nativeLibraryDir = new File("src/main/jniLibs", Build.CPU_ABI).getAbsolutePath();
		PackageManager pm = main.getPackageManager();
		ActivityInfo app = pm.queryIntentActivities(new Intent("intent.chess.provider.ENGINE"),
				PackageManager.GET_META_DATA).get(0).activityInfo;
		Resources res = pm.getResourcesForApplication(app.packageName);
		XmlResourceParser list = res.getXml(res.getIdentifier("enginelist", "xml", app.packageName));
		while (list.next() != XmlResourceParser.END_DOCUMENT) {
			if ("engine".equals(list.getName()) && Build.CPU_ABI.equals(list.getAttributeValue(null, "target"))) {
				String file = list.getAttributeValue(null, "filename");
				Uri uri = Uri.parse("content://" + app.metaData.getString("chess.provider.engine.authority") + "/" + file);
				System.out.println("Engine: " + list.getAttributeValue(null, "name") + ", " + file + ": "
						+ new BufferedReader(new InputStreamReader(main.getContentResolver().openInputStream(uri))).readLine());
			}
		}

		Intent activation = new Intent("intent.chess.provider.ACTIVATION");
		String verifier = pm.resolveActivity(activation, 0).activityInfo.name;
		Activity activated = start(Class.forName(verifier).asSubclass(Activity.class), activation);
		System.out.println("Activation result code: " + shadowOf(activated).getResultCode());
	}
}
