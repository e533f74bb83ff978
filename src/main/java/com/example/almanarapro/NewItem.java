/*
 * Activity for entering or editing one inventory record (location, quantity, barcode) kept in an
 * XML file on external storage. Every write goes to InventoryData/temp.xml and is then copied over
 * the file named by the "fileName" extra plus ".xml", while counts and prefills are read from
 * temp.xml. With no "itemid" extra, the screen saves a record when the barcode field receives a
 * trailing CR or LF or a scan result; with an "itemid", it loads that record and saves it through
 * the Update button. After saving, the barcode may be checked against the tab-separated
 * matcard.txt, and a dialog offers to add it there. Static fields carry the file name, the last
 * saved barcode and two preference flags between onCreate, the listeners and the dialog.
 */
package com.example.almanarapro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewItem  extends Activity{
	
	/**
	 * Holds the working file name with ".xml" appended; callbacks strip the extension again with
	 * substring(0, lastIndexOf(".")) to pass on the base name, e.g. "stock.xml" gives "stock".
	 */
	static	String filename="";
	/**
	 * Barcode of the most recent save; the dialog's Yes handler reads it when clicked, so it must
	 * be set before showDialog is called.
	 */
	static String Barcode=""; 
	/**
	 * Copy of the "allow" preference; when it is 1, each save checks matcard.txt for the barcode
	 * and may show the add dialog.
	 */
	static int status=-1;
	/**
	 * Copy of the "version" preference; the value "d" caps new entries at 10 items, as counted by
	 * itemsCount.
	 */
	static String version="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_item);
		EditText dd=(EditText)findViewById(R.id.edit1);
		dd.requestFocus();
		String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { 
	    	}

	    
	    // d is the normal background and d1 the pressed one; the touch listeners on previtem and
	    // newBtn swap between them.
	    Drawable d=this.getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark);
	    Drawable d1=this.getResources().getDrawable(R.drawable.abc_cab_background_top_holo_dark_on_click);
	    
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 version = prefs.getString("version","");
		 status=prefs.getInt("allow",0);
		 // A location stored after a successful add is prefilled here and focus jumps to the
		 // barcode field, so consecutive entries at one location need only barcodes.
		 String lastLocation="no";
			lastLocation=prefs.getString("lastLocation","no");
			
			if(!lastLocation.equals("no")){
				EditText eLocation=(EditText) findViewById(R.id.edit1);
				eLocation.setText(lastLocation);
				EditText d3=(EditText)findViewById(R.id.editText3);
				d3.requestFocus();
			}
		 
	    
	    
		String fileName="";
		Intent i=getIntent();
		// Missing extras make getExtras() return null; the exception is swallowed and fileName
		// stays empty.
		try{ fileName=i.getExtras().getString("fileName");}catch(Exception e5){};
		String FILE_NAME=fileName+".xml";
		filename=FILE_NAME;
		
		TextView tV=(TextView)findViewById(R.id.textView1);
		// The count comes from temp.xml, the working copy that every save rewrites.
		int count=itemsCount("InventoryData","temp.xml");
		// A final copy lets the anonymous long-click listener below capture the count.
		final int SCount=count;
		tV.setText(String.valueOf(count));
		
		
		
		Intent j=getIntent();
		int id=-1;
		
		// itemid -1, which is also the result when extras are missing, selects new-item mode; any
		// other value is a zero-based index into the Item elements.
		try{ id=j.getExtras().getInt("itemid",-1);}catch(Exception e5){};
		
		// Trial cap: with version "d" and 10 items already counted, opening the screen for a new
		// item shows a message and starts MainActivity.
		if(id==-1&&version.equals("d")&&count>=10){
	    	Toast.makeText(getApplicationContext(), "Your version is trial ,, you can't add more than 10 items", Toast.LENGTH_LONG).show();
	    	Intent intent = new Intent(getApplication(),MainActivity.class);  
	    	String s=filename.substring(0,filename.lastIndexOf("."));
	    	intent.putExtra("fileName",s);
	 		startActivity(intent);
	    }
	   int st=0;
	   st=prefs.getInt("camera",st);
	   
	    
	   // Preference "camera" set to 1 shows the scan button; the scanner's reply arrives in
	   // onActivityResult with request code 0.
	   if(st==1){
		   final Button btn =  (Button) findViewById(R.id.button1);
		   btn.setVisibility(View.VISIBLE);
		    btn.setOnClickListener(new View.OnClickListener(){
		    	   public void onClick(View v) {   
		    	      // do something when the button is clicked
		    		   
		    		   Intent j = new Intent("com.google.zxing.client.android.SCAN");
						startActivityForResult(j,0);

		    		   
		    	   }
		    });	
	   }
	   // camera set to 0 hides the button; any other value leaves the layout's own visibility.
	   if(st==0){
		   final Button btn =  (Button) findViewById(R.id.button1);
		   btn.setVisibility(View.INVISIBLE);
	   }
	    TextView previtem=(TextView)findViewById(R.id.previtem);
	    // Labels the previous entry with the name of the last saved item, found through getFromMat
	    // with the current count.
	    previtem.setText(getFromMat(count));
	    // A long press reopens this activity in update mode for the last item: with count 5 it
	    // passes itemid 4, the fifth Item in document order.
	    previtem.setOnLongClickListener(new View.OnLongClickListener() {
	    	@Override
    		public boolean onLongClick(View v) {
    			
    			Intent i = new Intent(getApplication(),NewItem.class);  
    			String s=filename.substring(0,filename.lastIndexOf("."));
    	    	i.putExtra("fileName",s);
    	    	i.putExtra("itemid",SCount-1);
		 		startActivity(i);
		 		
		 		
    			return false;
    		}
	    });
	    // Swaps to the pressed background on ACTION_DOWN and back on ACTION_UP; returning false
	    // lets click and long-click handling still run.
	    previtem.setOnTouchListener(new View.OnTouchListener() {
	    	
    	       @Override
    	       public boolean onTouch(View v, MotionEvent event) {
    	        if (event.getAction()==MotionEvent.ACTION_DOWN)
    	        {

    	        	// setBackground exists only from API 16 (Jelly Bean), so older devices use
    	        	// setBackgroundDrawable.
    	        	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
    	             v.setBackgroundDrawable(d1);
    	        	else
    	        		v.setBackground(d1);
    	        }
    	        else if (event.getAction()==MotionEvent.ACTION_UP)
    	        {
    	        	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
    		             v.setBackgroundDrawable(d);
    		        	else
    		        		v.setBackground(d);
    	        	
    	        }
    	        

    	        return false;
    	       }
    	      });

	    
	    
		// The fast-entry listeners on the barcode and location fields are attached only in
		// new-item mode.
		if(id==-1){
			EditText e4=(EditText)findViewById(R.id.editText3);
			// Long-pressing the barcode field opens the menu built in onCreateContextMenu.
			registerForContextMenu(e4);
			e4.addTextChangedListener(new TextWatcher()
			{
			   public void afterTextChanged(Editable s) 
			   {

			   }
			   public void beforeTextChanged(CharSequence s, int start, int count, int after)
			   {

			   }
			   public void onTextChanged(CharSequence text, int start, int before, int added) {
				    if(text.length() != 0){
					    char last = text.charAt(text.length() -1);
					    
					    // a trailing CR/LF ends the input: strip it and save the item
					    if (last==13 || last==10){
					    
					    	// Rebuilds the text without its last character, e.g. "12345\n" becomes
					    	// "12345". Setting it back re-enters this method, but the new text no
					    	// longer ends with CR or LF, so the record is not saved twice.
					    	char[] temp=text.toString().toCharArray();
					    	String res="";
					    	
					    	for(int i=0;i<temp.length-1;i++)
								res=res+String.valueOf(temp[i]);
					    	
					    	
					    	// e4 and e3 are both editText3, so e3 below reads the stripped
					    	// barcode.
					    	e4.setText(res);
					    	
					
					      EditText e1=(EditText)findViewById(R.id.edit1);

							EditText e2=(EditText)findViewById(R.id.editText2);

							EditText e3=(EditText)findViewById(R.id.editText3);
							
							// All three fields must be non-empty; otherwise the stripped text
							// stays in place and nothing is saved.
							if(e1.getText().length()!=0&&e2.getText().length()!=0&&e3.getText().length()!=0)
							{
								// addItem shows its own failure message, so a false result just
								// stops here.
								if(!addItem("InventoryData",FILE_NAME,e1.getText().toString(),e2.getText().toString(),e3.getText().toString()))
									return;
								

								Toast.makeText(getBaseContext(),R.string.item_added_msg, Toast.LENGTH_LONG).show();
								
								SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// The remembered location is what onCreate prefills the next time
								// this screen opens.
								editor.putString("lastLocation",e1.getText().toString());
								editor.apply(); 
								

								int count=0;
								TextView tV=(TextView)findViewById(R.id.textView1);

								// The count is re-read after the save so the counter, the
								// previous-item label and the trial check all include the new
								// record.
								try{count=itemsCount("InventoryData",FILE_NAME);
								
								TextView previtem=(TextView)findViewById(R.id.previtem);
							    previtem.setText(getFromMat(count));
							    // A fresh final copy for the replacement long-click listener, so
							    // it targets the item just saved rather than the one counted in
							    // onCreate.
							    final int cc=count;
							    previtem.setOnLongClickListener(new View.OnLongClickListener() {
							    	@Override
						    		public boolean onLongClick(View v) {
						    			
						    			Intent i = new Intent(getApplication(),NewItem.class);  
						    			String s=filename.substring(0,filename.lastIndexOf("."));
						    	    	i.putExtra("fileName",s);
						    	    	i.putExtra("itemid",cc-1);
								 		startActivity(i);
								 		
								 		
						    			return false;
						    		}
							    });
							 
							    
							    // The same trial cap as in onCreate, checked after each add; the
							    // save that brings the count to 10 opens MainActivity.
							    if(version.equals("d")&&count>=10){
							    	Toast.makeText(getApplicationContext(), "Your version is trial ,, you can't add more than 10 items", Toast.LENGTH_LONG).show();
							    	Intent intent = new Intent(getApplication(),MainActivity.class);  
							    	String s=filename.substring(0,filename.lastIndexOf("."));
							    	intent.putExtra("fileName",s);
							 		startActivity(intent);
							    }
								
								
								
								
								}catch(Exception e){}
								
								
								// The barcode is stored before the field is cleared, because the
								// matcard check and the dialog use it.
								Barcode=e3.getText().toString();
								// Clearing the field fires onTextChanged with empty text, which
								// the length check ignores; quantity resets to 1 for the next
								// entry.
								e3.setText("");
								e2.setText("1");

								tV.setText(String.valueOf(count));
														    	
									// Dialog id 0 is the after-add variant of the matcard prompt.
									if(status==1&&!itemExist("matcard.txt",Barcode))	
									showDialog(0);
									
								
								
								
							}
							
							
							
							
							
					    }
				    }
			   }

			  });
			// With camera mode on, focusing the barcode field opens the scanner at once.
			e4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			    @Override
			    public void onFocusChange(View v, boolean hasFocus) {
			        if (hasFocus) {
			        	
			        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						int st=0;
						st=prefs.getInt("camera",st);
						
			        	if(st==1){
						Intent intent = new Intent("com.google.zxing.client.android.SCAN");
						startActivityForResult(intent, 0);
						}
			        }
			    }
			});
			// Launches the same scanner on long press; returning false leaves the long click
			// unconsumed, so the registered context menu can still open.
			e4.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					int st=0;
					st=prefs.getInt("camera",st);
					
		        	if(st==1){
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					startActivityForResult(intent, 0);
					}
					
					
					return false;
				}
				
			});
			
			
			
			final EditText e1=(EditText)findViewById(R.id.edit1);
			final EditText e3=(EditText)findViewById(R.id.editText3);
			
			// Enter in the location field drops the field's last character and moves focus to the
			// barcode field.
			e1.setOnKeyListener(new View.OnKeyListener()
		      {
		          public boolean onKey(View v, int keyCode, KeyEvent event)
		          {
		              if((event.getAction() == KeyEvent.ACTION_UP) &&
		                         keyCode == KeyEvent.KEYCODE_ENTER)
		              {
		            	  
		            	  String s=e1.getText().toString();
		            	  s=s.substring(0,s.length()-1);
		            	  e1.setText(s);
		            	  
		            	  e1.clearFocus();
		            
		            	  e3.requestFocus();
		            	  }

		              // Returning false lets the key event continue to the field's normal
		              // handling.
		              return false;
		          }
		      });
			
			
		}
		
		
		
		

		
		// newBtn is a hidden add button in new-item mode and the Update button in edit mode.
		final Button b =  (Button) findViewById(R.id.newBtn);
		
		b.setOnTouchListener(new View.OnTouchListener() {
	    	
   	       @Override
   	       public boolean onTouch(View v, MotionEvent event) {
   	        if (event.getAction()==MotionEvent.ACTION_DOWN)
   	        {

   	        	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
   	             v.setBackgroundDrawable(d1);
   	        	else
   	        		v.setBackground(d1);
   	        }
   	        else if (event.getAction()==MotionEvent.ACTION_UP)
   	        {
   	        	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
   		             v.setBackgroundDrawable(d);
   		        	else
   		        		v.setBackground(d);
   	        	
   	        }
   	
   	        return false;
   	       }
   	      });        
		    
		// Unlike the CR/LF watcher and the scan result path, this add listener neither stores
		// lastLocation, refreshes the previous-item label nor checks matcard.txt.
		if(id==-1){
			b.setVisibility(View.INVISIBLE);
			b.setText("add item");
			
			
		    b.setOnClickListener(new View.OnClickListener(){
		    	   public void onClick(View v) {   
		    	      // do something when the button is clicked
		    		   EditText e1=(EditText)findViewById(R.id.edit1);

						EditText e2=(EditText)findViewById(R.id.editText2);

						EditText e3=(EditText)findViewById(R.id.editText3);
						
						if(e1.getText().length()!=0&&e2.getText().length()!=0&&e3.getText().length()!=0)
						{
							if(!addItem("InventoryData",FILE_NAME,e1.getText().toString(),e2.getText().toString(),e3.getText().toString()))
								return;
							
							Toast.makeText(getBaseContext(),"one item is added", Toast.LENGTH_LONG).show();
							
							int count=0;
							TextView tV=(TextView)findViewById(R.id.textView1);

							try{count=itemsCount("InventoryData",FILE_NAME);}catch(Exception e){}
							
							
							e3.setText("");
							e2.setText("1");

							tV.setText(String.valueOf(count));
							
						}
		    		   
		    	   }

				
		
		    	});
		    
		    
		}
		else{
			
			b.setVisibility(View.VISIBLE);
			b.setText(R.string.update_btn);
			
			setTitle(R.string.update_btn);

			try{
			// Loads the record at index id from temp.xml into the three fields.
			String[] res=getItem("InventoryData",FILE_NAME,id);
			
			// A final copy of the index for the Update listener.
			final int oid=id;

			
			EditText e1=(EditText)findViewById(R.id.edit1);

			EditText e2=(EditText)findViewById(R.id.editText2);

			EditText e3=(EditText)findViewById(R.id.editText3);
		    
			e1.setText(res[0]);
			e2.setText(res[1]);
			e3.setText(res[2]);
			b.setOnClickListener(new View.OnClickListener(){
		    	   public void onClick(View v) {   
		    	      // do something when the button is clicked
		    		   EditText e1=(EditText)findViewById(R.id.edit1);

		    			EditText e2=(EditText)findViewById(R.id.editText2);

		    			EditText e3=(EditText)findViewById(R.id.editText3);
		    			
		    			if(e1.getText().length()!=0&&e2.getText().length()!=0&&e3.getText().length()!=0)
						{
		    				// Writes the edited values over the same Item index; on failure,
		    				// updateItem has already shown a message.
		    				if(!updateItem("InventoryData",FILE_NAME,oid,e1.getText().toString(),e2.getText().toString(),e3.getText().toString()))
		    					return;
		    				
		    				Barcode=e3.getText().toString();
		    				
		    				// With matcard checking on, a barcode already in matcard.txt returns
		    				// to the item list; an unknown one shows dialog 1, whose Yes passes
		    				// update=true.
		    				if(status==1){
		    					if(itemExist("matcard.txt",Barcode)){
									Intent i = new Intent(getApplication(), ViewItemsActivity.class);
									String s=filename.substring(0,filename.lastIndexOf("."));
							    	i.putExtra("fileName",s);
									startActivity(i);
		    					}
								else
		    				showDialog(1);
		    				}
		    				else{
		    					Intent i = new Intent(getApplication(), ViewItemsActivity.class);
		    					String s=filename.substring(0,filename.lastIndexOf("."));
						    	i.putExtra("fileName",s);
								startActivity(i);
		    				}
		    			}
		    	   }

		    	   });
		    
		    
			}catch(Exception e5){};
		    
			
			
			
		}	
		
		
	
		
		
		

	}

	
	/**
	 * Returns the display name of item number id (1-based) by looking up its barcode in
	 * matcard.txt; when no name is found, it falls back to the barcode itself.
	 */
	private String getFromMat(int id) {
		String Bar=getBarcode(filename,id);
		String name=getItemName("matcard.txt",Bar);
		if(name.equals(""))
			name=Bar;
		return name;
	}
	/**
	 * Reads the barcode of the count-th Item (1-based) from temp.xml. Count 0 asks for item(-1),
	 * which yields no node; the resulting exception makes the method return null, as a missing
	 * directory or file also does.
	 */
	private String getBarcode(String FILE_NAME,int count) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    	
	    	
	        try {
	        String root = Environment.getExternalStorageDirectory().toString();
	        
	        
		    	

			    File myDir = new File(root + "/"+"InventoryData");  
			    if(myDir.exists()){
			    	File file = new File (myDir,"temp.xml");
			    	if(file.exists()){
			    		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			    		Document document = documentBuilder.parse(file);
			    		// Index count-1 turns the 1-based count into a zero-based position among
			    		// all barcode elements.
			    		Node node = document.getElementsByTagName("barcode").item(count-1);
			    		String result=node.getTextContent(); 
			    		
			    		return result;
			            
		    		}
		    	}
	    	
	    }catch(Exception e){}
	    
		
		return null;
	}
	
	
	
	/**
	 * Returns true when any tab-separated field on any line equals Barcode exactly; e.g. the line
	 * "123\tWidget\t7" matches "123" and also "7". The file is read with the platform default
	 * charset, and a missing file or a read error gives false.
	 */
	public boolean itemExist(String FILE_NAME,String Barcode){
		try{
        String root = Environment.getExternalStorageDirectory().toString();
            
            
	    	

		    File myDir = new File(root + "/"+"InventoryData");  
		    File file = new File (myDir,FILE_NAME);
		    if(file.exists()){
		    	
		    	
		    	BufferedReader br = new BufferedReader(new FileReader(file));		
    			String thisLine;
    			while ((thisLine = br.readLine()) != null) {
    				String[] res=thisLine.split("\t");
    				for(int i=0;i<res.length;i++){
    					if(res[i].equals(Barcode)){
    						br.close();
    						return true;
    					}
    				}

    			}
    			br.close();

	    	
		    }
    	}catch(IOException e4){}
		return false;
	}
	
	/**
	 * Finds a line with a field equal to Barcode and more than one field, and picks the name by
	 * the shape of the columns. "123\tWidget" gives "Widget". "123\tWidget\t4.5\tbox" has a number
	 * second from last, so it gives index length-3, "Widget". "123\tWidget\t7" has a number last,
	 * so it gives index length-2, "Widget". Lines fitting none of these shapes are passed over,
	 * and no match returns "".
	 */
	public String getItemName(String FILE_NAME,String Barcode){
		String s="";
		try{
        String root = Environment.getExternalStorageDirectory().toString();
            
            
	    	

		    File myDir = new File(root + "/"+"InventoryData");  
		    File file = new File (myDir,FILE_NAME);
		    if(file.exists()){
		    	
		    	InputStream fis = new FileInputStream(file);
				// This lookup decodes the file as windows-1256, while itemExist uses the platform
				// default.
				Reader reader = new InputStreamReader(fis,"windows-1256");
				
		    	BufferedReader br = new BufferedReader(reader);		
    			String thisLine;
    			while ((thisLine = br.readLine()) != null) {
    				String[] res=thisLine.split("\t");
    				for(int i=0;i<res.length;i++){
    					// a line holding only the barcode has no name
    					if(res[i].equals(Barcode)&&res.length>1){
    					
    					if(res.length==2)
    						return res[res.length-1];
    					if(tryParseDouble(res[res.length-2]))
    						return res[res.length-3];
    					if(tryParseDouble(res[res.length-1]))
    						return res[res.length-2];
    				}
    				}
    			}

	    	
		    }
    	}catch(IOException e4){}
		return s;
	}
	
    /**
     * Resolves name inside dir and rejects names whose canonical path leaves it: with dir
     * /sdcard/InventoryData, "a.xml" passes, while "../a.xml" resolves to /sdcard/a.xml and throws
     * IOException.
     */
    private static File fileInDir(File dir, String name) throws IOException {
    	File f = new File(dir, name);
    	String base = dir.getCanonicalPath();
    	// Appending the separator also rejects the directory itself and sibling paths that share
    	// its prefix, such as InventoryData2.
    	if (!f.getCanonicalPath().startsWith(base + File.separator))
    		throw new IOException("Invalid file name: " + name);
    	return f;
    }
    /**
     * Copies the source bytes over dest in 1024-byte chunks until read reports the end of the
     * stream; both streams are closed in finally.
     */
    private static void copyFile(File source, File dest) throws IOException {
    	InputStream input = null;
    	OutputStream output = null;
    	try {
    	    input = new FileInputStream(source);
    	    output = new FileOutputStream(dest);
    	    byte[] buf = new byte[1024];
    	    int bytesRead;
    	    while ((bytesRead = input.read(buf)) > 0) {
    	        output.write(buf, 0, bytesRead);
    	    }
    	} finally {
    	    input.close();
    	    output.close();
    	}
    	}
	/**
	 * True when Double.parseDouble accepts value, e.g. "4.5" or "7"; "box" gives false.
	 * getItemName uses it to spot numeric columns.
	 */
	boolean tryParseDouble(String value)  
	{  
	     try  
	     {  
	         Double.parseDouble(value);  
	         return true;  
	      } catch(NumberFormatException e)  
	      {  
	         return false;  
	     }  
	}
	/**
	 * Builds the matcard prompt for dialog ids 0 (after adding) and 1 (after updating); the two
	 * differ only in the update extra. The Yes handler reads the static Barcode when clicked, so a
	 * dialog that showDialog reuses still passes the latest barcode.
	 */
	@Override
	public Dialog onCreateDialog(final int id)
	{
	 

	 return new AlertDialog.Builder(this)
	   .setIcon(R.drawable.logo)
	   .setTitle(R.string.add_to_matcard_msg)
	   .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
	    public void onClick(DialogInterface dialog, int whichButton)
	    {
	    	 
	    	
	        String root = Environment.getExternalStorageDirectory().toString();


    	    File myDir = new File(root + "/"+"InventoryData");  
    	    // Yes does nothing when the InventoryData directory is absent.
    	    if(myDir.exists()){
    	    	 
    	    	 
    	    
    	    	 // The location field is passed along so the new matcard entry carries the same
    	    	 // location.
    	    	 EditText e=(EditText)findViewById(R.id.edit1);
    	    	 
	    		 Intent i=new Intent(getApplication(),AddItemToMatcard.class);
	    		 i.putExtra("Barcode",Barcode);
	    		 i.putExtra("location",e.getText().toString());
	    		 String s=filename.substring(0,filename.lastIndexOf("."));
		         i.putExtra("fileName",s);
		         if(id==1)
		        	 i.putExtra("update",true);
    		  
				 startActivity(i);
    	    }
    	    
    	  
	    	
	     
	    
	    }
	   }).setNeutralButton("No", new DialogInterface.OnClickListener(){
		    // No returns to the item list for the current file.
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		    	Intent i = new Intent(getApplication(), ViewItemsActivity.class);
		    	String s=filename.substring(0,filename.lastIndexOf("."));
		         i.putExtra("fileName",s);
				 startActivity(i);
		    }
		   }).create();
	}	
	    
	    /**
	     * Adds two entries; only the "By Camera" title is acted on in onContextItemSelected, so
	     * choosing manual entry just closes the menu.
	     */
	    @Override
    	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			
			menu.setHeaderTitle(R.string.take_barcode_title);
		  	menu.add(R.string.manual_title);
		  	menu.add("By Camera");
			
		}

    	@Override
    	public boolean onContextItemSelected(MenuItem item) {
    		
    		// Matches by title text, so this string must equal the one added in
    		// onCreateContextMenu.
    		if(item.getTitle().equals("By Camera")){
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				startActivityForResult(intent, 0);
				
				}

    		
    		return false;
    	}

    	/**
    	 * Handles the scanner reply for request code 0 from every launch point: the scan button,
    	 * the barcode field's focus and long press, the context menu, and the relaunch below.
    	 */
    	@Override
    	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    		   if (requestCode == 0) {
    		      if (resultCode == RESULT_OK) {
    		         // The scanner returns the code in the SCAN_RESULT extra.
    		         String contents = intent.getStringExtra("SCAN_RESULT");
    		         
    		         EditText e=(EditText) findViewById(R.id.editText3);
    		         e.setText(contents);
    		         
    		         EditText e1=(EditText)findViewById(R.id.edit1);

 					EditText e2=(EditText)findViewById(R.id.editText2);

 					EditText e3=(EditText)findViewById(R.id.editText3);
 					
 					// An item opened for update only takes the scanned barcode; its Update button saves it.
 					if(e1.getText().length()!=0&&e2.getText().length()!=0&&e3.getText().length()!=0&&getIntent().getIntExtra("itemid",-1)==-1)
 					{
 						// Follows the same save sequence as the CR/LF watcher: add, remember the
 						// location, recount, refresh the counter and previous-item label, then
 						// apply the trial cap.
 						if(!addItem("InventoryData",filename,e1.getText().toString(),e2.getText().toString(),e3.getText().toString()))
 							return;
 						
 						Toast.makeText(getBaseContext(),R.string.item_added_msg, Toast.LENGTH_LONG).show();
						
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("lastLocation",e1.getText().toString());
						editor.apply();
						
						
						int count=0;
 						TextView tV=(TextView)findViewById(R.id.textView1);

 						try{count=itemsCount("InventoryData",filename);}catch(Exception e4){}
 						// The barcode is stored before the field is cleared, because the matcard
 						// check and the dialog below read it.
 						Barcode=e3.getText().toString();
 						e3.setText("");
 						e2.setText("1");

 						tV.setText(String.valueOf(count));
 						
 								
							TextView previtem=(TextView)findViewById(R.id.previtem);
						    previtem.setText(getFromMat(count));
						    final int cc=count;
						    previtem.setOnLongClickListener(new View.OnLongClickListener() {
						    	@Override
					    		public boolean onLongClick(View v) {
					    			
					    			Intent i = new Intent(getApplication(),NewItem.class);  
					    			String s=filename.substring(0,filename.lastIndexOf("."));
					    	    	i.putExtra("fileName",s);
					    	    	i.putExtra("itemid",cc-1);
							 		startActivity(i);
							 		
							 		
					    			return false;
					    		}
						    });
						    
						    if(version.equals("d")&&count>=10){
						    	Toast.makeText(getApplicationContext(), "Your version is trial ,, you can't add more than 10 items", Toast.LENGTH_LONG).show();
						    	Intent intent1 = new Intent(getApplication(),MainActivity.class);  
						    	String s=filename.substring(0,filename.lastIndexOf("."));
						    	intent1.putExtra("fileName",s);
						 		startActivity(intent1);
						    }
						    
						    
						    if(status==1&&!itemExist("matcard.txt",Barcode))	//check status of matcard
								showDialog(0);
							else{
								// When no dialog is needed, the scanner relaunches at once so
								// items can be scanned one after another.
								Intent j = new Intent("com.google.zxing.client.android.SCAN");
								startActivityForResult(j,0);
								}
 					}
    		      }
    		      else if (resultCode == RESULT_CANCELED) {
    		         // A cancelled scan shows a message near the top of the screen and saves
    		         // nothing.
    		         Toast toast = Toast.makeText(this,"Scan was Cancelled!", Toast.LENGTH_LONG);
    		         toast.setGravity(Gravity.TOP, 25, 400);
    		         toast.show();
    		      }
    		      
    	    		   
    	       
    		   }
    		}
    	/**
    	 * Returns the number of child nodes of the first data element in PATH/temp.xml; gives 0
    	 * when the directory, the file or the data element is missing or parsing fails.
    	 */
    	public  int itemsCount(String PATH,String FILE_NAME){
    		int i=0;

    		

    		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

	        try {
	        	

	        String root = Environment.getExternalStorageDirectory().toString();


	    	

		    File myDir = new File(root + "/"+PATH);  
		    if(myDir.exists()){
		    	File file = new File (myDir,"temp.xml");
		    	if(file.exists()){
		    		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    		
	                Document doc = documentBuilder.parse(file);
	                
	                NodeList nList = doc.getElementsByTagName("data"); 
	                Node node = nList. item(0);
		    		NodeList n=node.getChildNodes();
		    		i=n.getLength();
		    		
		    		

		    		
		    	}}}
	        
	    	catch (Exception e) {
	    }
	    	return i;
    	}
    	
    	
    	
    	
    	
    	
    	
    	
    	
    	/**
    	 * Appends an Item with location, quantity and barcode children to the first data element
    	 * of PATH/temp.xml, writes the document back to temp.xml, then copies temp.xml over
    	 * FILE_NAME in the same directory. Returns true only after both steps; on any failure,
    	 * including a missing directory or file, it shows save_fail_msg and returns false.
    	 */
    	public boolean addItem(String PATH,String FILE_NAME,String location1,String quantity1,String barcode1){
    		
    		

    		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

	        try {
	        	

	        String root = Environment.getExternalStorageDirectory().toString();
            

	    	

		    File myDir = new File(root + "/"+PATH);  
		    if(myDir.exists()){
		    	File file = new File (myDir,"temp.xml");
		    	if(file.exists()){
		    		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    		
		    		
	                Document doc = documentBuilder.parse(file);
	                
		    		Node rootelement = doc.getElementsByTagName("data").item(0);
		    		// Each Item gets exactly one of each child, which getItem relies on when it
		    		// reads the nth location, quantity and barcode as one record.
		    		Element item=doc.createElement("Item");
		    		rootelement.appendChild(item);
		    		
		    		
		    		Element location=doc.createElement("location");
		    		location.appendChild(doc.createTextNode(location1));
		    		item.appendChild(location);

		    		Element quan=doc.createElement("quantity");
		    		quan.appendChild(doc.createTextNode(quantity1));
		    		item.appendChild(quan);

		    		Element barcode=doc.createElement("barcode");
		    		barcode.appendChild(doc.createTextNode(barcode1));
		    		item.appendChild(barcode);

	                
		    		// Serializes the whole DOM back over temp.xml before the copy is made.
		    		TransformerFactory transformerFactory = TransformerFactory.newInstance();
	                Transformer transformer = transformerFactory.newTransformer();
	                DOMSource domSource = new DOMSource(doc);
	                StreamResult streamResult = new StreamResult(file);
	                transformer.transform(domSource, streamResult);
	                
	                // The target name passes through fileInDir, so FILE_NAME cannot point outside
	                // the directory; temp.xml stays the working copy and FILE_NAME receives a full
	                // copy of it.
	                File f1=fileInDir(myDir,FILE_NAME);
	                copyFile(file,f1);
	                return true;

		    		
		    		
		    		
		    		
		    	}}}
	        
	    	catch (Exception e) {
	            e.printStackTrace();
	    }
	        Toast.makeText(getBaseContext(),R.string.save_fail_msg, Toast.LENGTH_LONG).show();
	        return false;
    	}
    	
    	/**
    	 * Rewrites the text of the location, quantity and barcode children of the Item at the
    	 * zero-based index, then saves and copies as addItem does. An index past the last Item
    	 * yields no node, and the exception leads to the failure message and false.
    	 */
    	public boolean updateItem(String PATH,String FILE_NAME,int index,String location1,String quantity1,String barcode1){
    		
    		

    		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

	        try {
	        	

	        String root = Environment.getExternalStorageDirectory().toString();
	        
	        
		    	

			    File myDir = new File(root + "/"+PATH);  
			    if(myDir.exists()){
			    	File file = new File (myDir,"temp.xml");
			    	if(file.exists()){
			    		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			    		Document document = documentBuilder.parse(file);
			    	
			            
			    		
			    		
			    		Node node = document.getElementsByTagName("Item").item(index);
			    		
			    		NodeList nodes = node.getChildNodes();
			                
			                // Children are matched by name, so any other nodes between them, such
			                // as whitespace text, are left alone.
			                for (int i = 0; i < nodes.getLength(); i++) {
			                    Node element = nodes.item(i);

			                    if ("location".equals(element.getNodeName())) {
			                       element.setTextContent(location1);
			                                
			                    }
			                    else if(("quantity").equals(element.getNodeName())){
			                        element.setTextContent(quantity1);
			                    }
			                    else if(("barcode").equals(element.getNodeName())){
			                        element.setTextContent(barcode1);
			                    }
			                    
			                }
			                
			                TransformerFactory transformerFactory = TransformerFactory.newInstance();
			                Transformer transformer = transformerFactory.newTransformer();
			                DOMSource domSource = new DOMSource(document);
			                StreamResult streamResult = new StreamResult(file);
			                transformer.transform(domSource, streamResult);
			                
			                
			                
			                
			            
			                File f1=fileInDir(myDir,FILE_NAME);
			                copyFile(file,f1);
			                return true;
			                
			    			    		
		}}}
	        
	    	catch (Exception e) {
	            e.printStackTrace();
	    }
	        Toast.makeText(getBaseContext(),R.string.save_fail_msg, Toast.LENGTH_LONG).show();
	        return false;
    	}
    	
    	
    	
    	
