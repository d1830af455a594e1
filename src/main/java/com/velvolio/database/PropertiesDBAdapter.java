/*
 * Reads and writes the application's settings row in the espo_properties table, mapping each
 * column to a field of Properties. A caller builds the adapter with a Context, calls open to get a
 * writable database through DatabaseHelper, runs its queries and then calls close. Every query
 * method uses the database field set by open. getProperties loads the first stored row.
 * initPropertiesDatabase inserts a row only when the table is empty, so seeding runs once and
 * later reads find that row.
 */
package com.velvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvolio.EspoApplication;
import com.velvolio.model.Properties;

/**
 * Database access helper for the espo_properties table.
 */

public class PropertiesDBAdapter {

  /**
   * Column names must match DATABASE_CREATE_ESPO_PROPERTIES in DatabaseHelper, and the same list
   * is the projection for every query here. A new column needs adding in the create statement, the
   * upgrade path, createProperties and getProperties.
   */
  public static final String KEY_ROWID = "_id";
  public static final String KEY_SHOW_STATUS_BAR = "show_status_bar";
  public static final String KEY_ENABLE_SHAKER = "enable_shaker";
  public static final String KEY_ENABLE_FADE_BAR = "enable_fade_bar";
  public static final String KEY_ROUTE_OPTIMIZE_DEFAULT = "route_optimize_default";
  public static final String KEY_ROUTE_OPTIMIZE_MAP = "route_optimize_map";
  public static final String KEY_MAP_PRE_CACHE = "map_pre_cache";
  public static final String KEY_MAP_LOCATION = "map_location";
  public static final String KEY_MAP_LOCATION_UPDATE = "map_location_update";
  public static final String KEY_MAP_LOCATION_UPDATE_PERIOD = "map_location_update_period";
  public static final String KEY_DIRECTION_AVOID = "direction_avoid";
  public static final String KEY_DIRECTION_UNIT = "direction_unit";
  public static final String KEY_DIRECTION_MODE = "direction_mode";
  public static final String KEY_LANGUAGE_APP_DEFAULT = "language_app_default";
  public static final String KEY_LANGUAGE_APP = "language_app";
  public static final String KEY_LANGUAGE_ROUTE = "language_route";
  /**
   * These two columns come through ALTER TABLE for files older than version 2, where existing rows
   * get 0 for the filter and 1 for show-all.
   */
  public static final String KEY_DIALOG_CONTACT_FILTER = "dialog_contact_filter";
  public static final String KEY_DIALOG_CONTACT_SHOW_ALL = "dialog_contact_show_all";
  
  /**
   * Both fields are null until open runs, so calling any query or close first throws
   * NullPointerException.
   */
  private SQLiteDatabase database;
  private DatabaseHelper dbHelper;

  private static final String DATABASE_TABLE = "espo_properties";

  private Context context = null;

  public PropertiesDBAdapter(Context ctx) {
    this.context = ctx;
  }

  // Open the database, creating it if needed; throws an exception if it
  // cannot be opened or created
  public PropertiesDBAdapter open() throws SQLException {
    // Each open builds a new DatabaseHelper, so this adapter holds its own helper.
    // getWritableDatabase runs onCreate or onUpgrade when the file is new or older than
    // DATABASE_VERSION.
    dbHelper = new DatabaseHelper(context);
    database = dbHelper.getWritableDatabase();
    return this;
  }

  /**
   * Closing the helper closes the database opened in open, so the adapter must be opened again
   * before further queries.
   */
  public void close() {
    dbHelper.close();
  }

