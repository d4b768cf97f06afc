/*
 * Screen that reads every row of the local packs table through DBHelper and logs the first column
 * of each row, without filling the list.
 */
package com.torretia.selena;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.util.DBHelper;

public class LocalPacksArtist extends Activity{
	
	ListView list;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packs);
		list=(ListView)findViewById(R.id.list);
	
		TextView currentTitle = (TextView) findViewById(R.id.main_head_title);
		currentTitle.setText(R.string.others);
	
    	DBHelper db = new DBHelper(this);
    	SQLiteDatabase dbw = db.getWritableDatabase();
    	Cursor c = db.query(dbw, "SELECT * FROM packs");
    	// On an empty result moveToFirst leaves the cursor after the last row, so the loop runs
    	// zero times.
    	c.moveToFirst();
    	while(!c.isAfterLast()){
    		Log.d("-------", c.getString(0));
    		c.moveToNext();
    	}
    	c.close();
    	db.close();
	}
	@Override 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	  super.onActivityResult(requestCode, resultCode, data); 
	 }
}
