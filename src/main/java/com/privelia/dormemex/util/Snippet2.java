package com.privelia.dormemex.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: a box blur of the given radius, run along the rows and then along
 * the columns with running sums, so the cost does not grow with the radius. Pixels beyond an edge
 * count as the edge pixel.
 */
public class Snippet2 {

	public static Bitmap GetBlurredBitmap(Bitmap original, int radius) {
		int w = original.getWidth();
		int h = original.getHeight();
		int[] pixels = new int[w * h];
		int[] turned = new int[w * h];
		original.getPixels(pixels, 0, w, 0, 0, w, h);
		blurRowsTurned(pixels, turned, w, h, radius);
		// The first pass writes rows as columns, so blurring the turned rows blurs the columns and
		// turns the image back.
		blurRowsTurned(turned, pixels, h, w, radius);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/** Blurs each row of in (w x h) and writes it as a column of out (h x w). */
	private static void blurRowsTurned(int[] in, int[] out, int w, int h, int r) {
		// Window width; radius 2 averages 5 pixels, radius 0 copies them.
		int size = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (a / size) << 24 | (red / size) << 16 | (g / size) << 8 | b / size;
				// Slides the window: adds the pixel entering at x + r + 1, drops the one leaving
				// at x - r, both clamped to the row.
				int in1 = in[row + Math.min(x + r + 1, w - 1)];
				int out1 = in[row + Math.max(x - r, 0)];
				a += (in1 >>> 24) - (out1 >>> 24);
				red += ((in1 >> 16) & 0xff) - ((out1 >> 16) & 0xff);
				g += ((in1 >> 8) & 0xff) - ((out1 >> 8) & 0xff);
				b += (in1 & 0xff) - (out1 & 0xff);
			}
		}
	}
}
