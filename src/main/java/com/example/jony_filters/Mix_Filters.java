package com.example.jony_filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The photo filters: effect 0 to 16, each a colour matrix laid over every pixel.
 */
public class Mix_Filters {

	/**
	 * One row per effect: saturation first, then each channel scaled by red, green, blue and
	 * the last value added to all three.
	 */
	private static final float[][] EFFECTS = {
			{ 0, 1, 1, 1, 0 }, // 0 grey
			{ 0, 1.07f, 0.9f, 0.7f, 10 }, // 1 sepia
			{ 1, -1, -1, -1, 255 }, // 2 invert
			{ 1, 1.15f, 1, 0.85f, 0 }, // 3 warm
			{ 1, 0.85f, 1, 1.15f, 0 }, // 4 cool
			{ 1, 1.5f, 1.5f, 1.5f, -64 }, // 5 contrast
			{ 1, 1, 1, 1, 40 }, // 6 bright
			{ 1, 0.6f, 0.6f, 0.6f, 0 }, // 7 dark
			{ 0.5f, 1.1f, 1, 0.8f, 20 }, // 8 vintage
			{ 1.8f, 1, 1, 1, 0 }, // 9 vivid
			{ 1, 0.7f, 0.7f, 0.7f, 60 }, // 10 fade
			{ 1, 1.2f, 0.9f, 0.95f, 10 }, // 11 rose
			{ 1, 0.9f, 1.2f, 0.9f, 0 }, // 12 lime
			{ 1, 0.8f, 0.95f, 1.25f, 0 }, // 13 ocean
			{ 0.6f, 1.2f, 1.05f, 0.7f, 0 }, // 14 gold
			{ 0.3f, 0.6f, 0.7f, 1, -10 }, // 15 night
			{ 0, 1.8f, 1.8f, 1.8f, -102 }, // 16 noir
	};

	public static Bitmap getSlumberEffect(Bitmap bitmap, int effect) {
		// effect must be 0 to 16, the rows of EFFECTS.
		float[] e = EFFECTS[effect];
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(e[0]);
		// postConcat applies this after the saturation, so grey or desaturated pixels are then
		// tinted. Example: invert gives 255 - c; contrast gives 1.5c - 64, keeping 128 at 128.
		matrix.postConcat(new ColorMatrix(new float[] {
				e[1], 0, 0, 0, e[4],
				0, e[2], 0, 0, e[4],
				0, 0, e[3], 0, e[4],
				0, 0, 0, 1, 0 }));
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// The source bitmap is left as it is; alpha passes through unchanged.
		Bitmap filtered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		new Canvas(filtered).drawBitmap(bitmap, 0, 0, paint);
		return filtered;
	}
}
