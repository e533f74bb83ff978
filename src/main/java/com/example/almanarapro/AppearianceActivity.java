/*
 * Lets the user pick Arabic or English and stores the choice as "ar" or "en" under "language".
 * Saving then starts FirstActivity again.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class AppearianceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeariance);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Any value other than "ar", including the default "en" when nothing is stored, selects
		// the English button.
		String lang = prefs.getString("language", "en");
		((RadioButton) findViewById(lang.equals("ar") ? R.id.arabicRadio : R.id.englishRadio)).setChecked(true);

		// to save the language; FirstActivity applies it when it starts again
		Button btn = (Button) findViewById(R.id.saveBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioButton arabic = (RadioButton) findViewById(R.id.arabicRadio);
				SharedPreferences.Editor editor = prefs.edit();
				// Only the Arabic button is read, so when it is unchecked the stored choice is
				// "en".
				editor.putString("language", arabic.isChecked() ? "ar" : "en");
				editor.apply();

				// This screen is not finished, so it stays beneath the new FirstActivity.
				Intent intent = new Intent(AppearianceActivity.this, FirstActivity.class);
				startActivity(intent);
			}
		});
	}
}
