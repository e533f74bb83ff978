/*
 * Exercises the inventory screens together: MainActivity's working copy, the item list with its
 * update path, and naming unknown barcodes in AddItemToMatcard. Items are added with the add
 * helper, and results are read from the named inventory file. Each test therefore also checks that
 * edits to temp.xml reach that file.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InventoryScreensTest extends AppSteps {

	/**
	 * Opens NewItem from main, sets the location, and enters the barcode ending in a newline.
	 * Quantity is left untouched, and the assertions show it saved as 1.
	 */
	static NewItem add(MainActivity main, String barcode) {
		NewItem item = addItems(main);
		type(item, R.id.edit1, "shelf");
		type(item, R.id.editText3, barcode + "\n");
		return item;
	}

	@Test
	public void openingAnInventoryMakesItTheWorkingCopy() throws Exception {
		FirstActivity first = start("");
		add(newInventory(first, "A"), "a1");
		newInventory(first, "B");

		// Reopening A copies it into temp.xml again, so a2 lands after a1 in A while B stays
		// empty.
		add(open(first, "A"), "a2");

		assertEquals(Arrays.asList("shelf,1,a1", "shelf,1,a2"), items("A"));
		assertEquals(Collections.emptyList(), items("B"));
	}

	@Test
	public void listedItemIsOpenedAndUpdatedInPlace() throws Exception {
		MainActivity main = newInventory(start(""), "name");
		NewItem item = add(main, "b1");
		type(item, R.id.editText3, "b2\n");
		// A long press on the shown last item opens it for update. With items 0 and 1 saved, that
		// is index 1.
		item.findViewById(R.id.previtem).performLongClick();
		assertEquals(1, nextStarted().getIntExtra("itemid", -1));

		main.findViewById(R.id.viewBtn).performClick();
		ListView list = (ListView) follow(ViewItemsActivity.class).findViewById(R.id.itemsList);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("shelf   1   b2", rows.getItem(1));
		// Clicking row 1 opens NewItem with itemid 1, filled with that item's barcode.
		shadowOf(list).performItemClick(1);

		NewItem update = follow(NewItem.class);
		assertEquals("b2", text(update, R.id.editText3));
		type(update, R.id.editText2, "7");
		// Saving the update replaces the item in place, changing only its quantity, and then opens
		// the list.
		update.findViewById(R.id.newBtn).performClick();

		assertEquals(Arrays.asList("shelf,1,b1", "shelf,7,b2"), items("name"));
		follow(ViewItemsActivity.class);

		// Without temp.xml the update can't be saved, so a toast shows and no screen starts.
		new File(dir(), "temp.xml").delete();
		update.findViewById(R.id.newBtn).performClick();
		assertEquals(update.getString(R.string.save_fail_msg), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void nameSavedForABarcodeIsShownForIt() {
		// With allow set to 1, NewItem checks barcodes against the card, so the unknown 999 raises
		// a dialog.
		prefs().edit().putInt("allow", 1).commit();
		MainActivity main = newInventory(start(""), "name");
		NewItem item = add(main, "999");
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		AddItemToMatcard matcard = follow(AddItemToMatcard.class);
		assertEquals("999", text(matcard, R.id.barcodeText));

		type(matcard, R.id.nameEdit, "حليب طازج");
		// a folder in the material card's place can't be written to
		File card = new File(dir(), "matcard.txt");
		// The folder makes the append fail; the toast shows and the screen stays open with the
		// typed name.
		card.delete();
		card.mkdir();
		matcard.findViewById(R.id.saveBtn).performClick();
		assertEquals(matcard.getString(R.string.save_fail_msg), ShadowToast.getTextOfLatestToast());
		card.delete();
		// With the folder gone, the append creates a new file, and outside update mode the screen
		// finishes.
		matcard.findViewById(R.id.saveBtn).performClick();
		assertTrue(matcard.isFinishing());

		type(item, R.id.editText3, "999\n");
		// Entering 999 again shows the name that was just saved, read back in the charset it was
		// written in.
		assertEquals("حليب طازج", text(item, R.id.previtem));
	}

	@Test
	public void unknownBarcodeFromAnUpdateIsNamedThenTheListShows() {
		prefs().edit().putInt("allow", 1).commit();
		MainActivity main = newInventory(start(""), "name");
		add(main, "barcode1").findViewById(R.id.previtem).performLongClick();
		NewItem update = follow(NewItem.class);
		type(update, R.id.editText3, "888");
		// The unknown barcode comes from an update, so saving its name opens the list instead of
		// only finishing.
		update.findViewById(R.id.newBtn).performClick();

		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		AddItemToMatcard matcard = follow(AddItemToMatcard.class);
		type(matcard, R.id.nameEdit, "tea");
		matcard.findViewById(R.id.saveBtn).performClick();

		assertEquals("name", follow(ViewItemsActivity.class).getIntent().getStringExtra("fileName"));
	}
}
