/*
 * Tests the settings screen through its integer options: defaults, clamping to the ranges
 * UCISettings sets, persistence when the activity is built again, rejection of non-numeric text,
 * the reset and readme menu items, and setRange with reversed bounds. visit builds a fresh
 * activity and also serves as the field initialiser, so each test starts with one.
 */
package com.valterix.komodo10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UCISettingsTest {
	private UCISettings settings = visit();

	private static UCISettings visit() {
		return Robolectric.buildActivity(UCISettings.class).setup().get();
	}

	private EditTextIntegerPreference option(String key) {
		return (EditTextIntegerPreference) settings.findPreference(key);
	}

	private void assertOptions(int hash, int threads, int contempt) {
		assertEquals(hash, option("Hash").getValue());
		assertEquals(threads, option("Threads").getValue());
		assertEquals(contempt, option("Contempt").getValue());
	}

	@Test
	public void optionsAreClampedAndKeptAcrossVisits() {
		// The defaults are 64, 1 and 0. Then 1000 clamps to the Hash maximum of 512, and -500
		// clamps to the Contempt minimum of -100.
		assertOptions(64, 1, 0);
		option("Hash").setText("1000");
		option("Threads").setText("4");
		option("Contempt").setText("-500");
		assertOptions(512, 4, -100);
		settings = visit();
		assertOptions(512, 4, -100);
	}

	@Test
	public void invalidTextLeavesValue() {
		option("Threads").setText("4");
		// Neither "four" nor the empty string parses, so the stored 4 must survive both and still
		// be there on the next visit.
		option("Threads").setText("four");
		option("Threads").setText("");
		settings = visit();
		assertEquals(4, option("Threads").getValue());
	}

	@Test
	public void menuResetsDefaultsAndOpensReadme() throws Exception {
		option("Hash").setText("128");
		shadowOf(settings).clickMenuItem(R.id.reset_defaults);
		assertOptions(64, 1, 0);
		settings = visit();
		assertOptions(64, 1, 0);

		shadowOf(settings).clickMenuItem(R.id.open_readme);
		String readme = new String(Files.readAllBytes(Paths.get("src/main/assets/readme.txt")), "UTF-8");
		assertEquals(readme, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void setRangeSwapsReversedBoundsAndClamps() {
		// setRange(50, 20) acts as a range of 20 to 50, so the default 64 drops to 50 and a later
		// 10 rises to 20.
		option("Hash").setRange(50, 20);
		assertEquals(50, option("Hash").getValue());
		option("Hash").setText("10");
		assertEquals(20, option("Hash").getValue());
	}
}
