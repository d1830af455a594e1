/*
 * Stores and reads the value strings of route directions in espo_route_direction_value, each row
 * linking to a direction id with a position. open() must precede every query, insert or delete,
 * since database is null until then. getRouteDirectionValues is the read path
 * RouteDirectionDBAdapter uses when assembling directions: it returns one direction's rows as
 * objects in pos order.
 */
package com.velvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvolio.model.RouteDirectionValue;

import java.util.ArrayList;

public class RouteDirectionValueDBAdapter {
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ROUTE_DIRECTION_ID = "route_direction_id";
	public static final String KEY_POS = "pos";
	public static final String KEY_VALUE = "value";
	
	private static final String DATABASE_TABLE = "espo_route_direction_value";
	
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private Context context;
	
	public RouteDirectionValueDBAdapter(Context c) {
        this.context = c;
    }
	
	public RouteDirectionValueDBAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }
    
    public long createRouteDirectionValue(RouteDirectionValue rdv) {
        ContentValues values = new ContentValues();
        values.put(KEY_ROUTE_DIRECTION_ID, rdv.getRouteDirectionId());
        values.put(KEY_POS, rdv.getPos());
        values.put(KEY_VALUE, rdv.getValue());
        
        // Writes route_direction_id, pos and value; the object's id is not stored, and the return
        // is the new row ID or -1 on failure.
        return database.insert(DATABASE_TABLE, null, values);
    }
    
    public Cursor fetchAllRouteDirectionValues() {

        return database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_DIRECTION_ID, KEY_POS, KEY_VALUE}, 
        		null, null, null, null, null); 
    }
    
    /**
     * Selection and arguments are passed through unchanged, and no sort order is applied.
     */
    public Cursor fetchRouteDirectionValues(String selection, String[] selectionArgs) {

        return database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_DIRECTION_ID, KEY_POS, KEY_VALUE}, 
        		selection, selectionArgs, null, null, null);         
    }
    
    public ArrayList<RouteDirectionValue> getRouteDirectionValues(int routeDirectionId) {
    	
    	ArrayList<RouteDirectionValue> routeDirectionValueList = new ArrayList<RouteDirectionValue>();
    	
    	String mSelectionClause = KEY_ROUTE_DIRECTION_ID+"=?";
    	String[] mSelectionArgs = { String.valueOf(routeDirectionId) };
    	// Ordering by pos fixes the order in which the caller copies values into its string array.
    	Cursor c = database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_DIRECTION_ID, KEY_POS, KEY_VALUE}, 
        		mSelectionClause, mSelectionArgs, null, null, KEY_POS);
    	
    	// moveToFirst positions the cursor; with zero rows the loop below does not run and the
    	// list stays empty.
    	c.moveToFirst();
    	for (int i = 0; i < c.getCount(); i++) {
    		RouteDirectionValue routeDirectionValue = new RouteDirectionValue();
    		// Column indexes match the projection: _id, route_direction_id, pos, value.
    		routeDirectionValue.setId(c.getInt(0));
    		routeDirectionValue.setRouteDirectionId(c.getInt(1));
    		routeDirectionValue.setPos(c.getInt(2));   
    		routeDirectionValue.setValue(c.getString(3));
    		
    		routeDirectionValueList.add(routeDirectionValue);
    		c.moveToNext();
    	}
    	c.close();
    	return routeDirectionValueList;
    }
    
    public void deleteAllRouteDirectionValues() {
    	database.delete(DATABASE_TABLE, null, null);
    }
    
    /**
     * Deletes all value rows of one direction, matched by its direction id.
     */
    public void deleteRouteDirectionValue(int routeDirectionId) {
    	String mSelectionClause = KEY_ROUTE_DIRECTION_ID+"=?";
    	String[] mSelectionArgs = { String.valueOf(routeDirectionId) };
    	database.delete(DATABASE_TABLE, mSelectionClause, mSelectionArgs);
    }
}
