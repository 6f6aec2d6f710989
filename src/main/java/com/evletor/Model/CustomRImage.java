/*
 * Declares an ImageView subclass whose three constructors all call initview, a hook with an empty
 * body, so it draws like a plain ImageView.
 */
package com.evletor.Model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomRImage extends ImageView {

	public CustomRImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}

	public CustomRImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public CustomRImage(Context context) {
		super(context);
		initview();
	}

	void initview() {


	}

}
