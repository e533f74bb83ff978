/*
 * Tests how NewItem enters items: typed and scanned barcodes, the count and the name shown for the
 * last item, the trial cap, the camera menu and the material card prompt. A barcode is entered by
 * typing text that ends in a newline into editText3. The camera is driven by answering the scan
 * intent that the screen started with a result.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewItemTest extends AppSteps {

	/**
	 * The action that NewItem's scan intent is expected to carry.
	 */
	static final String SCAN = "com.google.zxing.client.android.SCAN";

	static NewItem newItem(String version) {
		return addItems(newInventory(start(version), "name"));
	}

	@Test
	public void addItemsSavesEachAndShowsTheCountAndTheLastName() throws Exception {
		NewItem item = newItem("");
		// No location is set yet, so this barcode is not saved.
		type(item, R.id.editText3, "777\n");
		assertEquals(Collections.emptyList(), items("name"));

		EditText location = (EditText) item.findViewById(R.id.edit1);
		location.setText("shelf\n");
		// The newline is removed from the location, and focus moves on to the barcode field.
		location.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("shelf", location.getText().toString());
		assertTrue(item.findViewById(R.id.editText3).isFocused());

		type(item, R.id.editText2, "3");
		type(item, R.id.editText3, "barcode3\n");
		// barcode3 appears in the card's seeded first line, whose name field is "item name", so
		// that name shows and the count becomes 1.
		assertEquals("1", text(item, R.id.textView1));
		assertEquals("item name", text(item, R.id.previtem));

		type(item, R.id.editText3, "777\n");
		assertEquals("2", text(item, R.id.textView1));
		// 777 is not on the card, so the barcode itself shows in place of a name.
		assertEquals("777", text(item, R.id.previtem));
		assertEquals(Arrays.asList("shelf,3,barcode3", "shelf,1,777"), items("name"));
		// The location used is remembered as lastLocation.
		assertEquals("shelf", prefs().getString("lastLocation", ""));

		// a material card line with the barcode alone
		Files.write(new File(dir(), "matcard.txt").toPath(), "555\n".getBytes(), StandardOpenOption.APPEND);
		type(item, R.id.editText3, "555\n");
		// A card line without a name field shows the barcode.
		assertEquals("555", text(item, R.id.previtem));

		// the working copy is gone: the item isn't saved, and stays to be saved again
		new File(dir(), "temp.xml").delete();
		type(item, R.id.editText3, "556\n");
		assertEquals(item.getString(R.string.save_fail_msg), ShadowToast.getTextOfLatestToast());
		// The failed save leaves 556 in the barcode field.
		assertEquals("556", text(item, R.id.editText3));
	}

	@Test
	public void trialSendsTheUserBackAtTheTenthItem() {
		NewItem item = newItem("d");
		type(item, R.id.edit1, "shelf");
		// Nine items save without leaving the screen; the tenth sends the trial user back to
		// MainActivity.
		for (int i = 1; i < 10; i++)
			type(item, R.id.editText3, "b" + i + "\n");
		assertNull(nextStarted());

		type(item, R.id.editText3, "b10\n");

		assertEquals("name", follow(MainActivity.class).getIntent().getStringExtra("fileName"));
	}

	@Test
	public void cameraScansItemsOneAfterAnother() throws Exception {
		prefs().edit().putInt("camera", 1).commit();
		NewItem item = newItem("");
		type(item, R.id.edit1, "shelf");

		item.findViewById(R.id.button1).performClick();
		Intent scan = shadowOf(item).getNextStartedActivityForResult().intent;
		assertEquals(SCAN, scan.getAction());
		// An OK result saves the scanned barcode as an item and starts the next scan right away.
		shadowOf(item).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "555"));

		assertEquals(Arrays.asList("shelf,1,555"), items("name"));
		Intent again = shadowOf(item).getNextStartedActivityForResult().intent;
		assertEquals(SCAN, again.getAction());
		shadowOf(item).receiveResult(again, Activity.RESULT_CANCELED, new Intent());
		assertEquals("Scan was Cancelled!", ShadowToast.getTextOfLatestToast());

		// a rescan of an item opened for update only fills its barcode
		item.findViewById(R.id.previtem).performLongClick();
		NewItem update = follow(NewItem.class);
		update.findViewById(R.id.button1).performClick();
		scan = shadowOf(update).getNextStartedActivityForResult().intent;
		// In update mode, a scan only fills the barcode. The item changes from 555 to 556 only
		// when newBtn saves it.
		shadowOf(update).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "556"));
		assertEquals(Arrays.asList("shelf,1,555"), items("name"));
		update.findViewById(R.id.newBtn).performClick();
		assertEquals(Arrays.asList("shelf,1,556"), items("name"));
	}

	@Test
	public void longPressOnTheBarcodeOffersTheCamera() {
		NewItem item = newItem("");

		item.findViewById(R.id.editText3).performLongClick();

		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(item.getString(R.string.manual_title), menu.getListView().getAdapter().getItem(0).toString());
		assertEquals("By Camera", menu.getListView().getAdapter().getItem(1).toString());
		// The long press offers manual entry or the camera, and picking item 1 starts a scan.
		shadowOf(menu).clickOnItem(1);
		assertEquals(SCAN, shadowOf(item).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void unknownBarcodeOffersTheMaterialCard() {
		prefs().edit().putInt("allow", 1).commit();
		NewItem item = newItem("");
		type(item, R.id.edit1, "shelf");
		type(item, R.id.editText3, "barcode1\n");
		// barcode1 is on the seeded card, so no dialog shows.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		type(item, R.id.editText3, "999\n");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens AddItemToMatcard with the barcode and the inventory name.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent add = follow(AddItemToMatcard.class).getIntent();
		assertEquals("999", add.getStringExtra("Barcode"));
		assertEquals("name", add.getStringExtra("fileName"));

		type(item, R.id.editText3, "998\n");
		// The neutral button on the unknown-barcode dialog opens the item list.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		follow(ViewItemsActivity.class);
	}
}
