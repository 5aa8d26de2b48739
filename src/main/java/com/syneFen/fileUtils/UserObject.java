package com.syneFen.fileUtils;

import android.graphics.Bitmap;

/**
 * The bitmaps the fun camera's result screen works on, and the picture the save screens show.
 * Static, so they are shared across the process until replaced.
 */
public class UserObject {

	/**
	 * Setters store the reference given, not a copy; a bitmap stays in memory until replaced or
	 * the process ends.
	 */
	static Bitmap bitmap;
	static Bitmap fullBitmap;
	static Bitmap secondBitmap;
	static Bitmap bitmapForSaving;

	public static void setBitmap(Bitmap bmp) {
		bitmap = bmp;
	}

	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static void setFullBitmap(Bitmap bmp) {
		fullBitmap = bmp;
	}

	public static Bitmap getFullBitmap() {
		return fullBitmap;
	}

	public static void setSecondBitmap(Bitmap bmp) {
		secondBitmap = bmp;
	}

	public static void setBitmapForSaving(Bitmap bmp) {
		bitmapForSaving = bmp;
	}

	public static Bitmap getBitmapForSaving() {
		return bitmapForSaving;
	}
}