/**
 * Returns {location, quantity, barcode} of record id (zero-based) by taking the id-th element of
 * each tag in temp.xml; returns null if the directory or file is missing or the lookup throws.
 */
public String[] getItem(String PATH,String FILE_NAME,int id) {
    
	String[] res={"","",""};
	
	
    	try{
    	    		
    		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            String root = Environment.getExternalStorageDirectory().toString();
            


	    	

		    File myDir = new File(root + "/"+PATH);  
		    if(myDir.exists()){
		    	File file = new File (myDir,"temp.xml");
		    	if(file.exists()){
		    		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    		Document document = documentBuilder.parse(file);
		    	
		            
		    		
		    		Node node = document.getElementsByTagName("location").item(id);
		    		res[0]=node.getTextContent(); 
		    		 node = document.getElementsByTagName("quantity").item(id);
			    	  res[1]=node.getTextContent(); 
				     node = document.getElementsByTagName("barcode").item(id);
				    	  res[2]=node.getTextContent(); 
				    	  return res;
	            
	
		    		
		    	}}
    	
    }catch(Exception e){}
    
return null;
}




/**
 * After the default back handling, opens MainActivity for the same file's base name.
 */
@Override
public void onBackPressed() {
	super.onBackPressed();
	
	Intent i = new Intent(getApplication(), MainActivity.class);
	String s=filename.substring(0,filename.lastIndexOf("."));
    i.putExtra("fileName",s);
	
	
    
 		startActivity(i);
}
    	}
