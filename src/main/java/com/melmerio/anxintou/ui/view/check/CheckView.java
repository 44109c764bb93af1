/*
 * Draws a four-digit picture code. Each call to the generator picks new digits and line ends,
 * stores them and asks for a redraw. onDraw then lays the digits out in equal cells and draws gray
 * lines over them. The constructor makes the first code, so the view always has digits to draw.
 */
package com.melmerio.anxintou.ui.view.check;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图片验证码: 4 位数字画在带干扰线的底色上, 每次 getValidataAndSetImage 换一组
 */
public class CheckView extends View {

	private static final int LENGTH = 4;

	private final Random random = new Random();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private String[] code = new String[LENGTH];

	/**
	 * Four lines, each given by four values from 0 to 1 that are scaled by the view's width and
	 * height at draw time, so the lines fit any size.
	 */
	private final float[] lines = new float[4 * 4];

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A size of 22 scaled pixels follows the user's font scale.
		textPaint.setTextSize(22 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setFakeBoldText(true);
		linePaint.setStrokeWidth(2);
		getValidataAndSetImage();
	}

	/**
	 * Makes a new code, draws it and returns its characters, one per element.
	 */
	public String[] getValidataAndSetImage() {
		String[] res = new String[LENGTH];
		for (int i = 0; i < LENGTH; i++) {
			res[i] = String.valueOf(random.nextInt(10));
		}
		for (int i = 0; i < lines.length; i++) {
			lines[i] = random.nextFloat();
		}
		code = res;
		invalidate();
		// A copy is returned, so changing it cannot change the drawn code.
		return res.clone();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF0F0F0);
		float cell = getWidth() / (float) LENGTH;
		for (int i = 0; i < LENGTH; i++) {
			// The colour shifts with each digit: i = 0 gives (40, 60, 160) and i = 3 gives (190,
			// 60, 70).
			textPaint.setColor(Color.rgb(40 + 50 * i, 60, 160 - 30 * i));
			// Subtracting half of descent plus ascent centres the glyphs vertically in the view.
			float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(code[i], cell * i + cell / 3, y, textPaint);
		}
		linePaint.setColor(Color.GRAY);
		for (int i = 0; i < lines.length; i += 4) {
			canvas.drawLine(lines[i] * getWidth(), lines[i + 1] * getHeight(), lines[i + 2] * getWidth(), lines[i + 3] * getHeight(), linePaint);
		}
	}
}
