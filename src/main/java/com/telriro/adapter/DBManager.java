/*
 * Supplies an SQLiteDatabase backed by a file that is copied once from a raw resource. Callers
 * must call openDatabase before getDatabase, and closeDatabase when done, as SearchList does.
 */
package com.telriro.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telriro.spr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's database. On first use the copy shipped in res/raw is written to the app's
 * database folder.
 */
public class DBManager {
	public static final String DB_NAME = "spr.db";
	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// The copy happens only when no file exists, so a file already present is never replaced
		// by the resource.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = context.getResources().openRawResource(R.raw.spr);
					FileOutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} catch (IOException e) {
				// The half-written file is removed, so the next call copies again instead of
				// opening a truncated database.
				file.delete();
				throw new IllegalStateException("cannot copy the database", e);
			}
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	/**
	 * Null until openDatabase has run.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
