/*
 * Maps one JSON artist object onto a plain record holding its name, short name, id and count.
 */
package com.torretia.jigsaw.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Artist {
	public String name;
	public String shortname;
	public int id;
	public int count;
	
	public static final String KEY_NAME = "name";
	public static final String KEY_SHORT_NAME = "shortname";
	
	public static Artist artistFromJsonData(JSONObject data) {
		Artist result = new Artist();
		// A missing key stops reading at that key, so earlier fields keep their values and later
		// ones stay null or zero.
		try {
			result.name = data.getString(KEY_NAME);
			result.shortname = data.getString(KEY_SHORT_NAME);
			result.id = data.getInt("id");	
			result.count = data.getInt("count");	
		} catch (JSONException e) {
			
		}
		return result;
	}
}
