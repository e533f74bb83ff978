/*
 * Opens each settings screen from FirstActivity's options menu and checks its effect elsewhere in
 * the app. menu clicks a menu item and follows the screen it starts, so each call must start
 * exactly one screen.
 */
package com.example.almanarapro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuScreensTest extends AppSteps {

	static <T extends android.app.Activity> T menu(FirstActivity first, int item, Class<T> screen) {
		shadowOf(first).clickMenuItem(item);
		return follow(screen);
	}

	@Test
	public void settingsTurnOnTheCameraAndTheMaterialCardCheck() {
		FirstActivity first = start("");
		AppSettings settings = menu(first, R.id.action_settings, AppSettings.class);
		// Each click turns an unchecked box on, and the change is saved at once.
		settings.findViewById(R.id.cameraCheck).performClick();
		settings.findViewById(R.id.allowCheck).performClick();
		// A fresh AppSettings shows the saved state, which shows the change was stored.
		assertTrue(((CheckBox) menu(first, R.id.action_settings, AppSettings.class).findViewById(R.id.allowCheck)).isChecked());

		NewItem item = addItems(newInventory(first, "name"));
		// With camera on, NewItem shows its scan button; with allow on, the unknown 999 raises a
		// dialog.
		assertEquals(View.VISIBLE, item.findViewById(R.id.button1).getVisibility());
		type(item, R.id.edit1, "shelf");
		type(item, R.id.editText3, "999\n");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void arabicShowsOnceFirstActivityStartsAgain() {
		AppearianceActivity appearance = menu(start(""), R.id.action_appear_settings, AppearianceActivity.class);
		appearance.findViewById(R.id.arabicRadio).performClick();
		appearance.findViewById(R.id.saveBtn).performClick();

		// FirstActivity starts again and applies the stored language, so its button text now
		// appears in Arabic.
		FirstActivity again = follow(FirstActivity.class);

		assertEquals("جرد جديد", text(again, R.id.newBtn1));
	}

	@Test
	public void shareSendsTheInventoryToTheSavedAddress() {
		FirstActivity first = start("");
		ShareSetings share = menu(first, R.id.action_share_setting, ShareSetings.class);
		type(share, R.id.emailEdit, "stock@example.com");
		share.findViewById(R.id.saveBtn).performClick();

		newInventory(first, "name").findViewById(R.id.shareBtn).performClick();

		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "stock@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The attachment is name.xml, and the subject is the bare inventory name.
		assertEquals(Uri.fromFile(new File(dir(), "name.xml")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("name", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aboutShowsTheAppsName() {
		AboutActivity about = menu(start(""), R.id.action_about, AboutActivity.class);

		// texts gathers the visible texts of the whole window, including the text views nested
		// inside layouts.
		assertTrue(Start.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name)));
	}
}
