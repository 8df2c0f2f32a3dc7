/*
 * Checks MiPictureHelper.getPath with both kinds of Uri. A file Uri gives its path directly. A
 * content Uri is resolved through the Pictures provider, registered under the pictures authority.
 * Pictures answers every query with a cursor that has only the MediaStore DATA column, so the null
 * case shows what getPath returns when that cursor has no rows.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.telriro.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MiPictureHelperTest extends AppTest {
	@Test
	public void findsTheFileOfAFileOrContentUri() {
		Robolectric.setupContentProvider(Pictures.class, "pictures");
		assertEquals("/sdcard/a.png", MiPictureHelper.getPath(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/a.png")));
		assertEquals("/sdcard/DCIM/7.jpg", MiPictureHelper.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://pictures/7")));
		assertNull(MiPictureHelper.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://pictures/none")));
	}

	/** A gallery that knows picture 7 only. */
	public static class Pictures extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (uri.getLastPathSegment().equals("7")) {
				cursor.addRow(new Object[] { "/sdcard/DCIM/7.jpg" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
