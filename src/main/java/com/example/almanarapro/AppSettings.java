/*
 * Edits two on/off settings that other screens read from the default shared preferences, stored as
 * the ints 1 or 0. saveOnChange binds each check box: it loads the stored state and writes every
 * toggle at once, so there is no save button.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class AppSettings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_settings);

		// camera 1: NewItem scans barcodes with the camera
		saveOnChange(R.id.cameraCheck, "camera");
		// allow 1: NewItem checks barcodes against matcard.txt
		saveOnChange(R.id.allowCheck, "allow");
	}

	// shows the saved setting on the check box and saves each change at once
	private void saveOnChange(int id, final String key) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		CheckBox check = (CheckBox) findViewById(id);
		// A key that was never written reads as 0, so on first use both boxes start unchecked.
		check.setChecked(prefs.getInt(key, 0) == 1);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(key, isChecked ? 1 : 0);
				// apply writes to disk in the background but updates the in-memory preferences at
				// once, so the next screen to open sees the new value.
				editor.apply();
			}
		});
	}
}
