// Stand-in for the device's contacts provider (see the class comment).
package com.velvolio.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stands in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. An in-memory SQLite with the columns the app reads: table contacts (_id,
 * display_name) behind content://com.android.contacts/contacts and table data (contact_id, mimetype,
 * data2, data4, data7..data10) behind content://com.android.contacts/data. Queries pass the app's
 * selections, arguments and sort orders to SQLite. Register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts") and insert
 * contacts and their postal data through the ContentResolver.
 */
public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT, "
					+ "data2 TEXT, data4 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/**
	 * The table is the URI's first path segment: contacts or data.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
	}

	@Override
	public String getType(Uri uri) {
		// Always null here; the real contacts provider returns the MIME type of the rows behind
		// the URI.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and returns 0, where the real provider deletes the matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing; the real provider updates the matching rows.
		return 0;
	}
}
