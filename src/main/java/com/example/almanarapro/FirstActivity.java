/*
 * Start screen of the inventory app. It applies the saved language, prepares InventoryData on
 * external storage with a default matcard.txt and a help PDF, and opens Activation whenever the
 * "active" flag is false. For the full version it recomputes getActiveNum from the Android ID,
 * compares it with activation.dat and rewrites "active". The New button reveals a name field whose
 * trailing Enter creates an XML inventory through createDataFile. The Existing button lists
 * inventories from getAllFiles in a single-choice dialog. Both paths open MainActivity with a
 * "fileName" extra, and version "d" is limited to one inventory.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FirstActivity extends Activity {

	// to save item to be selected bydefault
	static int checkeditem =0;

	// to hold version string
	static String version="";
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// get reference to use global settings
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);		
		// to get the version
		version = settings.getString("version", "");

		// to get the language
		String lang = "en";
		// The stored language code (default "en") becomes the default Locale and the resource
		// configuration before setContentView, so the layout inflates with that language's
		// strings.
		lang = settings.getString("language", lang);
		Locale locale;
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());




		setContentView(R.layout.activity_first);

		// create storage folder 

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

		}
		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + "InventoryData");   

			if(!myDir.exists())
				myDir.mkdir();


			File file = new File(myDir,"matcard.txt");

			if(!file.exists()){

				// create file of matirials card with dimension for each type 
				file.createNewFile();

				FileWriter fw = new FileWriter(file.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fw);

				// A new matcard.txt gets one tab-separated line: five barcode column headers,
				// "item name", then 50 and 0.
				bw.write("barcode1"+'\t'+"barcode2"+'\t'+"barcode3"+'\t'+"barcode4"+'\t'+"barcode5"+'\t'+"item name"+'\t'+50+'\t'+0);
				// add new line 
				bw.newLine();
				bw.close();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}


		// copy the pdf file from assets to sd card 
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + "InventoryData");   
		// if myDir exists
		if(myDir.exists()){

			// The help PDF is copied from assets only when it is missing. On an IO error the
			// partial file is deleted, so the next launch tries again.
			File checkFile = new File(myDir,"InventoryHelp.pdf");

			if(!checkFile.exists()){
				File outFile = new File(myDir,"InventoryHelp.pdf");


				AssetManager asset= this.getApplication().getAssets();
				try {
					InputStream in = asset.open("InventoryHelp.pdf");
					OutputStream out = new FileOutputStream(outFile);

					byte[] buffer = new byte[1024];
					int read;

					// read returns -1 at end of stream. Each pass copies only the read bytes, so
					// the last short chunk is written correctly.
					while((read = in.read(buffer)) != -1)
					{
						out.write(buffer,0,read);
					}

					in.close();

					out.flush();
					out.close();

				} catch (IOException e) {
					outFile.delete();
					e.printStackTrace();
				}
			}
		}


		// To check if the application is registered if not start registration activity 
		// and to change activation for trial version 

		boolean f = false;

		String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID); 




		// Only the full version is re-verified. Trial installs keep whatever "active" value
		// Activation stored.
		if(version.equals("full")){


			File activation = new File(myDir, "activation.dat");

			if (activation.exists()){

				try {
					FileReader fr = new FileReader(activation);
					BufferedReader br = new BufferedReader(fr);

					String temp = br.readLine();

					// readLine returns null for an empty file, and equals(null) is false, so
					// "active" is then saved as false.
					f = getActiveNum(android_id).equals(temp);
					// save boolean value in Shared references object
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("active", f);		
					editor.apply();

					br.close();


				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}


		// f is only the fallback when "active" was never written. Otherwise the stored flag wins,
		// whether it came from the file check above or from Activation.
		boolean isActive =settings.getBoolean("active", f);

		// Activation is started on top, but this onCreate keeps running and still wires the
		// buttons below.
		if(!isActive){
			// if not active open registration activity 
			Intent intent = new Intent(this, Activation.class);

			startActivity(intent);
		}

		if(version.equals("d")){
			Toast.makeText(getApplicationContext(), "Your verion is trial", Toast.LENGTH_LONG).show();
		}

		final Drawable d = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable d1 = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);


		// create new file
		Button newbtn = (Button) findViewById(R.id.newBtn1);
		newbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getAllFiles counts every .xml except temp.xml, so a trial user with one
				// inventory cannot add another.
				if(version.equals("d") && getAllFiles("InventoryData").size() >= 1){

					Toast.makeText(getApplicationContext(), "Your version is trial ,, you can't make more than one inventory",Toast.LENGTH_LONG).show();
				}
				else{
					EditText e1 = (EditText) findViewById(R.id.edit);
					e1.setVisibility(View.VISIBLE);
				}



			}



		});

		// to change button style
		newbtn.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d1);
					} else {
						v.setBackground(d1);
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d);
					} else {
						v.setBackground(d);
					}
				return false;
			}
		});


		// to get new inventory name
		EditText e2 = (EditText) findViewById(R.id.edit);
		// An Enter press arrives as a trailing char 10 or 13. If that newline is the only
		// character, the user is asked for a name. Otherwise the last character is dropped, so
		// "Shop\n" becomes the name "Shop" and the file Shop.xml.
		e2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()!=0){
					char c = s.charAt(s.length()-1);
					if(c ==10 || c==13)
					{
						EditText e1= (EditText) findViewById(R.id.edit);
						if (e1.getText().length()==1){

							Toast.makeText(FirstActivity.this.getBaseContext(), R.string.enter_name_msg, Toast.LENGTH_LONG).show();
						}
						else{
							char [] temp =  s.toString().toCharArray();
							String res ="";
							for(int i=0,l=temp.length-1; i<l;i++){
								res += String.valueOf(temp[i]);
							}
							String fileName = res;

							// createDataFile shows its own failure toast, so returning here avoids
							// opening MainActivity without a file.
							if(!createDataFile("InventoryData",fileName))
								return;

							Toast.makeText(FirstActivity.this.getBaseContext(), R.string.create_new_msg, Toast.LENGTH_LONG).show();

							Intent i = new Intent(FirstActivity.this.getApplication(), MainActivity.class);
							i.putExtra("fileName",fileName);
							FirstActivity.this.startActivity(i);

						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// key events are passed on
		e2.setOnKeyListener(new View.OnKeyListener() {
			// Both branches return false, so every key, Back included, is passed on to default
			// handling.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode){  
					case KeyEvent.KEYCODE_BACK:  
						return false;  
					}  

				}  
				return false;  
			}
		});

		// to exist file
		@SuppressWarnings("deprecation")
		Button btn = (Button) findViewById(R.id.exsistBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogonButton(1);

			}
		});

		// to change button style
		btn.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d1);
					} else {
						v.setBackground(d1);
					}
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						v.setBackgroundDrawable(d);
					} else {
						v.setBackground(d);
					}
				return false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.first, menu);
		return true;
	}

	/**
	 * Each screen started here gets the extra "activity" = "f". Unknown items fall through to
	 * super.onOptionsItemSelected, whose result is returned.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_settings:

			// call setting activity

			Intent i = new Intent(this, AppSettings.class);
			i.putExtra("activity", "f");
			startActivity(i);
			break;
		case R.id.action_appear_settings:

			Intent i2 = new Intent(this, AppearianceActivity.class);
			i2.putExtra("activity", "f");
			startActivity(i2);
			break;

		case R.id.action_share_setting:
			Intent i3 = new Intent(this, ShareSetings.class);
			i3.putExtra("activity", "f");
			startActivity(i3);
			break;

		case R.id.action_about:

			Intent i4 = new Intent(this, AboutActivity.class);
			i4.putExtra("activity", "f");

			startActivity(i4);

			break;
		default:

			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	// used to get all files in given direcory in sdcard
	public ArrayList<String> getAllFiles(String PATH){
		// Returns base names of the .xml files in the folder, skipping temp.xml; for example
		// "shop.xml" gives "shop". A missing folder, or listFiles returning null, yields an empty
		// list.
		ArrayList<String> fileNames = new ArrayList<String>();
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + PATH);    

		if(myDir.exists() ){

			File[] files = myDir.listFiles();
			if(files==null)
				return fileNames;

			for(File file : files){

				if(file.getName().endsWith(".xml") && ! file.getName().equals("temp.xml")){


					// lastIndexOf keeps inner dots, so "a.b.xml" gives "a.b".
					fileNames.add(file.getName().substring(0, file.getName().lastIndexOf('.')));


				}
			}
			return fileNames;

		}

		else{

			return fileNames;
		}
	}

	// used to display custom alert view with files name
	public void showDialogonButton(int id){

		// Only id 1 does anything. Any other id shows nothing.
		if(id == 1){

			ArrayList<String> fileNames = getAllFiles("InventoryData");

			if(fileNames.size()!=0){

				final String[] items = new String[fileNames.size()];
				for(int i =0; i<fileNames.size();i++){

					items[i]=fileNames.get(i);
				}
				AlertDialog.Builder customBuilder = new AlertDialog.Builder(FirstActivity.this);

				// checkeditem is static and may come from an earlier, longer list. It is reset to
				// 0 so the dialog and items[checkeditem] stay in range.
				if(checkeditem>=items.length)
					checkeditem=0;
				customBuilder.setIcon(R.drawable.logo);
				customBuilder.setTitle(R.string.choose_file_title);


				customBuilder.setSingleChoiceItems(items, checkeditem,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selection is stored in the static field, so OK opens the chosen file
						// and the next dialog pre-selects it.
						checkeditem = which;
					}
				}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {


						Intent i = new Intent(FirstActivity.this.getApplication(), MainActivity.class);

						i.putExtra("fileName",items[checkeditem]);
						FirstActivity.this.startActivity(i);


					}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});




				customBuilder.show();


			}

			else{
				Toast.makeText(getBaseContext(),R.string.no_inventory_msg,Toast.LENGTH_LONG).show();
			}
		}
	}



	// used for creating new inventory 
	public boolean createDataFile(String PATH , String FILE_NAME){

		// Writes an empty <data/> XML document to temp.xml, deleting any old copy first, then
		// copies it to FILE_NAME.xml. It returns true only after that copy. If the name already
		// exists it shows inventory_exist_msg and returns false. Any other failure, including
		// exceptions and a failed mkdir, falls through to save_fail_msg and false.
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + PATH);   
		boolean flag=false;
		if(!myDir.exists()){
			flag=myDir.mkdir();
		}
		else{
			flag = true;
		}
		try {
			if(flag==true){

				File file = new File(myDir, "temp.xml");
				if(file.exists()){
					file.delete();
				}
				if(!file.exists()){

					file.createNewFile();

					DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

					// root elements
					Document doc = docBuilder.newDocument();
					Element rootElement = doc.createElement("data");
					doc.appendChild(rootElement);




					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer transformer = transformerFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(file);

					// The transformer runs with default settings, so the file holds just the
					// serialized root element.
					transformer.transform(source, result);


					// Checking that the target exists keeps an existing inventory from being
					// overwritten by the empty template.
					File f1 = new File(myDir, FILE_NAME + ".xml");
					if(!f1.exists()){

						f1.createNewFile();

						copyFile(file, f1);
						return true;

					}
					else{

						Toast.makeText(getBaseContext(), R.string.inventory_exist_msg,Toast.LENGTH_LONG).show();
						return false;

					}

				}

			}

		} 
		catch (Exception e) {
		}
		Toast.makeText(getBaseContext(), R.string.save_fail_msg,Toast.LENGTH_LONG).show();
		return false;
	}

	// used to copy file
	static void copyFile(File source, File dest) throws IOException {
		// Streams source into dest in 1024-byte chunks until read returns 0 or less. Both streams
		// are closed in finally, and an IOException goes to the caller, which in createDataFile
		// lands in its catch.
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
		} finally {
			is.close();
			os.close();
		}
	}

	/**
	 * Matches Activation.getActiveNum with an empty ins. The two must stay identical, or a valid
	 * full activation.dat will fail this check at startup.
	 */
	public String getActiveNum(String str){


		String sentence = str;
		char[] chars = sentence.toCharArray();

		// convert the serial number to integer 
		String res = "";

		for (int i = 0; i<chars.length; i++) {

			if (!Character.isDigit(chars[i])) {

				int item = (int)chars[i];
				res += item;
			} else {
				res += chars[i];	
			}
		}
		double activeNum=0;


		// Example: an ID "a1b2" becomes "971982" (length 6), so 2*971982/333 = 5837.7 and the
		// method returns "5837".
		if (res.length() > 10){
			activeNum =Double.parseDouble(res.substring(0, 10));
			activeNum= 2*activeNum/3333;
		}
		else if(res.length() < 6){
			activeNum =Double.parseDouble(res);
			activeNum= 2*activeNum/33;
		}
		else if(res.length() < 7){
			activeNum =Double.parseDouble(res);
			activeNum= 2*activeNum/333;
		}
		else if(res.length() < 8){
			activeNum =Double.parseDouble(res);
			activeNum= 2*activeNum/333;
		}
		else if(res.length() < 9){
			activeNum =Double.parseDouble(res);
			activeNum= 3*activeNum/3333;
		}
		else if(res.length() < 10){
			activeNum =Double.parseDouble(res);
			activeNum= 3*activeNum/3333;
		}

		return String.valueOf((int)activeNum);

	}

	// go to the home screen instead of going back
	@Override
	public void onBackPressed() {
		
		// get preferences 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Back stores "allow" = 0 and "lastLocation" = "no", then shows the home screen instead of
		// finishing this activity.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("allow", 0);
		editor.putString("lastLocation", "no");
		editor.apply();
		
		
		Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
		
		
	}

}
