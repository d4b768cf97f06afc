/*
 * Shows the artists fetched as JSON from the API and opens ArtistPacksActivity for the tapped row,
 * passing its name and short name. onCreate starts the request through JSONClient. The listener l
 * then builds arr and sets the adapter when the reply arrives. The click handler reads that same
 * arr, so rows exist only after the callback has run. Leaving the screen takes two back presses
 * within two seconds.
 */
package com.torretia.selena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torretia.jigsaw.models.Artist;
import com.torretia.util.GetJSONListener;
import com.torretia.util.JSONClient;
import com.torretia.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistsListActivity extends Activity{
	
	ListView list;
    ArtistAdapter adapter;
	
	GetJSONListener l = new GetJSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			// arr is replaced on every reply, and a JSON error partway through keeps the artists
			// parsed up to that point.
			arr = new ArrayList<Artist>();
			try {
				JSONArray jarr = jsonFromNet.getJSONArray("artists");
				for(int i =0; i < jarr.length(); i++) {
					JSONObject e = jarr.getJSONObject(i);
					arr.add(Artist.artistFromJsonData(e));
				}
			} catch (JSONException e) { 
			
			}	
           	
			// With zero artists no adapter is set, so the list stays empty and no click can index
			// into arr.
			if(arr.size() > 0) {
	            adapter=new ArtistAdapter(ArtistsListActivity.this, arr);	             
	            list.setAdapter(adapter);
			}
		}
	};
	
    private ArrayList<Artist> arr;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.artist);
		list=(ListView)findViewById(R.id.list);
	
		TextView currentTitle = (TextView) findViewById(R.id.main_head_title);
		currentTitle.setText(R.string.others);
	
    	JSONClient getArtists = new JSONClient(this, l);
    	// The request passes the default artist's short name as a query parameter.
    	String url = Utils.API_URL + "artists.php?artist=" + Utils.DEFAULT_SHORTNAME;
    	getArtists.execute(url);
    
	
    // Click event for single list row
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Artist a = arr.get(position);
			Intent ii = new Intent(ArtistsListActivity.this, ArtistPacksActivity.class);
			ii.putExtra("name", a.name);
			ii.putExtra("shortname", a.shortname); 
			startActivity(ii);
		}
 
    });

	}
	@Override 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	  super.onActivityResult(requestCode, resultCode, data); 
	 
	 }
	
	/**
	 * Set by the first back press and cleared by a task posted 2000 ms later; a second press
	 * inside that window runs the normal back handling.
	 */
	private boolean doubleBackToExitPressedOnce;
	
	@Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.exit_ornot), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;                       
            }
        }, 2000);
    }
	 
}
