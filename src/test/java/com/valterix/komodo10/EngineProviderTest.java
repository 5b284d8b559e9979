/*
 * Tests that the content provider advertised for the engine provider intent serves engine files
 * from the native library folder. read points the application's nativeLibraryDir at the checked-in
 * armeabi-v7a folder, finds the activity answering the intent, and opens a content URI built from
 * the authority in that activity's metadata. One test compares the served bytes with the file
 * listed in enginelist, and the other expects FileNotFoundException for an absent name.
 */
package com.valterix.komodo10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EngineProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File engines = new File("src/main/jniLibs/armeabi-v7a");

	private byte[] read(String fileName) throws Exception {
		// Set on each call so the provider looks for files in the checked-in folder rather than in
		// the test device's library folder.
		app.getApplicationInfo().nativeLibraryDir = engines.getAbsolutePath();
		ActivityInfo found = app.getPackageManager().queryIntentActivities(
				new Intent("intent.chess.provider.ENGINE"), PackageManager.GET_META_DATA).get(0).activityInfo;
		assertEquals(Main.class.getName(), found.name);
		String authority = found.metaData.getString("chess.provider.engine.authority");
		try (InputStream in = app.getContentResolver().openInputStream(Uri.parse("content://" + authority + "/" + fileName))) {
			return in.readAllBytes();
		}
	}

	@Test
	public void guiReadsTheListedEngine() throws Exception {
		XmlResourceParser list = app.getResources().getXml(R.xml.enginelist);
		// Advances the parser to the first element named engine, so only the first listed engine
		// is checked.
		while (!"engine".equals(list.getName())) {
			list.next();
		}
		assertEquals("armeabi-v7a", list.getAttributeValue(null, "target"));
		String fileName = list.getAttributeValue(null, "filename");
		assertArrayEquals(Files.readAllBytes(new File(engines, fileName).toPath()), read(fileName));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingEngineFileIsNotFound() throws Exception {
		read("libmissing.so");
	}
}
