/*
 * Persists the stops of a route in espo_route_stop, one row per stop with route id, position and a
 * value string. open() must be called first because it assigns the database used by every other
 * method; close() releases the helper. getRouteStops returns a route's stops in pos order, the
 * kind of list Route.initStopBeanList turns into a string array.
 */
package com.velvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvolio.model.RouteStop;

import java.util.ArrayList;

public class RouteStopDBAdapter {
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ROUTE_ID = "route_id";
	public static final String KEY_POS = "pos";
	public static final String KEY_VALUE = "value";
	
	private static final String DATABASE_TABLE = "espo_route_stop";
	
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private Context context;
	
	public RouteStopDBAdapter(Context c) {
        this.context = c;
    }
	
	public RouteStopDBAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }
    
    public long createRouteStop(RouteStop rs) {
        ContentValues values = new ContentValues();
        values.put(KEY_ROUTE_ID, rs.getRouteId());
        values.put(KEY_POS, rs.getPos());
        values.put(KEY_VALUE, rs.getValue());
        
        // Returns the new row ID or -1 on failure; the stop's id is not written.
        return database.insert(DATABASE_TABLE, null, values);
    }
    
    public Cursor fetchAllRouteStops() {

        return database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_ID, KEY_POS, KEY_VALUE}, 
        		null, null, null, null, null); 
    }
    
    /**
     * The selection is applied as given, with no ordering.
     */
    public Cursor fetchRouteStops(String selection, String[] selectionArgs) {

        return database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_ID, KEY_POS, KEY_VALUE}, 
        		selection, selectionArgs, null, null, null);         
    }
    
    public ArrayList<RouteStop> getRouteStops(int routeId) {
    	
    	ArrayList<RouteStop> routeStopList = new ArrayList<RouteStop>();
    	
    	String mSelectionClause = KEY_ROUTE_ID+"=?";
    	String[] mSelectionArgs = { String.valueOf(routeId) };
    	// Sorting by pos returns the stops lowest position first.
    	Cursor c = database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_ID, KEY_POS, KEY_VALUE}, 
        		mSelectionClause, mSelectionArgs, null, null, KEY_POS);
    	
    	c.moveToFirst();
    	// With no matching rows getCount is zero and an empty list is returned.
    	for (int i = 0; i < c.getCount(); i++) {
    		RouteStop routeStop = new RouteStop();
    		// Indexes follow the projection: _id, route_id, pos, value.
    		routeStop.setId(c.getInt(0));
    		routeStop.setRouteId(c.getInt(1));
    		routeStop.setPos(c.getInt(2));   
    		routeStop.setValue(c.getString(3));
    		
    		routeStopList.add(routeStop);
    		c.moveToNext();
    	}
    	c.close();
    	return routeStopList;
    }
    
    public void deleteAllRouteStops() {
    	database.delete(DATABASE_TABLE, null, null);
    }
    
    /**
     * Although named for one stop, this removes every stop row of the given route.
     */
    public void deleteRouteStop(int routeId) {
    	String mSelectionClause = KEY_ROUTE_ID+"=?";
    	String[] mSelectionArgs = { String.valueOf(routeId) };
    	database.delete(DATABASE_TABLE, mSelectionClause, mSelectionArgs);
    }
}
