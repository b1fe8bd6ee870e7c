/*
 * Draws a circle filled with water whose height follows a progress value from 0 to 100. Each frame
 * clips the canvas to the circle, fills a light background, and draws a sine-topped water shape.
 * After drawing, it moves the wave phase and asks for another frame 50ms later. The redraw loop
 * runs only while the view is visible and progress is below 100.
 */
package com.garrivex.app.banlv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水波进度(0~100)：水面高度随进度上升，未满时波纹持续流动
 */
public class WaveProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mWavePath = new Path();
	private final Path mClipPath = new Path();
	private int mProgress = 0;
	private float mWaveOffset = 0;

	public WaveProgressView(Context context) {
		super(context);
	}

	public WaveProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so 150 becomes 100, which also stops the wave
		// animation.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
		// Saving before the clip and restoring to that count afterwards keeps the circular clip
		// from reaching later drawing.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		canvas.drawColor(Color.parseColor("#e8f4fe"));

		// 水面：以波长w、振幅h/20的正弦曲线，整体随mWaveOffset平移
		float level = h * (100 - mProgress) / 100f;
		float amplitude = h / 20f;
		mWavePath.reset();
		mWavePath.moveTo(0, h);
		// Samples every 2 pixels from 0 to w, then closes the shape down to the bottom corners.
		for (int x = 0; x <= w; x += 2) {
			double angle = 2 * Math.PI * (x + mWaveOffset) / Math.max(1, w);
			mWavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
		}
		mWavePath.lineTo(w, h);
		mWavePath.close();
		mPaint.setColor(Color.parseColor("#1e9bfa"));
		canvas.drawPath(mWavePath, mPaint);
		canvas.restoreToCount(save);

		if (getVisibility() == VISIBLE && mProgress < 100) {
			// Shifts the wave by w/30 per frame and wraps at one wavelength, so a full cycle takes
			// 30 frames, about 1.5s at 50ms per frame.
			mWaveOffset = (mWaveOffset + w / 30f) % Math.max(1, w);
			postInvalidateDelayed(50);
		}
	}
}
