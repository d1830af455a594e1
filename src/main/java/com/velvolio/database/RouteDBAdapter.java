/*
 * Stores saved routes in the espo_route table and converts between its rows and Route objects. The
 * caller opens the adapter, which gets a writable database through DatabaseHelper. It then runs
 * inserts, reads, updates or deletes by _id, and closes the adapter. fetchAllRoutes and getRoute
 * read columns by position, so their reads depend on the projection order. isSaveRouteEnabled
 * opens and closes its own adapter to count rows and cap how many routes may be saved.
 */
package com.velvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvolio.EspoApplication;
import com.velvolio.model.Route;

import java.util.ArrayList;

public class RouteDBAdapter {
  /**
   * Names must match DATABASE_CREATE_ESPO_ROUTE; date is declared long there and read with
   * getLong.
   */
  public static final String KEY_ROWID = "_id";
  public static final String KEY_OPTIMIZE = "optimize";
  public static final String KEY_DIRECTION_MODE = "direction_mode";
  public static final String KEY_DIRECTION_AVOID = "direction_avoid";
  public static final String KEY_DIRECTION_UNIT = "direction_unit";
  public static final String KEY_TITLE = "title";
  public static final String KEY_DESC = "desc";
  public static final String KEY_DISTANCE = "distance";
  public static final String KEY_DURATION = "duration";
  public static final String KEY_COUNT_STOP = "count_stop";
  public static final String KEY_VALUE = "value";
  public static final String KEY_DATE = "date";

  /**
   * Both fields are set by open, and every other instance method needs open to have run first.
   */
  private DatabaseHelper dbHelper;
  private SQLiteDatabase database;

  private static final String DATABASE_TABLE = "espo_route";

  private Context context = null;

  public RouteDBAdapter(Context ctx) {
    this.context = ctx;
  }

  // Open the database, creating it if needed; throws an exception if it
  // cannot be opened or created
  public RouteDBAdapter open() throws SQLException {
    dbHelper = new DatabaseHelper(context);
    database = dbHelper.getWritableDatabase();
    return this;
  }

  public void close() {
    dbHelper.close();
  }

  // Insert a route using the details provided
  public long createRoute(Route route) {
    ContentValues initialValues = new ContentValues();
    // The boolean optimize is stored as 1 or 0 because the column is an integer.
    initialValues.put(KEY_OPTIMIZE, route.isOptimize() ? 1 : 0);
    initialValues.put(KEY_DIRECTION_MODE, route.getDirectionMode());
    initialValues.put(KEY_DIRECTION_UNIT, route.getDirectionUnit());
    initialValues.put(KEY_DIRECTION_AVOID, route.getDirectionAvoid());
    initialValues.put(KEY_TITLE, route.getTitle());
    initialValues.put(KEY_DESC, route.getDesc());
    initialValues.put(KEY_DISTANCE, route.getDistance());
    initialValues.put(KEY_DURATION, route.getDuration());
    initialValues.put(KEY_COUNT_STOP, route.getCountStop());
    initialValues.put(KEY_VALUE, route.getValue());
    initialValues.put(KEY_DATE, route.getDate());

    // Returns the new _id, or -1 if the insert fails, for example when a text getter returns null
    // for a not null column.
    return database.insert(DATABASE_TABLE, null, initialValues);
  }

