/*
 * Shows the engine option screen from the preferences resource, then narrows the integer options
 * Hash, Threads and Contempt to fixed ranges. The options menu either wipes every stored
 * preference and rebuilds the screen, or shows readme.txt from the assets in a dialog.
 */
package com.valterix.komodo10;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.util.Scanner;

public class UCISettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showOptions();
	}

	private void showOptions() {
		addPreferencesFromResource(R.xml.preferences);
		setRange("Hash", 1, 512);
		setRange("Threads", 1, 8);
		setRange("Contempt", -100, 100);
	}

	private void setRange(String key, int min, int max) {
		((EditTextIntegerPreference) findPreference(key)).setRange(min, max);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.reset_defaults) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
			// removeAll must come before showOptions because addPreferencesFromResource adds to
			// the current screen, so without it every option would appear twice.
			getPreferenceScreen().removeAll();
			showOptions();
			return true;
		}
		if (item.getItemId() == R.id.open_readme) {
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			try (Scanner readme = new Scanner(getAssets().open("readme.txt")).useDelimiter("\\A")) {
				new AlertDialog.Builder(this).setTitle(R.string.open_readme).setMessage(readme.next()).show();
			} catch (IOException e) {
				Log.i("komodo10", "readme: " + e);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
