/*
 * Lists the items of the working copy temp.xml and opens NewItem for the row the user taps. Rows
 * are built once in onCreate by parsing the file, one per Item element. The tapped row's position
 * goes to NewItem as "itemid"; this works because rows follow document order and every Item yields
 * exactly one row.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ViewItemsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_items);

		final String fileName = getIntent().getStringExtra("fileName");
		setTitle(fileName);

		// one row for each Item of the working copy, in document order
		ArrayList<String> rows = new ArrayList<String>();
		// Any error, whether a missing file, a bad parse or an Item without one of its three
		// children, stops the loop. Rows read before the error still show, and a missing file
		// gives an empty list.
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File file = new File(root + "/" + "InventoryData", "temp.xml");

			DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = documentBuilder.parse(file);

			NodeList items = doc.getElementsByTagName("Item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				// Each row joins location, quantity and barcode with three spaces, e.g. "shelf   1
				// b2". Only the first element of each tag inside the Item is used.
				rows.add(item.getElementsByTagName("location").item(0).getTextContent() + "   "
						+ item.getElementsByTagName("quantity").item(0).getTextContent() + "   "
						+ item.getElementsByTagName("barcode").item(0).getTextContent());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		ListView list = (ListView) findViewById(R.id.itemsList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));

		// to open the chosen item in update mode
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(ViewItemsActivity.this, NewItem.class);
				i.putExtra("fileName", fileName);
				// position is the row index, which equals the Item's index in temp.xml because
				// rows are added in document order and none is skipped.
				i.putExtra("itemid", position);
				startActivity(i);
			}
		});
	}
}