  // Return a list of all routes in the database, sorted by the given column
  // and direction
  public ArrayList<Route> fetchAllRoutes(String orderBy, String direction) {
    ArrayList<Route> routeList = new ArrayList<Route>();
    Route route;

    // The sort clause is orderBy and direction joined by a space: "date" and "desc" give "date
    // desc". Both are put into the SQL as given.
    Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_OPTIMIZE, KEY_DIRECTION_MODE,
        KEY_DIRECTION_UNIT, KEY_DIRECTION_AVOID, KEY_TITLE, KEY_DESC, KEY_DISTANCE, KEY_DURATION, KEY_COUNT_STOP,
        KEY_VALUE, KEY_DATE }, null, null, null, null, orderBy + " " + direction);
    c.moveToFirst();

    // The loop runs getCount times after moveToFirst and advances once per pass. Indexes 0 to 11
    // follow the projection above, so reordering the projection changes which field gets which
    // value.
    for (int i = 0; i < c.getCount(); i++) {
      route = new Route();
      route.setId(c.getInt(0));
      // Any stored value other than 1 reads back as false.
      route.setOptimize(c.getInt(1) == 1 ? true : false);
      route.setDirectionMode(c.getString(2));
      route.setDirectionUnit(c.getString(3));
      route.setDirectionAvoid(c.getString(4));
      route.setTitle(c.getString(5));
      route.setDesc(c.getString(6));
      route.setDistance(c.getString(7));
      route.setDuration(c.getString(8));
      route.setCountStop(c.getInt(9));
      route.setValue(c.getString(10));
      route.setDate(c.getLong(11));

      routeList.add(route);
      c.moveToNext();
    }
    c.close();

    return routeList;
  }

  public int getCount() {
    int countRoute;
    Cursor c;

    // count(*) always yields one row, so moveToFirst and getInt(0) read the total, which is 0 for
    // an empty table.
    String sql = "select count(*) from " + DATABASE_TABLE;
    c = database.rawQuery(sql, null);
    c.moveToFirst();
    countRoute = c.getInt(0);
    c.close();

    return countRoute;
  }

  public void updateRoute(Route route) {
    ContentValues args = new ContentValues();
    // Only these columns are written; direction_unit and direction_avoid keep the values stored
    // when the route was created.
    args.put(KEY_OPTIMIZE, route.isOptimize() ? 1 : 0);
    args.put(KEY_DIRECTION_MODE, route.getDirectionMode());
    args.put(KEY_TITLE, route.getTitle());
    args.put(KEY_DESC, route.getDesc());
    args.put(KEY_DISTANCE, route.getDistance());
    args.put(KEY_DURATION, route.getDuration());
    args.put(KEY_COUNT_STOP, route.getCountStop());
    args.put(KEY_VALUE, route.getValue());
    args.put(KEY_DATE, route.getDate());

    // The row is matched on the route's id; if no row has that id, nothing changes.
    String[] whereArgs = new String[] { String.valueOf(route.getId()) };
    database.update(DATABASE_TABLE, args, KEY_ROWID + "=?", whereArgs);
  }

  // Return a cursor over the routes in the database based on the
  // value of a column
  public Cursor fetchRoutes(String where, String[] selArgs) {
    return database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_OPTIMIZE, KEY_DIRECTION_MODE,
        KEY_DIRECTION_UNIT, KEY_DIRECTION_AVOID, KEY_TITLE, KEY_DESC, KEY_DISTANCE, KEY_DURATION, KEY_COUNT_STOP,
        KEY_VALUE, KEY_DATE }, where, selArgs, null, null, null);

  }

  /**
   * When no row has rowId, returns a Route left as a new Route holds it, with no setter called.
   */
  public Route getRoute(int rowId) {
    Route route = new Route();

    String[] whereArgs = new String[] { String.valueOf(rowId) };
    Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_OPTIMIZE, KEY_DIRECTION_MODE,
        KEY_DIRECTION_UNIT, KEY_DIRECTION_AVOID, KEY_TITLE, KEY_DESC, KEY_DISTANCE, KEY_DURATION, KEY_COUNT_STOP,
        KEY_VALUE, KEY_DATE }, KEY_ROWID + "=?", whereArgs, null, null, null);

    c.moveToPosition(0);

    if (c.getCount() != 0) {
      route.setId(c.getInt(0));
      route.setOptimize(c.getInt(1) == 1 ? true : false);
      route.setDirectionMode(c.getString(2));
      route.setDirectionUnit(c.getString(3));
      route.setDirectionAvoid(c.getString(4));
      route.setTitle(c.getString(5));
      route.setDesc(c.getString(6));
      route.setDistance(c.getString(7));
      route.setDuration(c.getString(8));
      route.setCountStop(c.getInt(9));
      route.setValue(c.getString(10));
      route.setDate(c.getLong(11));
    }

    c.close();

    return route;
  }

  // Delete all routes
  public void deleteAllRoutes() {
    database.delete(DATABASE_TABLE, null, null);
  }

  // Delete one
  public void deleteRoute(int rowId) {
    // Removes at most one row because _id is the primary key; an unknown id removes nothing.
    String[] whereArgs = new String[] { String.valueOf(rowId) };
    database.delete(DATABASE_TABLE, KEY_ROWID + "=?", whereArgs);
  }

  /**
   * Returns false only when isAdmob is true and the table already holds maxCount or more routes,
   * and true otherwise. For example, with maxCount 5, four saved routes give true and five give
   * false.
   */
  public static boolean isSaveRouteEnabled(int maxCount, Context context, EspoApplication espo) {
    if (espo.isAdmob()) {
      RouteDBAdapter dbRoute = new RouteDBAdapter(context);
      dbRoute.open();
      
      int currentCount = dbRoute.getCount();
      // The adapter is closed before the comparison, so no database connection from this call
      // stays open after it returns.
      dbRoute.close();

      if (currentCount >= maxCount) {
        return false;
      }
    }
    
    return true;
  }
}
