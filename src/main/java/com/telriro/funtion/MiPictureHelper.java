/*
 * Resolves a picked image's uri to a file path. A file uri carries the path itself; any other uri
 * is asked for the media DATA column through the content resolver.
 */
package com.telriro.funtion;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Finds the file behind a picked picture's uri. */
public class MiPictureHelper {
	/** The file path of a file: uri, or the DATA column of a content: uri; null if unknown. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty result gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// The cursor is closed on every path, including when reading throws.
			cursor.close();
		}
	}
}
