/*
 * Reads and writes rows of the espo_route_direction table, each holding a route id and a position,
 * through a writable SQLiteDatabase obtained from DatabaseHelper. open() must run before any other
 * method, because database and dbHelper are only assigned there. getRouteDirections loads one
 * route's directions in pos order and fills each with the value strings that
 * RouteDirectionValueDBAdapter returns for that direction's row id.
 */
package com.velvolio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velvolio.model.RouteDirection;
import com.velvolio.model.RouteDirectionValue;

import java.util.ArrayList;

public class RouteDirectionDBAdapter {
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ROUTE_ID = "route_id";
	public static final String KEY_POS = "pos";
	
	private static final String DATABASE_TABLE = "espo_route_direction";
	
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private Context context;
	
	public RouteDirectionDBAdapter(Context c) {
        this.context = c;
    }
	
	public RouteDirectionDBAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }
    
    public long createRouteDirection(RouteDirection rd) {
        ContentValues values = new ContentValues();
        values.put(KEY_ROUTE_ID, rd.getRouteId());
        values.put(KEY_POS, rd.getPos());
        
        // Only route_id and pos are written and the object's id is ignored; the result is the new
        // row ID, or -1 when the insert fails.
        return database.insert(DATABASE_TABLE, null, values);
    }
    
    public Cursor fetchAllRouteDirections() {

        return database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_ID, KEY_POS}, 
        		null, null, null, null, null); 
    }
    
    public Cursor fetchRouteDirections(String selection, String[] selectionArgs) {

        return database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_ID, KEY_POS}, 
        		selection, selectionArgs, null, null, null);         
    }
    
    public ArrayList<RouteDirection> getRouteDirections(int routeId) {
    	
    	ArrayList<RouteDirection> routeDirectionList = new ArrayList<RouteDirection>();
    	
    	String mSelectionClause = KEY_ROUTE_ID+"=?";
    	String[] mSelectionArgs = { String.valueOf(routeId) };
    	// Sorting by pos makes the list follow ascending position, e.g. rows with pos 2, 0, 1 come
    	// back as 0, 1, 2.
    	Cursor c = database.query(DATABASE_TABLE, 
        		new String[] {KEY_ROWID, KEY_ROUTE_ID, KEY_POS}, 
        		mSelectionClause, mSelectionArgs, null, null, KEY_POS);
    	    	
    	// A second adapter is opened once for the whole loop and closed after it, so every
    	// direction's values are read through the same open adapter.
    	RouteDirectionValueDBAdapter dbRouteDirectionValue = new RouteDirectionValueDBAdapter(context);
        dbRouteDirectionValue.open();
        
    	c.moveToFirst();
    	// An empty result makes getCount zero, so the loop is skipped and an empty list is
    	// returned.
    	for (int i = 0; i < c.getCount(); i++) {
    		RouteDirection routeDirection = new RouteDirection();
    		routeDirection.setId(c.getInt(0));
    		routeDirection.setRouteId(c.getInt(1));
    		routeDirection.setPos(c.getInt(2));   
    		
    		routeDirectionList.add(routeDirection);
    		
    		// Value rows are matched by this direction's _id, not by the route id; a direction
    		// with no values gets an empty array.
    		ArrayList<RouteDirectionValue> rdvList = dbRouteDirectionValue.getRouteDirectionValues(routeDirection.getId());
    		String[] listValue = new String[rdvList.size()];
    		for (int a = 0; a < rdvList.size(); a++) {
    			listValue[a] = rdvList.get(a).getValue();
    		}
    		rdvList.clear();
    		routeDirection.setListValue(listValue);
    		c.moveToNext();
    	}
    	c.close();
    	dbRouteDirectionValue.close();
    	return routeDirectionList;
    }
    
    public void deleteAllRouteDirections() {
    	database.delete(DATABASE_TABLE, null, null);
    }
    
    /**
     * Removes every direction of the route rather than a single row; their value rows in the other
     * table are left in place.
     */
    public void deleteRouteDirection(int routeId) {
    	String mSelectionClause = KEY_ROUTE_ID+"=?";
    	String[] mSelectionArgs = { String.valueOf(routeId) };
    	database.delete(DATABASE_TABLE, mSelectionClause, mSelectionArgs);
    }
}
