/*
 * Static helpers drive the app's screens under Robolectric as a user would and read back what the
 * app stored. Only the first screen is built directly. After that, a step clicks something, and
 * follow takes the intent the app recorded and builds that screen from it, after checking its
 * class. Each step must therefore consume exactly the intent it caused. The file and preference
 * helpers point at the same InventoryData folder and default preferences that the app uses.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The steps a user takes through the app, shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSteps {

	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "InventoryData");
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static Intent nextStarted() {
		// Returns and removes the oldest started intent not yet taken, or null when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// builds the screen that the app started last, from the intent it started it with
	static <T extends Activity> T follow(Class<T> screen) {
		Intent intent = nextStarted();
		// Fails if the app started a different screen. A null intent, meaning nothing was started,
		// throws here instead.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// FirstActivity, started by a user whom the test has activated as version "full" or "d"
	static FirstActivity start(String version) {
		// commit writes synchronously, so FirstActivity sees active and version as soon as it is
		// built.
		prefs().edit().putBoolean("active", true).putString("version", version).commit();
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	static MainActivity newInventory(FirstActivity first, String name) {
		first.findViewById(R.id.newBtn1).performClick();
		type(first, R.id.edit, name + "\n");
		return follow(MainActivity.class);
	}

	static MainActivity open(FirstActivity first, String name) {
		first.findViewById(R.id.exsistBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter names = dialog.getListView().getAdapter();
		// Every entry equal to name is clicked. If none matches, no item is chosen before the
		// positive button is pressed.
		for (int i = 0; i < names.getCount(); i++)
			if (names.getItem(i).equals(name))
				shadowOf(dialog).clickOnItem(i);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		return follow(MainActivity.class);
	}

	// a dialog's button hands its click on through the main looper
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// idle runs the queued click handling, so the started activity is recorded before follow
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static NewItem addItems(MainActivity main) {
		main.findViewById(R.id.addBtn).performClick();
		return follow(NewItem.class);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// each Item of InventoryData/<name>.xml as "location,quantity,barcode"
	static List<String> items(String name) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(dir(), name + ".xml")).getElementsByTagName("Item");
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element item = (Element) nodes.item(i);
			// Joins the fields with commas, e.g. "shelf,1,a1". This reads the named inventory
			// file, not temp.xml, so it shows only what the app wrote back there.
			items.add(item.getElementsByTagName("location").item(0).getTextContent() + ","
					+ item.getElementsByTagName("quantity").item(0).getTextContent() + ","
					+ item.getElementsByTagName("barcode").item(0).getTextContent());
		}
		return items;
	}
}
