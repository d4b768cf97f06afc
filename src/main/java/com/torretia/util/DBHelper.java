/*
 * Opens the app's SQLite database and creates the packs table on first use. Callers open it, write
 * or query, and close it themselves.
 */
package com.torretia.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the packs table: one row per pack on disk, its codeString first.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "jigsaw.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// code is the primary key, so a replace for a code already present overwrites that row.
		db.execSQL("CREATE TABLE packs (code TEXT PRIMARY KEY, shortname TEXT, number INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs sql as it is, with no bound arguments, and returns the cursor open for the caller to
	 * close.
	 */
	public Cursor query(SQLiteDatabase db, String sql) {
		return db.rawQuery(sql, null);
	}
}
