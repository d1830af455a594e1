/*
 * Builds short or long toasts centred vertically on screen, from a string resource, a plain
 * string, or a resource followed by appended text. The toasts are returned unshown, so callers
 * must call show() themselves, as TabMain does.
 */
package com.velvolio.bean;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class ToastBean {
	private Activity context;
	
	public ToastBean(Activity context) {
		this.context = context;
	}

	/**
	 * An id that is not a string resource makes getString throw Resources.NotFoundException.
	 */
	public Toast createToast(int value) {
		CharSequence text = context.getResources().getString(value);
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		
		return toast;
	}
	
	public Toast createToastLong(int value) {
		CharSequence text = context.getResources().getString(value);
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		return toast;
	}

	/**
	 * The text is used as given, with no resource lookup.
	 */
	public Toast createToast(String value) {
		CharSequence text = value;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		return toast;
	}
	
	public Toast createToastLong(String value) {
		CharSequence text = value;
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		return toast;
	}
	
	/**
	 * The extra text is appended with no separator, so a resource "Saved: " plus "3" reads "Saved:
	 * 3".
	 */
	public Toast createToast(int value1, String value2) {
		CharSequence text = context.getResources().getString(value1) + value2;
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		return toast;
	}

	public Toast createToastLong(int value1, String value2) {
		CharSequence text = context.getResources().getString(value1) + value2;
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		return toast;
	}
	
}
