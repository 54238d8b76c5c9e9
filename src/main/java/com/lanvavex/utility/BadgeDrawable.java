package com.lanvavex.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The cart count badge: a red circle with the count in white, in the top right quarter of its
 * bounds. Nothing is drawn while the count is 0 or less.
 */
public class BadgeDrawable extends Drawable {

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int count;

	public BadgeDrawable(Context context) {
		circlePaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void draw(Canvas canvas) {
		if (count <= 0) {
			return;
		}
		Rect bounds = getBounds();
		float radius = Math.max(bounds.width(), bounds.height()) / 4F;
		float x = bounds.right - radius;
		float y = bounds.top + radius;
		canvas.drawCircle(x, y, radius, circlePaint);
		// Baseline moved down by half the font's ascent and descent so the digits sit centred.
		float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2F;
		canvas.drawText(String.valueOf(count), x, baseline, textPaint);
	}

	public void setCount(int count) {
		this.count = count;
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
