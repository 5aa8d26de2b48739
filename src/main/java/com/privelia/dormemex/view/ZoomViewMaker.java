package com.privelia.dormemex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.privelia.dormemex.CollageViewMaker;

/**
 * The crop screen's photo: a CollageViewMaker whose first sticker the control bar steps.
 */
public class ZoomViewMaker extends CollageViewMaker {

	public ZoomViewMaker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One step for control bar item position: 0 zoom in, 1 zoom out, 2 rotate left, 3 rotate
	 * right, 4 move left, 5 right, 6 up, 7 down, 8 flip horizontally, 9 flip vertically, 10
	 * wider, 11 taller, 12 back to where it was loaded (centred, scale 1, upright).
	 */
	public void makeChanges(int position) {
		// Works on the bottom sticker; the view must hold at least one.
		CollageViewMaker.Image image = mImages.get(0);
		float centerX = image.getCenterX();
		float centerY = image.getCenterY();
		float scaleX = image.getScaleX();
		float scaleY = image.getScaleY();
		float angle = image.getAngle();
		// Steps of 1.1 times, 15 degrees and 20 px; two zoom-ins give 1.21.
		switch (position) {
		case 0:
			scaleX *= 1.1f;
			scaleY *= 1.1f;
			break;
		case 1:
			scaleX /= 1.1f;
			scaleY /= 1.1f;
			break;
		case 2:
			angle -= 15;
			break;
		case 3:
			angle += 15;
			break;
		case 4:
			centerX -= 20;
			break;
		case 5:
			centerX += 20;
			break;
		case 6:
			centerY -= 20;
			break;
		case 7:
			centerY += 20;
			break;
		case 8:
			// A negative scale mirrors the bitmap about its centre.
			scaleX = -scaleX;
			break;
		case 9:
			scaleY = -scaleY;
			break;
		case 10:
			scaleX *= 1.1f;
			break;
		case 11:
			scaleY *= 1.1f;
			break;
		case 12:
			centerX = getWidth() / 2f;
			centerY = getHeight() / 2f;
			scaleX = 1;
			scaleY = 1;
			angle = 0;
			break;
		}
		// Re-inserting at 0 keeps it at the bottom, selects it and redraws; an unknown position
		// reloads it unchanged.
		mImages.remove(0);
		loadImages(getContext(), image.getBitmap(), centerX, centerY, scaleX, scaleY, angle, 0);
	}
}
