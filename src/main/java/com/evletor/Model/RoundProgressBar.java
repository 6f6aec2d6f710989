/*
 * The constructor reads the styled attributes once, with defaults given in dp and scaled by the
 * display density. setProgress clamps the value, stores it and posts a redraw. onDraw paints the
 * ring, the progress and the text from the stored fields on every pass, re-setting the one shared
 * Paint for each part.
 */
package com.evletor.Model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evletor.R;

/**
 * A ring of roundColor with the progress drawn over it in roundProgressColor, as an arc (STROKE)
 * or a pie (FILL), and optionally "N%" in the middle. Attributes come from
 * R.styleable.RoundProgressBar.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint;
	private int roundColor;// 圆环的颜色
	private int roundProgressColor;// 进度的颜色
	private float roundWidth;// 圆环的宽度
	private int textColor;// 中间文字的颜色
	private float textSize;// 中间文字的大小
	private int max;// 最大进度
	private boolean textIsDisplayable;// 是否显示中间的进度
	private int style;// 实心或空心
	private int progress;// 当前进度

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xffe0e0e0);
		roundProgressColor = a.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, 0xfffd6864);
		// With density 2 the defaults are a 10 px ring and 30 px text.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xfffd6864);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is taken off so the ring stays inside the view: a 200 by 160 view with a
		// 10 px ring gives centre (100, 80) and radius 75.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		// Progress 25 of max 100 sweeps 90 degrees.
		float sweep = 360f * progress / max;

		// 圆环
		paint.setAntiAlias(true);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Starting at -90 puts zero at the top, and the sweep runs clockwise; true joins the
			// ends to the centre, giving a pie wedge.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable) {
			// The stroke width and style must be reset, because the same Paint still holds the
			// ring's stroke settings.
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// The cast truncates: progress 2 of max 3 shows "66%".
			String text = (int) (100f * progress / max) + "%";
			float textWidth = paint.measureText(text);
			// ascent is negative, so subtracting half of ascent plus descent from cy puts the
			// middle of the text on the centre line.
			canvas.drawText(text, cx - textWidth / 2,
					cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	/**
	 * Values below 0 or above max are clamped, so the countdown can pass its end without harm.
	 */
	public synchronized void setProgress(int progress) {
		// synchronized plus postInvalidate let a worker thread call this; the redraw itself runs
		// later on the UI thread.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
