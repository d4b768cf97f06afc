/*
 * Shows one artist's packs and downloads a tapped pack in the background. onCreate sets the title
 * from the name extra and starts a JSONClient for the shortname extra. Its reply reaches the
 * listener l, which fills arr and only then installs the LazyAdapter, so there are no rows to tap
 * before that. A tap starts a DownloadTask on the DataPack at that position. The task keeps the
 * pack's downloading, progress and extracting flags and has the row adapter redraw after each
 * change; it writes the zip, unpacks it beside itself, deletes it and records the pack in the
 * packs table.
 */
package com.torretia.selena;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torretia.jigsaw.models.DataPack;
import com.torretia.util.DBHelper;
import com.torretia.util.FileUtils;
import com.torretia.util.GetJSONListener;
import com.torretia.util.HttpDownloader;
import com.torretia.util.JSONClient;
import com.torretia.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the packs of the artist named by the extras. Tapping a pack that is not on disk
 * downloads its zip, extracts it into the pack's local path and records it in the packs table.
 */
public class ArtistPacksActivity extends Activity {

	ListView list;
	LazyAdapter adapter;
	ArrayList<DataPack> arr = new ArrayList<DataPack>();

	/**
	 * Runs on the main thread once the reply is in. A missing or malformed "packs" array stops the
	 * loop where it failed, and packs read before that stay. The adapter is still installed, so an
	 * unreadable reply gives an empty list rather than none.
	 */
	GetJSONListener l = new GetJSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			try {
				JSONArray jarr = jsonFromNet.getJSONArray("packs");
				for (int i = 0; i < jarr.length(); i++) {
					arr.add(DataPack.datapackFromJsonData(jarr.getJSONObject(i)));
				}
			} catch (JSONException e) {

			}
			adapter = new LazyAdapter(ArtistPacksActivity.this, arr);
			list.setAdapter(adapter);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packs);
		list = (ListView) findViewById(R.id.list);

		TextView currentTitle = (TextView) findViewById(R.id.main_head_title);
		currentTitle.setText(getIntent().getStringExtra("name"));

		JSONClient getPacks = new JSONClient(this, l);
		getPacks.execute(Utils.API_URL + "packs.php?artist=" + getIntent().getStringExtra("shortname"));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataPack dp = arr.get(position);
				// downloading is set in onPreExecute, which runs inside execute on the main
				// thread, so a second tap right after the first already sees it and only gets the
				// toast. A pack already on disk is ignored.
				if (dp.downloading)
					Toast.makeText(ArtistPacksActivity.this, getString(R.string.still_downloading), Toast.LENGTH_SHORT).show();
				else if (!dp.getDownloaded())
					new DownloadTask(dp).execute();
			}
		});
	}

	/**
	 * Progress is published as a percentage of the pack's filesize; -1 marks the start of
	 * extraction. The result is whether the pack is on disk afterwards.
	 */
	class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
		private DataPack dp;

		DownloadTask(DataPack dp) {
			this.dp = dp;
		}

		@Override
		protected void onPreExecute() {
			dp.downloading = true;
			dp.progress = 0;
			adapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// If no stream comes back, the first read in the writer throws, write2SDFromInput
			// catches it and returns null, and the task ends as a failure.
			InputStream in = new HttpDownloader().getInputStreamFromURL(dp.getPackLink());
			// FilterInputStream's read(byte[]) goes through this three-argument read, so the
			// writer's buffered reads are all counted. With count 512 and filesize 1024 it
			// publishes 50. The product is taken in long so a large count can't overflow int
			// before the division. Nothing is published when filesize is 0 or less, which leaves
			// the bar at 0.
			InputStream counting = new FilterInputStream(in) {
				private int count = 0;

				@Override
				public int read(byte[] b, int off, int len) throws IOException {
					int n = super.read(b, off, len);
					if (n > 0 && dp.filesize > 0) {
						count += n;
						publishProgress((int) (count * 100L / dp.filesize));
					}
					return n;
				}
			};
			FileUtils files = new FileUtils();
			// The zip lands in the pack's own folder under its code number, the same folder its
			// entries are unpacked into.
			File zip = files.write2SDFromInput(dp.getLocalPath(), dp.codeNumber + ".zip", counting);
			if (zip == null)
				return false;
			// -1 is the marker that onProgressUpdate reads as the switch to extraction.
			publishProgress(-1);
			try {
				ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
				// ZipInputStream reports end of stream at each entry's end, so each write copies
				// exactly one entry into the pack folder under its entry name. An IOException here
				// fails the task and leaves the zip on disk.
				for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry())
					files.write2SDFromInput(dp.getLocalPath(), e.getName(), zin);
				zin.close();
			} catch (IOException e) {
				return false;
			}
			// The zip is removed before the check, so a pack that fails the check leaves no zip
			// behind.
			dp.removeZipFile();
			if (!dp.getDownloaded())
				return false;
			// code is the table's primary key, so replace overwrites the row of a pack downloaded
			// before instead of adding a second row.
			ContentValues values = new ContentValues();
			values.put("code", dp.codeString);
			values.put("shortname", dp.shortname);
			values.put("number", dp.codeNumber);
			SQLiteDatabase db = new DBHelper(ArtistPacksActivity.this).getWritableDatabase();
			db.replace("packs", null, values);
			db.close();
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values[0] < 0)
				dp.extracting = true;
			else
				dp.progress = values[0];
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean done) {
			dp.downloading = false;
			dp.extracting = false;
			dp.setDownloaded(done);
			if (!done)
				Toast.makeText(ArtistPacksActivity.this, getString(R.string.download_error), Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
		}
	}
}
