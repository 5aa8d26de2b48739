/*
 * Host stand-in: the device's camera for the fun camera. Robolectric's camera hands the JPEG
 * callback an empty picture; this shadow of android.hardware.Camera hands it the JPEG that the
 * test or the start sets with setPicture. Give it with @Config(shadows = ShadowPictureCamera.class).
 */
package com.privelia.dormemex.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	private static byte[] picture = new byte[0];

	@RealObject
	private Camera camera;

	/** The JPEG bytes that the next pictures hand over. */
	public static void setPicture(byte[] jpeg) {
		picture = jpeg;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		// Callbacks run at once, not later as on a real camera.
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture, camera);
		}
	}
}