  // Insert a properties row using the details provided
  public long createProperties(Properties prop) {
    // Every column of the table is not null, so each getter here must return a value; a null
    // string makes the insert fail.
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_SHOW_STATUS_BAR, prop.getShowStatusBar());
    initialValues.put(KEY_ENABLE_SHAKER, prop.getEnableShaker());
    initialValues.put(KEY_ENABLE_FADE_BAR, prop.getEnableFadeBar());
    initialValues.put(KEY_ROUTE_OPTIMIZE_DEFAULT, prop.getRouteOptimizeDefault());
    initialValues.put(KEY_ROUTE_OPTIMIZE_MAP, prop.getRouteOptimizeMap());
    initialValues.put(KEY_MAP_PRE_CACHE, prop.getMapPreCache());
    initialValues.put(KEY_MAP_LOCATION, prop.getMapLocation());
    initialValues.put(KEY_MAP_LOCATION_UPDATE, prop.getMapLocationUpdate());
    initialValues.put(KEY_MAP_LOCATION_UPDATE_PERIOD, prop.getMapLocationUpdatePeriod());
    initialValues.put(KEY_DIRECTION_AVOID, prop.getDirectionAvoid());
    initialValues.put(KEY_DIRECTION_UNIT, prop.getDirectionUnit());
    initialValues.put(KEY_DIRECTION_MODE, prop.getDirectionMode());
    initialValues.put(KEY_LANGUAGE_APP_DEFAULT, prop.getLanguageAppDefault());
    initialValues.put(KEY_LANGUAGE_APP, prop.getLanguageApp());
    initialValues.put(KEY_LANGUAGE_ROUTE, prop.getLanguageRoute());
    initialValues.put(KEY_DIALOG_CONTACT_FILTER, prop.getDialogContactFilter());
    initialValues.put(KEY_DIALOG_CONTACT_SHOW_ALL, prop.getDialogContactShowAll());

