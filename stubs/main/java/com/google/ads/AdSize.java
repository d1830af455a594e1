/*
 * Stand-in for com.google.ads.AdSize of the legacy AdMob SDK (an ad service that is not used
 * here): the size of an ad in density-independent pixels.
 */
package com.google.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
