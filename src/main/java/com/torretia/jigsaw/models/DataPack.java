/*
 * Describes one downloadable image pack and maps it to two places: its remote zip link and its
 * folder on external storage under jigsaw/data/<shortname>/<codeNumber>/. Instances come either
 * from JSON through datapackFromJsonData or from the built-in pack through defaultDataPack.
 * Whether a pack counts as downloaded is worked out from files on disk, not from the stored flag.
 * The downloading, extracting and progress fields are plain state that list rows read when
 * drawing.
 */
package com.torretia.jigsaw.models;

import android.os.Environment;

import com.torretia.util.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPack {

	public String artist;
	public int codeNumber;
	public int id;
	public String codeString;

	public String created;
	public int filesize;

	/**
	 * Only setDownloaded writes this field, and getDownloaded never reads it.
	 */
	private boolean downloaded = false;
	public boolean extracting = false;
	public boolean downloading = false;
	public String shortname;
	public int progress;

	public static final String KEY_ARTIST = "artist";
	public static final String KEY_CODE_NUMBER = "codeNumber";
	public static final String KEY_CODE_STRING = "codeString";
	public static final String KEY_SHORT_NAME = "shortname";

	public String thumb;

	/**
	 * A pack counts as present only when 0.png, 49.png and full.jpg all exist in its local folder.
	 * isDefault returns false here, so the else branch runs only if that method is overridden.
	 */
	public boolean getDownloaded() {
		boolean v = false;
		if(!isDefault()) {
			File f1 = new File(this.getLocalPath() + "0.png");
			File f2 = new File(this.getLocalPath() + "49.png");
			File f3 = new File(this.getLocalPath() + "full.jpg");
			if(f1.exists() && f2.exists() && f3.exists())
				v = true;
		} else {
			v = true;
		}
		return v;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getPackLink() {
		// With shortname "abc" and codeNumber 3, this gives DATAPACK_URL + "abc/data/3.zip".
		return Utils.DATAPACK_URL + shortname + "/data/" + codeNumber + ".zip";
	}

	public String getLocalPath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The trailing slash lets callers append file names directly, so "abc" and 3 lead to
		// .../jigsaw/data/abc/3/0.png.
		return path + "/jigsaw/data/" + shortname + "/" + codeNumber + "/";
	}

	public String getTempZipPath() {
		String localPath = getLocalPath();
		return localPath + codeNumber + ".zip";
	}

	public String getJigsawImagePathByIndex(int i) {
		String localPath = getLocalPath();
		return localPath + i + ".png";
	}

	public String getFullImagePath() {
		String localPath = getLocalPath();
		return localPath + "full.jpg";
	}

	public boolean removeZipFile() {

		File f = new File(this.getTempZipPath());
		return f.delete();
	}

	public boolean removePackage() {
		File f = new File(this.getLocalPath());
		return Utils.deleteDirectory(f);
	}

	public boolean isDefault() {
		return false;
	}

	public boolean isDefaultArtist() {
		// Throws NullPointerException when shortname was never set, for example after a JSON parse
		// that failed before reaching that key.
		return this.shortname.equals(Utils.DEFAULT_SHORTNAME);
	}

	public static DataPack defaultDataPack() {
		DataPack dp = new DataPack();
		dp.thumb = "";
		dp.artist = Utils.DEFAULT_ARTIST;
		dp.codeNumber = Utils.DEFAULT_CODE;
		dp.codeString = Utils.DEFAULT_CODE_STRING;
		dp.shortname = Utils.DEFAULT_SHORTNAME;
		return dp;
	}

	public static DataPack datapackFromJsonData(JSONObject data) {
		DataPack result = new DataPack();
		result.thumb = "";
		try {
			result.artist = data.getString(KEY_ARTIST);
			result.codeNumber = data.getInt("code");
			result.created = data.getString("created");
			result.shortname = data.getString(KEY_SHORT_NAME);
			// codeString is built only after shortname has parsed; "abc" and 3 give "abc_3". A
			// missing key leaves every later field at its default.
			result.codeString = result.shortname + "_" + result.codeNumber;
			result.id = data.getInt("id");	
			result.filesize = data.getInt("filesize");
		} catch (JSONException e) {

		}
		return result;
	}
}
