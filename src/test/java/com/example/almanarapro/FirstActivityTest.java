/*
 * Checks how FirstActivity handles start-up, activation, creating and opening inventories, the
 * trial limit, and the back key, using the steps in AppSteps. Robolectric gives each test a fresh
 * app, with empty preferences and empty storage.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

public class FirstActivityTest extends AppSteps {

	static void setDeviceId(String id) {
		// Sets the device id, which the Activation screen is expected to show.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	@Test
	public void startMakesInventoryDataAndSendsAnInactiveUserToActivation() throws Exception {
		// No preferences are set, so the user is inactive. start is not used here because it would
		// mark the user active.
		Robolectric.buildActivity(FirstActivity.class).setup();

		// The seeded material card begins with one tab-separated line of five barcodes, a name and
		// two numbers.
		assertEquals("barcode1\tbarcode2\tbarcode3\tbarcode4\tbarcode5\titem name\t50\t0",
				Files.readAllLines(new File(dir(), "matcard.txt").toPath()).get(0));
		// The help file must begin with the PDF file signature.
		assertTrue(new String(Files.readAllBytes(new File(dir(), "InventoryHelp.pdf").toPath())).startsWith("%PDF"));
		follow(Activation.class);
	}

	@Test
	public void wrongActivationCodeShowsActiveNoAndActivationAgain() {
		setDeviceId("a1b2c3d4");
		Robolectric.buildActivity(FirstActivity.class).setup();
		Activation activation = follow(Activation.class);
		assertEquals("a1b2c3d4", text(activation, R.id.activeText));
		activation.onBackPressed();
		// Back on the activation screen must not close it.
		assertFalse(activation.isFinishing());

		// A wrong code such as "x" leaves active false and writes no activation.dat.
		type(activation, R.id.activeEdit, "x");
		activation.findViewById(R.id.activebtn).performClick();

		assertEquals(activation.getString(R.string.active_no), ShadowToast.getTextOfLatestToast());
		follow(Activation.class);
		assertFalse(prefs().getBoolean("active", false));
		assertFalse(new File(dir(), "activation.dat").exists());
	}

	@Test
	public void fullVersionWithAnotherDevicesCodeIsSentToActivation() throws Exception {
		setDeviceId("a1b2c3d4");
		dir().mkdirs();
		// An activation.dat holding a code that does not match this device sends even an active
		// full user back to Activation and stores active as false.
		Files.write(new File(dir(), "activation.dat").toPath(), "12345".getBytes());

		start("full");

		follow(Activation.class);
		assertFalse(prefs().getBoolean("active", true));
	}

	@Test
	public void newInventoryIsCreatedEmptyAndOpened() throws Exception {
		FirstActivity first = start("");
		MainActivity main = newInventory(first, "name");

		assertEquals("name", main.getIntent().getStringExtra("fileName"));
		// A new inventory file holds a bare data root with no children.
		Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(dir(), "name.xml")).getDocumentElement();
		assertEquals("data", data.getNodeName());
		assertEquals(0, data.getChildNodes().getLength());

		// Typing the same name again shows a toast instead of overwriting name.xml.
		type(first, R.id.edit, "name\n");
		assertTrue(ShadowToast.showedToast(first.getString(R.string.inventory_exist_msg)));
	}

	@Test
	public void nameThatIsEmptyOrCannotBeSavedOpensNothing() {
		FirstActivity first = start("");
		first.findViewById(R.id.newBtn1).performClick();
		type(first, R.id.edit, "\n");

		assertEquals(first.getString(R.string.enter_name_msg), ShadowToast.getTextOfLatestToast());
		// An empty name would become the file ".xml"; the test checks that none is made and no
		// screen starts.
		assertFalse(new File(dir(), ".xml").exists());
		assertNull(nextStarted());

		// a name with a slash points into a folder that doesn't exist
		type(first, R.id.edit, "12/2026\n");
		assertEquals(first.getString(R.string.save_fail_msg), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void trialAllowsOneInventory() {
		// The first trial run makes one inventory. A second start warns at once and then refuses
		// to make another.
		newInventory(start("d"), "one");
		FirstActivity first = start("d");
		assertTrue(ShadowToast.showedToast("Your verion is trial"));

		first.findViewById(R.id.newBtn1).performClick();

		assertEquals("Your version is trial ,, you can't make more than one inventory", ShadowToast.getTextOfLatestToast());
		// After the refusal, the name field stays hidden.
		assertEquals(View.GONE, first.findViewById(R.id.edit).getVisibility());
	}

	@Test
	public void openListsTheInventoriesAndOpensTheChosenOne() {
		FirstActivity first = start("");
		first.findViewById(R.id.exsistBtn).performClick();
		assertEquals(first.getString(R.string.no_inventory_msg), ShadowToast.getTextOfLatestToast());

		newInventory(first, "A");
		newInventory(first, "B");
		MainActivity main = open(first, "A");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Two inventories give two entries. open finds A by its text, not by its position.
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		assertEquals("A", main.getIntent().getStringExtra("fileName"));

		// the last one chosen is gone the next time the list shows
		String last = dialog.getListView().getAdapter().getItem(1).toString();
		open(first, last);
		new File(dir(), last + ".xml").delete();
		first.findViewById(R.id.exsistBtn).performClick();
		// No entry is picked: with one inventory left, the positive button is expected to open it.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(last.equals("A") ? "B" : "A", follow(MainActivity.class).getIntent().getStringExtra("fileName"));
	}

	@Test
	public void backGoesHomeAndEndsTheSession() {
		// Values other than the defaults are planted, so the test can see that back from
		// FirstActivity resets them.
		prefs().edit().putInt("allow", 1).putString("lastLocation", "shelf").commit();
		FirstActivity first = start("");
		NewItem newItem = addItems(newInventory(first, "name"));

		// Back from NewItem starts MainActivity for the same inventory.
		newItem.onBackPressed();
		assertEquals("name", follow(MainActivity.class).getIntent().getStringExtra("fileName"));

		first.onBackPressed();
		Intent home = nextStarted();
		// Back from FirstActivity starts the home screen, sets allow to 0 and sets lastLocation to
		// "no".
		assertArrayEquals(new Object[] { Intent.CATEGORY_HOME }, home.getCategories().toArray());
		assertEquals(0, prefs().getInt("allow", 1));
		assertEquals("no", prefs().getString("lastLocation", ""));
	}
}
