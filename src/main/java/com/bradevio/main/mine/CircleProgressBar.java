/*
 * Ring drawn from a clamped percentage: setProgress stores the value and invalidates, and each
 * onDraw fits the ring into the largest square inside the padding. It then paints the full grey
 * track and the coloured progress arc over it.
 */
package com.bradevio.main.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage: a grey track and a coloured arc from the top, clockwise.
 */
public class CircleProgressBar extends View {

	private float progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @param progress percent, 0..100
	 */
	public void setProgress(float progress) {
		// Clamped, so 150 draws a full ring and -5 an empty one.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		// Stroke is a tenth of the side, and the arc bounds are inset by half a stroke so the
		// outer edge touches the square: 200×100 content gives size 100, stroke 10, left = padding
		// + 50 + 5, and an oval 90 px wide.
		float stroke = size / 10;
		float left = getPaddingLeft() + (width - size) / 2 + stroke / 2;
		float top = getPaddingTop() + (height - size) / 2 + stroke / 2;
		oval.set(left, top, left + size - stroke, top + size - stroke);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#E0E0E0"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#37A8D9"));
		// -90 degrees is 12 o'clock; 25 percent sweeps 90 degrees clockwise.
		canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);
	}
}
