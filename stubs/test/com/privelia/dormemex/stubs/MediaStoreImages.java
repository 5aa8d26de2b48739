/*
 * Host stand-in: the device's MediaStore images provider, which Robolectric does not have. Tests
 * and the start register it for MediaStore.AUTHORITY; it keeps rows of _id and _data (the image
 * file's path) and answers query, insert and delete on the images content URI and its row URIs.
 */
package com.privelia.dormemex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaStoreImages extends ContentProvider {
	private final Map<Long, String> rows = new LinkedHashMap<Long, String>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The row id a URI names, or -1 for the whole table. */
	private static long rowId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? ContentUris.parseId(uri) : -1;
	}

	/**
	 * Selection, its arguments and sort order are ignored; the real provider applies them.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection
				: new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		MatrixCursor cursor = new MatrixCursor(columns);
		long only = rowId(uri);
		for (Map.Entry<Long, String> row : rows.entrySet()) {
			if (only != -1 && row.getKey() != only) {
				continue;
			}
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? row.getValue()
						: MediaStore.Images.Media._ID.equals(columns[i]) ? row.getKey() : null;
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		rows.put(id, values.getAsString(MediaStore.Images.Media.DATA));
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		long only = rowId(uri);
		if (only == -1) {
			int n = rows.size();
			rows.clear();
			return n;
		}
		return rows.remove(only) != null ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates change nothing here, unlike the real provider.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}
}
