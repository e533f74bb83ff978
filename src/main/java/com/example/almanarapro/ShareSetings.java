/*
 * Edits the address stored under the "email" preference. The field starts with the saved value, or
 * empty if none is saved. Save stores the typed text as it is, without checking it, and closes the
 * screen.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ShareSetings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_setings);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final EditText emailEdit = (EditText) findViewById(R.id.emailEdit);
		emailEdit.setText(prefs.getString("email", ""));

		// the address that MainActivity shares inventories to
		Button btn = (Button) findViewById(R.id.saveBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("email", emailEdit.getText().toString());
				editor.apply();
				// The screen finishes right after apply, and the in-memory preference is already
				// updated, so MainActivity reads the new address.
				finish();
			}
		});
	}
}
