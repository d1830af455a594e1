/*
 * Stand-in for com.google.android.maps.ItemizedOverlay of the Google Maps v1 add-on (a map
 * renderer that is not rebuilt here): a list of OverlayItems drawn with one marker each; a tap on
 * a marker reaches onTap(int).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** Size in pixels given to a marker without intrinsic size (e.g. a drawn dot of radius 13). */
	private static final int DEFAULT_MARKER_SIZE = 26;

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Bounds the marker so that its bottom centre sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		if (width < 0) width = DEFAULT_MARKER_SIZE;
		if (height < 0) height = DEFAULT_MARKER_SIZE;
		balloon.setBounds(-width / 2, -height, width - width / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again through size() and createItem(i).
	 */
	protected final void populate() {
		items.clear();
		int size = size();
		for (int i = 0; i < size; i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * A tap on the item at index; true when handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Skips the shadow pass, in which the Maps version draws each marker's shadow.
		if (shadow) return;
		Projection projection = mapView.getProjection();
		Point point = new Point();
		for (Item item : items) {
			projection.toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			// Always draws the default marker, unlike Maps, which draws an item's own marker when
			// one is set.
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Hit-tests the markers, the last drawn first, and hands a hit to onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point point = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), point);
			if (defaultMarker.getBounds().contains(tap.x - point.x, tap.y - point.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
