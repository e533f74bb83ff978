/*
 * Shows a per-device serial and unlocks the app when the typed code matches a value derived from
 * that serial. On first run onCreate stores the device's Android ID under "activestr", so later
 * launches show the same serial. The button calls getVersion, which runs getActiveNum on the
 * displayed serial twice: once plain (full version) and once with a letter position woven in
 * (version "d"). A match writes "active" and "version" to the default preferences, saves the typed
 * code to InventoryData/activation.dat when that folder exists, and opens FirstActivity.
 * FirstActivity later recomputes the plain value to check that file.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class Activation extends Activity {

	/**
	 * Set by getVersion as a side effect. The click handler reads it right after getVersion
	 * returns, so the two calls must stay in that order.
	 */
	static String versionString="";
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);

		// d is the normal button background and d1 the pressed one. The touch listener below swaps
		// between them.
		final Drawable d = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
		final Drawable d1 = getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);


		// get the device android id
		String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID); 


		// to check if the device registered before 
		String activeStr = PreferenceManager.getDefaultSharedPreferences(this).getString("activestr", " ");

		//if default value not changed 
		if(activeStr.equals(" ")){

			// The single-space default means nothing is stored yet. Saving the Android ID here
			// means every later launch reads the stored value back instead.
			activeStr = android_id;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("activestr", activeStr);	
			editor.apply();
		}

		// show the serial number
		TextView activete = (TextView) findViewById(R.id.activeText);
		// getVersion reads the serial back from this TextView, so the code is checked against
		// exactly what the user sees.
		activete.setText(activeStr);


		// consume the enter key
		EditText activeEdit = (EditText) findViewById(R.id.activeEdit);
		activeEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter on key-down is consumed, which keeps the field to a single line. All
				// other keys return false and reach the EditText as usual.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode){  
					case KeyEvent.KEYCODE_ENTER:  
						return true;  
					}  

				}  
				return false;  
			}
		});



		// to enter activation code 
		@SuppressWarnings("deprecation")
		Button btn = (Button) findViewById(R.id.activebtn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView view = (TextView) findViewById(R.id.activeText);
				EditText activeEdit = (EditText) findViewById(R.id.activeEdit);
				// getVersion returns 2 for a full match, 1 for a trial match and 0 for neither. It
				// also sets versionString, which is stored two steps later.
				int temp = getVersion(activeEdit.getText().toString());
				if (temp != 0)
				{
					Toast.makeText(Activation.this.getBaseContext() ,R.string.active_yes, Toast.LENGTH_LONG).show();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("active", true);
					editor.putString("version", versionString);
					editor.apply();


					String root = Environment.getExternalStorageDirectory().toString();
					File myDir = new File(root + "/" + "InventoryData");

					// The file is written only if the folder already exists. Write errors are
					// swallowed, so activation still goes on to FirstActivity.
					if(myDir.exists()){
						File activation = new File(myDir, "activation.dat");
						try 
						{
							FileWriter fw = new FileWriter(activation);
							BufferedWriter bw = new BufferedWriter(fw);

							bw.write(activeEdit.getText().toString());

							bw.close();
						} 
						catch (Exception e){}
					}

					Intent intent = new Intent(Activation.this, FirstActivity.class);

					startActivity(intent);



				}
				else
				{
					Toast.makeText(Activation.this.getBaseContext(), R.string.active_no, Toast.LENGTH_LONG).show();
					// On a wrong code, a fresh Activation screen is started on top of this one.
					Intent intent = new Intent(Activation.this, Activation.class);
					startActivity(intent);
				}
			}
		});



		// to change button style
		btn.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the click listener still fire. The SDK check is there
				// because setBackground needs API 16, while older devices use
				// setBackgroundDrawable.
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


	/**
	 * The empty body means Back does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		// disable back button

	}

	/**
	 * Builds a digit string from str: digits are kept and any other character is replaced by its
	 * decimal char code. When ins is non-empty, ins is first placed before every character of str.
	 * The length of that string then picks a scaling, and the result is truncated to an int. For
	 * example, str "a1" with empty ins gives "971" (length 3, below 6), so 2*971/33 = 58.8 and the
	 * method returns "58".
	 */
	public String getActiveNum(String str,String ins){


		String sentence = str;
		String sentence2 = ins;

		char[] chars = sentence.toCharArray();

		// convert the serial number to integer 
		String res = "";


		if (sentence2.equals("") ){

			for (int i = 0; i<chars.length; i++) {

				if (!Character.isDigit(chars[i])) {

					int item = (int)chars[i];
					res += item;
				} else {
					res += chars[i];	
				}
			}
		}
		else{


			// Example: str "ab" with ins "3" becomes "3a3b", which turns into "397398" (length 6).
			// Then 2*397398/333 = 2386.8, giving "2386".
			String temp = "";
			for (int i = 0; i<str.length(); i++){

				temp+=sentence2;
				temp+=str.charAt(i);
			}
			chars = temp.toCharArray();
			for (int i = 0; i<chars.length; i++) {

				if (!Character.isDigit(chars[i])) {

					int item = (int)chars[i];
					res += item;
				} else {
					res += chars[i];	
				}
			}

		}
		double activeNum=0;


		// Beyond 10 digits only the first ten are parsed, which keeps the value within a double's
		// exact integer range.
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

		// The int cast drops the fraction rather than rounding.
		return String.valueOf((int)activeNum);

	}
	/**
	 * getLetterPosition('d') is 3, so the trial code is derived with "3" woven between the
	 * serial's characters. The plain comparison runs first, so a code matching both counts as
	 * full.
	 */
	int getVersion(String activeText){


		TextView activete = (TextView) findViewById(R.id.activeText);	

		int temp= getLetterPosition('d');


		if (getActiveNum(activete.getText().toString(), "").equals(activeText)){
			versionString="full";
			return 2;

		}
		else if(getActiveNum(activete.getText().toString(),String.valueOf(temp)).equals(activeText)){
			versionString="d";
			return 1;
		}
		else
			return 0;
	}


	/**
	 * Returns the zero-based index of a lowercase ASCII letter, or -1 for anything else.
	 */
	int getLetterPosition(char c){

		String letters = "abcdefghijklmnopqrstuvwxyz";
		int pos = letters.indexOf(c);
		return pos;

	}
}
