/*
 * Writes the JPEG bytes the camera delivers to a new file, registers that file in the MediaStore,
 * and opens ResultActivity on it in camera mode, with a rotation chosen by the static
 * currentCameraId.
 */
package com.syneFen.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.syneFen.uiActivity.ResultActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives the fun camera's JPEG: keeps it as a file listed in the MediaStore and opens
 * ResultActivity (camera branch) on it. currentCameraId tells ResultActivity how to turn it.
 */
public class PictureCallback2 implements Camera.PictureCallback {
	/**
	 * Id 1 gives a rotation of "270"; any other id gives "90".
	 */
	public static int currentCameraId;
	Activity activity;

	public PictureCallback2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Saved at the root of external storage, named by the current time in milliseconds.
		File file = new File(Environment.getExternalStorageDirectory(), "IMG_"
				+ System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			// On a write failure, no result screen is opened.
			e.printStackTrace();
			return;
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		Uri uri = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		// Cleared before the start so that ResultActivity takes its camera branch.
		ResultActivity.fromGallery = false;
		Intent intent = new Intent(activity, ResultActivity.class);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra("Rotate", currentCameraId == 1 ? "270" : "90");
		activity.startActivity(intent);
	}
}
