package com.velvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvolio.model.Espo;

/**
 * Database access helper for the espo table.
 */

public class EspoDBAdapter {

  public static final String KEY_ROWID = "_id";
  public static final String KEY_FIRST_OPEN = "first_open";
  public static final String KEY_FIRST_INSTALL = "first_install";

  private DatabaseHelper dbHelper;
  private SQLiteDatabase database;

  private static final String DATABASE_TABLE = "espo";

  private Context context = null;

  public EspoDBAdapter(Context ctx) {
    this.context = ctx;
  }

  // Open the database, creating it if needed; throws an exception if it
  // cannot be opened or created
  public EspoDBAdapter open() throws SQLException {
    // Each open() creates a new helper. close() on this adapter is what releases it.
    dbHelper = new DatabaseHelper(context);
    database = dbHelper.getWritableDatabase();
    return this;
  }

  public void close() {
    dbHelper.close();
  }

  // Insert an espo row using the details provided
  public long createEspo(Espo espo) {
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_FIRST_OPEN, espo.getFirstOpen());
    initialValues.put(KEY_FIRST_INSTALL, espo.getFirstInstall());
    return database.insert(DATABASE_TABLE, null, initialValues);
  }

  // Return a Cursor over all espo rows in the database
  public Cursor fetchAllEspo() {
    return database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_FIRST_OPEN, KEY_FIRST_INSTALL },
        null, null, null, null, null);
  }

  // Return a cursor over the list of all espo's in the database based on the
  // value of a column
  public Cursor fetchEspo(String where, String[] selArgs) {
    return database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_FIRST_OPEN, KEY_FIRST_INSTALL },
        where, selArgs, null, null, null);

  }

  /**
   * Reads only the first espo row. With an empty table it returns the Espo as constructed, with no
   * fields set from the database.
   */
  public Espo getEspo() {
    Espo espo = new Espo();

    Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_FIRST_OPEN, KEY_FIRST_INSTALL },
        "", null, null, null, null);
    // On an empty cursor this move fails, and the count check below keeps the getInt calls from
    // running.
    c.moveToPosition(0);

    if (c.getCount() != 0) {
      espo.setId(c.getInt(c.getColumnIndex(KEY_ROWID)));
      espo.setFirstOpen(c.getInt(c.getColumnIndex(KEY_FIRST_OPEN)));
      espo.setFirstInstall(c.getInt(c.getColumnIndex(KEY_FIRST_INSTALL)));
    }

    c.close();

    return espo;
  }

  // Delete all espo rows
  public void deleteAllEspo() {
    database.delete(DATABASE_TABLE, null, null);
  }

  /**
   * Inserts one row from a fresh Espo, and only when the table is empty. Calling it again never
   * adds a second row.
   */
  public static void initEspoDatabase(EspoDBAdapter dbEspo) {
    // Espo
    Cursor cursorEspo = dbEspo.fetchAllEspo();
    if (cursorEspo.getCount() == 0) { // espo not exists
      Espo espo = new Espo();
      dbEspo.createEspo(espo);
    }

    cursorEspo.close();
  }
}
