/*
 * Network image drawn as a circle. Each draw clips the picture to the largest circle that fits the
 * view, then strokes a white ring on its edge unless the border width is 0. The border width
 * defaults to 2 px.
 */
package com.daldelor.raf.ui.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形带边框的网络图片(头像)
 */
public class FramedNetworkImageView extends NetworkImageView {

	private final Path clip = new Path();

	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FramedNetworkImageView(Context context) {
		super(context);
		init();
	}

	public FramedNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		border.setStyle(Paint.Style.STROKE);
		border.setColor(Color.WHITE);
		border.setStrokeWidth(2);
	}

	public void setBorderWidth(int width) {
		border.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 100×80 view the radius is 40 and the centre is (50, 40).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (border.getStrokeWidth() > 0) {
			// Drawing at radius minus half the stroke keeps the ring inside the clip: radius 40
			// with stroke 2 draws at 39.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border.getStrokeWidth() / 2, border);
		}
	}
}
