/*
 * Cuts a downloaded picture into a COLUMNS by COLUMNS grid and lets the player swap pieces until
 * they are back in order. onCreate shows an empty GridView and starts LoadTask on the link extra.
 * LoadTask slices the picture into pieces, fills order with 0 to 8, shuffles it and only then
 * installs PieceAdapter. The adapter draws pieces[order.get(position)], so swaps change only order
 * and the bitmaps never move. selected holds the first tapped position between the two taps, and
 * -1 when there is none.
 */
package com.torretia.selena;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.torretia.util.HttpDownloader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the puzzle of the picture at the link extra: the picture is cut into a fixed grid of
 * equal pieces and shuffled. A tap on one piece and then on another swaps them; the puzzle is
 * won when every piece is in place.
 */
public class Jigsaw extends Activity {
	private static final int COLUMNS = 3;

	private GridView g;
	private Bitmap[] pieces;
	/**
	 * order.get(position) is the piece shown at that position; piece n belongs at position n.
	 */
	private ArrayList<Integer> order = new ArrayList<Integer>();
	private int selected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index extra is shown one-based, so index 0 makes the title end in 1.
		setTitle(getString(R.string.app_name) + " " + (getIntent().getIntExtra("index", 0) + 1));
		g = new GridView(this);
		g.setNumColumns(COLUMNS);
		setContentView(g);

		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A second tap on the same position swaps it with itself and just clears the
				// selection. The win check runs only after a completed swap, never while a piece
				// is picked.
				if (selected == -1) {
					selected = position;
				} else {
					Collections.swap(order, selected, position);
					selected = -1;
				}
				((BaseAdapter) g.getAdapter()).notifyDataSetChanged();
				if (selected == -1 && isSolved())
					Toast.makeText(Jigsaw.this, getString(R.string.win), Toast.LENGTH_LONG).show();
			}
		});

		new LoadTask().execute(getIntent().getStringExtra("link"));
	}

	private boolean isSolved() {
		for (int i = 0; i < order.size(); i++) {
			// order holds Integer values, and comparing with the int i unboxes them, so numbers
			// are compared, not references.
			if (order.get(i) != i)
				return false;
		}
		return true;
	}

	/**
	 * Loads the picture off the main thread; null when it can't be fetched or decoded.
	 */
	class LoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			InputStream in = new HttpDownloader().getInputStreamFromURL(params[0]);
			return in == null ? null : BitmapFactory.decodeStream(in);
		}

		@Override
		protected void onPostExecute(Bitmap picture) {
			if (picture == null) {
				Toast.makeText(Jigsaw.this, getString(R.string.download_error), Toast.LENGTH_LONG).show();
				return;
			}
			// Integer division drops the remainder, so a picture 301 wide gives pieces 100 wide
			// and its last pixel column is never shown. Piece i is cut from column i % COLUMNS and
			// row i / COLUMNS, so piece 5 starts at (2w, h).
			int w = picture.getWidth() / COLUMNS;
			int h = picture.getHeight() / COLUMNS;
			pieces = new Bitmap[COLUMNS * COLUMNS];
			for (int i = 0; i < pieces.length; i++) {
				pieces[i] = Bitmap.createBitmap(picture, (i % COLUMNS) * w, (i / COLUMNS) * h, w, h);
				order.add(i);
			}
			// The shuffle repeats until the order is not already solved, so the puzzle never opens
			// won.
			do {
				Collections.shuffle(order);
			} while (isSolved());
			g.setAdapter(new PieceAdapter());
		}
	}

	/**
	 * Reads the enclosing activity's order and pieces, and is installed only after both are
	 * filled.
	 */
	public class PieceAdapter extends BaseAdapter {
		public int getCount() {
			return order.size();
		}

		public Object getItem(int position) {
			return order.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused when the grid offers one.
			ImageView i = convertView == null ? new ImageView(Jigsaw.this) : (ImageView) convertView;
			i.setImageBitmap(pieces[order.get(position)]);
			// The piece picked first is dimmed until the second tap.
			i.setAlpha(position == selected ? 0.5f : 1f);
			return i;
		}
	}
}
