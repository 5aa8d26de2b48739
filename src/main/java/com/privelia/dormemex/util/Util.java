package com.privelia.dormemex.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the bitmaps shipped in assets/ (face models and masks).
 */
public class Util {

	public static Bitmap getBitmapFromAsset(Resources resources, String name) {
		// The stream is closed either way; a missing asset becomes an IllegalStateException.
		try (InputStream in = resources.getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
