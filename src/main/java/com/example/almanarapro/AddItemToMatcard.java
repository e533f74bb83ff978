/*
 * Lets the user give a name to a barcode passed in the extras, and appends the pair to the shared
 * material card file InventoryData/matcard.txt. The save button writes one line in append mode. In
 * update mode it then opens the item list for the inventory named in the extras; otherwise it
 * closes this screen. If the write fails, a toast shows and the screen stays open, so the name can
 * be saved again.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class AddItemToMatcard extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_item_to_matcard);

		Intent intent = getIntent();
		final String barcode = intent.getStringExtra("Barcode");
		final String fileName = intent.getStringExtra("fileName");
		// update is false when the extra is absent, so a plain save just closes the screen.
		final boolean update = intent.getBooleanExtra("update", false);

		TextView barcodeText = (TextView) findViewById(R.id.barcodeText);
		barcodeText.setText(barcode);

		// to add the barcode with its name to the material card
		Button btn = (Button) findViewById(R.id.saveBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText nameEdit = (EditText) findViewById(R.id.nameEdit);

				String root = Environment.getExternalStorageDirectory().toString();
				File file = new File(root + "/" + "InventoryData", "matcard.txt");
				try {
					// written in the charset that NewItem.getItemName reads it in
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "windows-1256"));
					// Each record is one line: the barcode, a tab, then the typed name, e.g.
					// "999\tmilk". An empty name still writes "999\t".
					bw.write(barcode + '\t' + nameEdit.getText().toString());
					bw.newLine();
					bw.close();
				}
				catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), R.string.save_fail_msg, Toast.LENGTH_LONG).show();
					// Returning here skips the navigation below and keeps the typed name on screen
					// for another try.
					return;
				}

				if (update) {
					// Update mode opens the list for fileName instead of finishing, so this screen
					// stays beneath it in the back stack.
					Intent i = new Intent(AddItemToMatcard.this, ViewItemsActivity.class);
					i.putExtra("fileName", fileName);
					startActivity(i);
				}
				else {
					finish();
				}
			}
		});
	}
}