    // The result is the new row id, or -1 if SQLite rejects the row.
    return database.insert(DATABASE_TABLE, null, initialValues);
  }

  // Return a Cursor over all properties rows in the database
  public Cursor fetchAllProperties() {
    // Returns an open cursor that the caller closes; initPropertiesDatabase uses it only for its
    // row count.
    return database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_SHOW_STATUS_BAR, KEY_ENABLE_SHAKER,
        KEY_ENABLE_FADE_BAR, KEY_ROUTE_OPTIMIZE_DEFAULT, KEY_ROUTE_OPTIMIZE_MAP, KEY_MAP_PRE_CACHE,
        KEY_MAP_LOCATION, KEY_MAP_LOCATION_UPDATE, KEY_MAP_LOCATION_UPDATE_PERIOD, KEY_DIRECTION_AVOID,
        KEY_DIRECTION_UNIT, KEY_DIRECTION_MODE, KEY_LANGUAGE_APP_DEFAULT, KEY_LANGUAGE_APP, KEY_LANGUAGE_ROUTE,
        KEY_DIALOG_CONTACT_FILTER, KEY_DIALOG_CONTACT_SHOW_ALL }, null, null, null, null, null);
  }

  // Return a cursor over the properties rows in the database based on the
  // value of a column
  public Cursor fetchProperties(String where, String[] selArgs) {
    // where is a SQL selection with ? placeholders filled in order from selArgs, for example
    // "_id=?" with {"1"}; null for both returns every row.
    return database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_SHOW_STATUS_BAR, KEY_ENABLE_SHAKER,
        KEY_ENABLE_FADE_BAR, KEY_ROUTE_OPTIMIZE_DEFAULT, KEY_ROUTE_OPTIMIZE_MAP, KEY_MAP_PRE_CACHE,
        KEY_MAP_LOCATION, KEY_MAP_LOCATION_UPDATE, KEY_MAP_LOCATION_UPDATE_PERIOD, KEY_DIRECTION_AVOID,
        KEY_DIRECTION_UNIT, KEY_DIRECTION_MODE, KEY_LANGUAGE_APP_DEFAULT, KEY_LANGUAGE_APP, KEY_LANGUAGE_ROUTE,
        KEY_DIALOG_CONTACT_FILTER, KEY_DIALOG_CONTACT_SHOW_ALL }, where, selArgs, null, null, null);

  }

  /**
   * Returns a Properties whose id stays 0 when the table is empty; readData in DatabaseHelper
   * treats that id as no stored settings and does not apply them.
   */
  public Properties getProperties() {
    Properties prop = new Properties();

    Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_SHOW_STATUS_BAR, KEY_ENABLE_SHAKER,
        KEY_ENABLE_FADE_BAR, KEY_ROUTE_OPTIMIZE_DEFAULT, KEY_ROUTE_OPTIMIZE_MAP, KEY_MAP_PRE_CACHE,
        KEY_MAP_LOCATION, KEY_MAP_LOCATION_UPDATE, KEY_MAP_LOCATION_UPDATE_PERIOD, KEY_DIRECTION_AVOID,
        KEY_DIRECTION_UNIT, KEY_DIRECTION_MODE, KEY_LANGUAGE_APP_DEFAULT, KEY_LANGUAGE_APP, KEY_LANGUAGE_ROUTE,
        KEY_DIALOG_CONTACT_FILTER, KEY_DIALOG_CONTACT_SHOW_ALL }, "", null, null, null, null);
    // moveToPosition returns false on an empty cursor; the getCount check below keeps the column
    // reads from running in that case.
    c.moveToPosition(0);

    // Only the first row returned is read, and any other rows are ignored.
    if (c.getCount() != 0) {
      prop.setId(c.getInt(c.getColumnIndex(KEY_ROWID)));
      prop.setShowStatusBar(c.getInt(c.getColumnIndex(KEY_SHOW_STATUS_BAR)));
      prop.setEnableShaker(c.getInt(c.getColumnIndex(KEY_ENABLE_SHAKER)));
      prop.setEnableFadeBar(c.getInt(c.getColumnIndex(KEY_ENABLE_FADE_BAR)));
      prop.setRouteOptimizeDefault(c.getInt(c.getColumnIndex(KEY_ROUTE_OPTIMIZE_DEFAULT)));
      prop.setRouteOptimizeMap(c.getInt(c.getColumnIndex(KEY_ROUTE_OPTIMIZE_MAP)));
      prop.setMapPreCache(c.getInt(c.getColumnIndex(KEY_MAP_PRE_CACHE)));
      prop.setMapLocation(c.getInt(c.getColumnIndex(KEY_MAP_LOCATION)));
      prop.setMapLocationUpdate(c.getInt(c.getColumnIndex(KEY_MAP_LOCATION_UPDATE)));
      prop.setMapLocationUpdatePeriod(c.getInt(c.getColumnIndex(KEY_MAP_LOCATION_UPDATE_PERIOD)));
      prop.setDirectionAvoid(c.getString(c.getColumnIndex(KEY_DIRECTION_AVOID)));
      prop.setDirectionUnit(c.getString(c.getColumnIndex(KEY_DIRECTION_UNIT)));
      prop.setDirectionMode(c.getString(c.getColumnIndex(KEY_DIRECTION_MODE)));
      prop.setLanguageAppDefault(c.getInt(c.getColumnIndex(KEY_LANGUAGE_APP_DEFAULT)));
      prop.setLanguageApp(c.getString(c.getColumnIndex(KEY_LANGUAGE_APP)));
      prop.setLanguageRoute(c.getString(c.getColumnIndex(KEY_LANGUAGE_ROUTE)));
      prop.setDialogContactFilter(c.getInt(c.getColumnIndex(KEY_DIALOG_CONTACT_FILTER)));
      prop.setDialogContactShowAll(c.getInt(c.getColumnIndex(KEY_DIALOG_CONTACT_SHOW_ALL)));
    }

    // The values have been copied into prop, so the returned object does not depend on the closed
    // cursor.
    c.close();

    return prop;
  }
  
  // Delete all properties rows
  public void deleteAllProperties() {
    database.delete(DATABASE_TABLE, null, null);
  }

  /**
   * Seeds the table on first run. The row gets whatever values a new Properties holds, except both
   * language fields, which come from the application object; once a row exists, a call does
   * nothing.
   */
  public static void initPropertiesDatabase(PropertiesDBAdapter dbProperties, EspoApplication espo) {
    // Properties
    Cursor cursorProperties = dbProperties.fetchAllProperties();
    // The count check keeps a second settings row from being added when readData finds no espo row
    // but properties already exist.
    if (cursorProperties.getCount() == 0) { // properties not exists
      Properties prop = new Properties();
      prop.setLanguageApp(espo.getLanguageApp());
      prop.setLanguageRoute(espo.getLanguageRoute());
      dbProperties.createProperties(prop);
    }

    cursorProperties.close();
  }
}
