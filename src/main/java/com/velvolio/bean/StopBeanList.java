/*
 * An ArrayList of stops that also carries route-wide settings. writeToParcel and CREATOR must keep
 * the same order: the stop count, one JSON string per stop, optimize as an int, the direction
 * mode, then the polyline. Name lookups scan from the start and compare names exactly.
 */
package com.velvolio.bean;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The stops of a route in order, with the route's encoded polyline, optimize flag and direction
 * mode. It travels in an Intent as a Parcel of exported stops.
 */
public class StopBeanList extends ArrayList<StopBean> implements Parcelable {

	private static final long serialVersionUID = 7316428810574302219L;
	
	private String polyline = "";
	private boolean optimize = false;
	/**
	 * Starts as null, unlike the other fields; Parcel's writeString and readString carry null
	 * through unchanged.
	 */
	private String directionMode;
	
	public StopBeanList() {
		
	}
	
	public String getPolyline() {
		return polyline;
	}

	public void setPolyline(String polyline) {
		this.polyline = polyline;
	}

	public boolean isOptimize() {
		return optimize;
	}

	public void setOptimize(boolean optimize) {
		this.optimize = optimize;
	}

	public String getDirectionMode() {
		return directionMode;
	}

	public void setDirectionMode(String directionMode) {
		this.directionMode = directionMode;
	}
	
	/**
	 * The first stop with this name, or null.
	 */
	public StopBean getStopBeanByName(String name) {
		int pos = getPosByName(name);
		if (pos == -1)
			return null;
		return get(pos);
	}
	
	/**
	 * The index of the first stop with this name, or -1.
	 */
	public int getPosByName(String name) {
		for (int i = 0; i < size(); i++) {
			// Stop names are never null, so this comparison cannot throw; a null argument simply
			// matches nothing.
			if (get(i).getName().equals(name))
				return i;
		}
		return -1;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the size, each stop's exportData, optimize, directionMode and polyline.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The size is written first so the reader knows how many stop strings follow.
		dest.writeInt(size());
		for (StopBean sb : this) {
			dest.writeString(sb.exportData());
		}
		dest.writeInt(optimize ? 1 : 0);
		dest.writeString(directionMode);
		dest.writeString(polyline);
	}
	
	public static final Parcelable.Creator<StopBeanList> CREATOR = new Parcelable.Creator<StopBeanList>() {
		
		public StopBeanList createFromParcel(Parcel in) {
			StopBeanList sbl = new StopBeanList();
			int size = in.readInt();
			for (int i = 0; i < size; i++) {
				StopBean sb = new StopBean();
				// Stops are rebuilt through importData, so their leg and step lists arrive empty.
				sb.importData(in.readString());
				sbl.add(sb);
			}
			// 1 is read as true and any other value as false.
			sbl.setOptimize(in.readInt() == 1);
			sbl.setDirectionMode(in.readString());
			sbl.setPolyline(in.readString());
			return sbl;
		}

		public StopBeanList[] newArray(int size) {
			return new StopBeanList[size];
		}
	};
}
