/*
 * Runs the menu screen: a grid of preview images read from assets, a button that opens Other, and
 * a background check for new apps to offer. Tapping a grid cell shows a toast at once, and 200 ms
 * later the handler starts Jigsaw with the cell index and the matching entry of links. PageTask
 * downloads a dash-separated text list. onPostExecute then compares its entries with those stored
 * through RefManager, saves the first new one and shows a yes/no dialog that opens its store page.
 * Two back presses within two seconds end the process.
 */
package com.torretia.selena;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torretia.util.ActivityUtil;
import com.torretia.util.RefManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Intro extends Activity implements View.OnClickListener{
	/**
	 * Shared by onCreate and the adapter's getView; each use opens a new stream and closes it
	 * after decoding.
	 */
	BufferedInputStream buf;
	private GridView g;
	private Button more;
	/**
	 * The grid click sets this before it sends the delayed message, so the handler reads the
	 * tapped position.
	 */
	private int selectedIndex = 0;

	/**
	 * One entry per grid cell: ImageAdapter.getCount returns this length, and the handler indexes
	 * it by the tapped position.
	 */
	private String[] links = {
			"http://photos.example/photos/displayimage.php?pid=7161&fullsize=1",
			"http://photos.example/photos/displayimage.php?pid=7125&fullsize=1",
			"http://photos.example/photos/displayimage.php?pid=7054&fullsize=1",
			"http://photos.example/photos/displayimage.php?pid=6843&fullsize=1"
	};

	private String sdsd = "Selena Gomez & the Scene will be performing with other amazing artists at the Wang tango which is part of 102.7 KIIS Fm. By the way you can call them to request Who Says at ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.noTitleBar(this);
		setContentView(R.layout.menu);

		sdsd += "colourful-katy-perry-1366x768-wallpaper-2346.jpg";

		g = (GridView) findViewById(R.id.myGrid);

		g.setAdapter(new ImageAdapter(this));

		more = (Button) findViewById(R.id.more);
		more.setOnClickListener(this);

		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectedIndex = position;

				// Message 0 shows the toast at once, and message 1, sent 200 ms later, starts
				// Jigsaw.
				Message m1 = new Message();
				m1.what = 0;
				handler.sendMessage(m1);

				Message m = new Message();
				m.what = 1;
				handler.sendMessageDelayed(m, 200);

			}
		});

		// Any failure to open or decode the asset is swallowed, and the layout keeps its default
		// background.
		try {

			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			buf = new BufferedInputStream(getAssets().open("wood_bg.jpg"));
			Bitmap bitmap = BitmapFactory.decodeStream(buf);
			buf.close();
			Drawable d = new BitmapDrawable(bitmap);
			mainLayout.setBackgroundDrawable(d);

		} catch (Exception e) {
		}

		PageTask page = new PageTask();
		page.execute("http://updates.example/mobile/jigsaw.txt");
	}

	class PageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String value = null;
			InputStream is = null;
			try {
				HttpClient client = new DefaultHttpClient();
				value = params[0];
				HttpGet getRequest = new HttpGet(value);
				HttpResponse res = client.execute(getRequest);

				HttpEntity entity = res.getEntity();
				long length = entity.getContentLength();
				is = entity.getContent();
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[128];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						baos.write(buf, 0, ch);
						count += ch;
						// Content length is zero or negative when the size is unknown, so progress
						// is published only for a known size; onProgressUpdate does nothing with
						// it.
						if (length > 0) {
							publishProgress(count, (int) length);
						}
					}
					value = new String(baos.toByteArray(), "UTF-8");
				}else{
					value = null;
				}
			}catch(Exception e){
				e.printStackTrace();
				value = null;
			}finally{
				try {
					if (is != null) is.close();
				} catch (Exception e) {}
			}


			return value;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String value) {
			// A null value throws at split and lands in the empty catch, so no dialog appears.
			try {
				String jigsaws = RefManager.getJigsaws(Intro.this);
				jigsaws.split("-");

				String[] list = value.split("-");
				for (int i = 0, len = list.length; i < len; i++) {
					// Skips the empty pieces left by leading, trailing or doubled dashes, and any
					// entry of a single character.
					if(list[i]==null || list[i].equals("") || list[i].length()<=1)
						continue;

					String j = list[i];

					// Example: "Foo#bar" gives appName "Foo" and package com.torretia.bar. An
					// entry without "#" throws and ends the loop.
					String[] parts = j.split("#");

					pkgName = "com.torretia."+parts[1];

					// Skips this app's own package and any entry already stored. indexOf matches
					// substrings, so an entry that appears inside a longer stored one also counts
					// as seen.
					if(pkgName.equals(getPackageName()) || jigsaws.indexOf(j)>-1)
						continue;

					appName = parts[0];

					// The entry is stored before the dialog shows, so each new entry is offered
					// once, and break stops at the first one found.
					RefManager.setJigsaws(Intro.this, jigsaws+"-"+j);
					showDialog(DIALOG_YES_NO_MESSAGE);
					break;
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.more){
			Intent i = new Intent(Intro.this, Other.class);
			startActivity(i);
		}
	}

	/**
	 * Time of the last counted back press, where 0 means none yet.
	 */
	long time = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;

		// A press within 2000 ms of the last counted one kills the process; otherwise the toast
		// shows and the timer restarts. Key repeats from holding the button are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			long now = new Date().getTime();
			if (time > 0) {
				if ((now-time) < 2000) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				else {
					showExitToast();
					time = now;
				}
			} else {
				showExitToast();
				time = now;
			}
			eventHandled = true;
		} else {
			eventHandled = super.onKeyDown(keyCode, event);
		}

		return eventHandled;
	}

	private void showExitToast() {
		Toast.makeText(this, getString(R.string.exit_ornot), Toast.LENGTH_SHORT).show();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0: {
				Toast.makeText(Intro.this, "Loading", Toast.LENGTH_LONG).show();
				break;
			}

			case 1: {
				Intent intent = new Intent(Intro.this, Jigsaw.class);
				intent.putExtra("index", selectedIndex);
				intent.putExtra("link", links[selectedIndex]);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};



	/**
	 * onPostExecute fills these before showDialog; the dialog title reads appName, and the Yes
	 * button reads pkgName when tapped.
	 */
	private String appName = "";
	private String pkgName = "";
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * The dialog is built on the first showDialog for this id, using appName as it stands at that
	 * moment.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {

		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(this).setTitle("New Jigsaw! "+appName+". Do you want to download right now?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"+pkgName));
					try {
						// If no app handles market links, the exception is dropped and nothing
						// happens.
						startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {}

				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			break;

		}

		return dialog;
	}


	/**
	 * The cell count follows links, and each cell loads the asset <position>/<position>_pre.jpg;
	 * cell 2, for example, loads 2/2_pre.jpg.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		public ImageAdapter(Context c) {
			mContext = c;
		}
		public int getCount() {
			return links.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i;

			// A recycled view is reused as is, and only new views get layout params, scaling and
			// padding.
			if (convertView == null) {
				i = new ImageView(mContext);
				i.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				i.setAdjustViewBounds(false);
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setBackgroundColor(0x00FFFFFF);
				i.setPadding(8, 8, 8, 8);
			} else {
				i = (ImageView) convertView;
			}

			// The preview is decoded on every getView call; on failure a recycled view keeps its
			// previous image.
			try {
				buf = new BufferedInputStream(getAssets().open(position+"/"+position+"_pre.jpg"));
				Bitmap bitmap = BitmapFactory.decodeStream(buf);
				buf.close();
				Drawable d = new BitmapDrawable(bitmap);
				i.setImageDrawable(d);
			} catch (Exception e) {
			}

			return i;
		}
	}
}
