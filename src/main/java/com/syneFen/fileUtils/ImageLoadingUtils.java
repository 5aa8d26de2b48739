package com.syneFen.fileUtils;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Picks how much to scale a photo down while decoding it.
 */
public class ImageLoadingUtils {

	public ImageLoadingUtils(Context context) {
	}

	/**
	 * The largest power of two that, dividing the size in options (outWidth, outHeight), keeps
	 * the picture at least reqWidth x reqHeight; 1 when it is not larger than that.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Example: 4000 x 3000 for 1000 x 750 gives 2, then 4; at 8 the width 500 falls short, so
		// 4.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
