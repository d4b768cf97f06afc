/*
 * Binds a list of Artist models to artist_row views for a ListView, one row per element in list
 * order. getView reuses a recycled row when the list offers one and fills the name and count
 * labels from the artist at that position. The list is read directly, so later changes to it show
 * once the adapter is told its data changed.
 */
package com.torretia.selena;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.jigsaw.models.Artist;

import java.util.ArrayList;

/**
 * One artist_row per artist: its name and its number of packs.
 */
public class ArtistAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Artist> arr;

	public ArtistAdapter(Activity a, ArrayList<Artist> arr) {
		activity = a;
		this.arr = arr;
	}

	public int getCount() {
		return arr.size();
	}

	public Object getItem(int position) {
		return arr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(R.layout.artist_row, parent, false);
		Artist a = arr.get(position);
		((TextView) vi.findViewById(R.id.artist_name)).setText(a.name);
		((TextView) vi.findViewById(R.id.countlabel)).setText(String.valueOf(a.count));
		return vi;
	}
}
