package com.privelia.dormemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Sticker canvas. Each sticker is drawn at its centre, scale and angle, later ones on top. A touch
 * selects the topmost sticker under the finger; one finger drags it, two fingers scale and rotate
 * it.
 */
public class CollageViewMaker extends View {

	public ArrayList<Image> mImages = new ArrayList<Image>();

	private Image mSelected;
	private Image mToCentre;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float mLastX, mLastY;
	private float mStartDistance, mStartFingerAngle, mStartScaleX, mStartScaleY, mStartAngle;

	public CollageViewMaker(Context context) {
		super(context);
	}

	public CollageViewMaker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the bitmap at scale 1, centred in the view; before layout, centred once the view has its size. */
	public void loadImages(Context context, Bitmap bitmap) {
		// Before layout the width is 0, so the centre would be 0,0 until onSizeChanged moves it.
		loadImages(context, bitmap, getWidth() / 2f, getHeight() / 2f, 1, 1, 0);
		if (getWidth() == 0) {
			mToCentre = mSelected;
		}
	}

	/** Adds a sticker on top of the others. The angle is in degrees, clockwise. */
	public void loadImages(Context context, Bitmap bitmap, float centerX, float centerY,
			float scaleX, float scaleY, float angle) {
		loadImages(context, bitmap, centerX, centerY, scaleX, scaleY, angle, mImages.size());
	}

	/** Inserts a sticker at index of mImages; it becomes the selected one. */
	public void loadImages(Context context, Bitmap bitmap, float centerX, float centerY,
			float scaleX, float scaleY, float angle, int index) {
		mSelected = new Image(bitmap, centerX, centerY, scaleX, scaleY, angle);
		// index is drawing order: 0 is the bottom sticker, mImages.size() the top.
		mImages.add(index, mSelected);
		invalidate();
	}

	/** Removes the selected sticker; returns 1, or 0 when none is selected. Afterwards none is. */
	public int deleteSelectedImage() {
		// Removes by reference; with nothing selected nothing matches.
		int removed = mImages.remove(mSelected) ? 1 : 0;
		mSelected = null;
		return removed;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mToCentre != null) {
			mToCentre.mCenterX = w / 2f;
			mToCentre.mCenterY = h / 2f;
			mToCentre = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Image image : mImages) {
			canvas.save();
			canvas.concat(matrixOf(image));
			canvas.drawBitmap(image.mBitmap, -image.mBitmap.getWidth() / 2f,
					-image.mBitmap.getHeight() / 2f, mPaint);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch on empty space clears the selection, so later moves change nothing.
			mSelected = imageAt(event.getX(), event.getY());
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mSelected != null && event.getPointerCount() == 2) {
				// Starting values are kept so each move is measured from the gesture's start, not
				// from the previous move.
				mStartDistance = fingerDistance(event);
				mStartFingerAngle = fingerAngle(event);
				mStartScaleX = mSelected.mScaleX;
				mStartScaleY = mSelected.mScaleY;
				mStartAngle = mSelected.mAngle;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mSelected == null) {
				break;
			}
			if (event.getPointerCount() > 1) {
				// Example: fingers 100 px apart at the start and 150 px now give 1.5 times the
				// starting scale.
				float ratio = fingerDistance(event) / mStartDistance;
				mSelected.mScaleX = mStartScaleX * ratio;
				mSelected.mScaleY = mStartScaleY * ratio;
				mSelected.mAngle = mStartAngle + fingerAngle(event) - mStartFingerAngle;
			} else {
				mSelected.mCenterX += event.getX() - mLastX;
				mSelected.mCenterY += event.getY() - mLastY;
				mLastX = event.getX();
				mLastY = event.getY();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the drag goes on from the finger that stays
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(stays);
			mLastY = event.getY(stays);
			break;
		}
		// Always true, so the view keeps getting the rest of the gesture.
		return true;
	}

	private Matrix matrixOf(Image image) {
		// Scale, then rotate, then move to the centre; as the bitmap is drawn centred on 0,0,
		// scale and rotation turn about the sticker's centre.
		Matrix matrix = new Matrix();
		matrix.setScale(image.mScaleX, image.mScaleY);
		matrix.postRotate(image.mAngle);
		matrix.postTranslate(image.mCenterX, image.mCenterY);
		return matrix;
	}

	private Image imageAt(float x, float y) {
		// Searches from the top of the drawing order, so the topmost sticker wins.
		for (int i = mImages.size() - 1; i >= 0; i--) {
			Image image = mImages.get(i);
			Matrix inverse = new Matrix();
			// Mapping the touch back into the bitmap's own frame makes the hit test follow
			// rotation and scale.
			matrixOf(image).invert(inverse);
			float[] point = { x, y };
			inverse.mapPoints(point);
			if (Math.abs(point[0]) <= image.mBitmap.getWidth() / 2f
					&& Math.abs(point[1]) <= image.mBitmap.getHeight() / 2f) {
				return image;
			}
		}
		return null;
	}

	private static float fingerDistance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float fingerAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}

	/** One sticker: its bitmap, centre, scale and angle in degrees. */
	public static class Image {
		private Bitmap mBitmap;
		private float mCenterX, mCenterY, mScaleX, mScaleY, mAngle;

		private Image(Bitmap bitmap, float centerX, float centerY, float scaleX, float scaleY,
				float angle) {
			mBitmap = bitmap;
			mCenterX = centerX;
			mCenterY = centerY;
			mScaleX = scaleX;
			mScaleY = scaleY;
			mAngle = angle;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public float getCenterX() {
			return mCenterX;
		}

		public float getCenterY() {
			return mCenterY;
		}

		public float getScaleX() {
			return mScaleX;
		}

		public float getScaleY() {
			return mScaleY;
		}

		public float getAngle() {
			return mAngle;
		}
	}
}
