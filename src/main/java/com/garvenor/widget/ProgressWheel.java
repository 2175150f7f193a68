/*
 * While spinning, the spinner runnable advances progress by STEP degrees every FRAME_DELAY ms and
 * redraws, and onDraw paints the rim, the bar at progress and the centred text; startSpinning and
 * stopSpinning switch the flag that ends the chain. One turn takes 36 frames, about 720 ms.
 */
package com.garvenor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning wheel with a text in its middle: a grey ring with a white arc that turns while
 * spinning.
 */
public class ProgressWheel extends View {
	private static final int ARC_LENGTH = 90;
	private static final int STEP = 10;
	private static final long FRAME_DELAY = 20;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private String text = "";
	private int progress = 0;
	private boolean isSpinning = false;

	private final Runnable spinner = new Runnable() {
		@Override
		public void run() {
			if (isSpinning) {
				progress = (progress + STEP) % 360;
				invalidate();
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(4 * density);
		rimPaint.setColor(Color.GRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(4 * density);
		barPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void startSpinning() {
		// Without this guard a second chain of frames would run and double the speed.
		if (!isSpinning) {
			isSpinning = true;
			post(spinner);
		}
	}

	public void stopSpinning() {
		isSpinning = false;
		removeCallbacks(spinner);
		progress = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = barPaint.getStrokeWidth();
		// Subtracting the stroke, which is drawn centred on the oval, keeps it inside the padding:
		// at density 2 (stroke 8) in a 100x80 view without padding, size is 72, left 14 and top 4.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		bounds.set(left, top, left + size, top + size);
		canvas.drawArc(bounds, 360, 360, false, rimPaint);
		if (isSpinning) {
			// Angle 0 is three o'clock, so -90 puts progress 0 at the top.
			canvas.drawArc(bounds, progress - 90, ARC_LENGTH, false, barPaint);
		}
		// ascent is negative and descent positive; shifting the baseline by half their sum centres
		// the glyphs.
		float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, bounds.centerX(), textY, textPaint);
	}
}
