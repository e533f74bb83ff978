/*
 * Acts as the hub for one inventory, named in the "fileName" extra. On creation it copies
 * InventoryData/<name>.xml over temp.xml, the working copy that later screens edit. Its buttons
 * open NewItem or the item list with the same name, or share the named inventory file by email.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import java.io.File;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// the inventory's name without ".xml"
		final String fileName = getIntent().getStringExtra("fileName");
		setTitle(fileName);

		// the inventory becomes the working copy temp.xml that NewItem and the item list use
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + "InventoryData");
		final File file = new File(myDir, fileName + ".xml");
		try {
			// Copy errors are only printed; the screen opens either way.
			FirstActivity.copyFile(file, new File(myDir, "temp.xml"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// to add items, or to list them
		View.OnClickListener open = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves both buttons and tells them apart by view id. Any id other
				// than addBtn opens the list.
				Intent i = new Intent(MainActivity.this, v.getId() == R.id.addBtn ? NewItem.class : ViewItemsActivity.class);
				i.putExtra("fileName", fileName);
				startActivity(i);
			}
		};
		findViewById(R.id.addBtn).setOnClickListener(open);
		findViewById(R.id.viewBtn).setOnClickListener(open);

		// to share the inventory file to the address of the share settings
		Button shareBtn = (Button) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no saved address, the recipient array holds a single empty string.
				String email = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("email", "");
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/xml");
				// The attachment is the named inventory file itself, not the working copy
				// temp.xml.
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				i.putExtra(Intent.EXTRA_SUBJECT, fileName);
				// The chooser lets the user pick the sending app, and its title is the share
				// button's text.
				startActivity(Intent.createChooser(i, getString(R.string.share_btn)));
			}
		});
	}
}
