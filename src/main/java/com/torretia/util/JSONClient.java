/*
 * Wraps one download and one parse in an AsyncTask. doInBackground fetches only the first URL
 * given and parses it, and onPostExecute passes the object to the listener. Like any AsyncTask, an
 * instance can be executed only once.
 */
package com.torretia.util;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL off the main thread and hands the parsed reply to the listener on the main
 * thread. A reply that can't be read or parsed reaches it as an empty object, so the listener's
 * own JSONException handling takes over.
 */
public class JSONClient extends AsyncTask<String, Void, JSONObject> {
	private GetJSONListener listener;

	public JSONClient(Context context, GetJSONListener listener) {
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
		try {
			return new JSONObject(new HttpDownloader().download(urls[0]));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		listener.onRemoteCallComplete(json);
	}
}
