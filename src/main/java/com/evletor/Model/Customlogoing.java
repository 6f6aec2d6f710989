/*
 * An ImageView that, in every constructor, shows the animation1 drawable and starts its frame
 * animation at once.
 */
package com.evletor.Model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evletor.R;

public class Customlogoing extends ImageView {

	private Animation animation;
	private AnimationDrawable animationDrawable;

	public Customlogoing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}

	public Customlogoing(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public Customlogoing(Context context) {
		super(context);
		initview();
	}

	void initview() {

		setImageResource(R.drawable.animation1);
		// getDrawable must return an AnimationDrawable here, so animation1 has to be a
		// frame-animation resource or this cast throws.
		animationDrawable = (AnimationDrawable) getDrawable();
		animationDrawable.start();
	}

}
