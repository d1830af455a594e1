/*
 * Draws a fixed marker at the canvas origin: a red anti-aliased disc of radius 13 with a blurred
 * gray shadow, then a white disc of radius 8 on top.
 */
package com.velvolio.util.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class Circle extends Drawable {

	@Override
	public int getOpacity() {
		// Only the circles are drawn and their surroundings stay transparent.
		return PixelFormat.TRANSLUCENT;  // Must be PixelFormat.UNKNOWN, TRANSLUCENT, TRANSPARENT, or OPAQUE
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	@Override
	public void draw(Canvas canvas) {
		final float outerRadius=13f;
		// A new Point is (0,0), so both circles are centred on the canvas origin and the shadow
		// has no offset.
		Point ptLocation = new Point();
		// Draw Outer Circle
		Paint p1 = new Paint();
		p1.setColor(Color.RED);

		p1.setShadowLayer( 10, ptLocation.x, ptLocation.y, Color.GRAY);
		p1.setAntiAlias(true);
		p1.setStyle(Style.FILL);
		canvas.drawCircle(ptLocation.x, ptLocation.y, outerRadius, p1);

		// Draw Inner Circle
		final float innerRadius=8f;
		// Drawn after the outer disc so it covers its centre, leaving a red ring 13 - 8 = 5 pixels
		// wide; swapping the order would hide the white disc.
		Paint p2 = new Paint();
		p2.setColor(Color.WHITE);
		p2.setAntiAlias(true);
		p2.setStyle(Style.FILL);
		canvas.drawCircle(ptLocation.x, ptLocation.y, innerRadius, p2);
	}
}
