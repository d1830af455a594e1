/*
 * Puts text on a TextView as a marquee, making the view focusable because a marquee scrolls only
 * when focused or selected; a null view or text does nothing.
 */
package com.velvolio.bean;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBean {
	
	private TextView tv;
	private String value;
	
	public TextViewBean(TextView tv, String value) {
		this.tv = tv;
		this.value = value;
	}
	
	public void setMarquee() {
		
		if(value != null && tv != null) {
			tv.setText(value);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tv.setFocusable(true);
			tv.setFocusableInTouchMode(true);
		}
	}
}
