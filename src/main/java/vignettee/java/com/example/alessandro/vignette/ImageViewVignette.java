package vignettee.java.com.example.alessandro.vignette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Zoomable photo view with a vignette over it: outside an oval filling the view the picture fades
 * to dark for a positive intensity, to light for a negative one.
 */
public class ImageViewVignette extends ImageViewTouch {

	private int mIntensity;
	private float mFeather = 0.5f;
	private Paint mPaint = new Paint();

	public ImageViewVignette(Context context) {
		super(context, null);
	}

	public ImageViewVignette(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** -100 (edges white) .. 0 (none) .. 100 (edges black). */
	public void setVignetteIntensity(int intensity) {
		mIntensity = intensity;
		invalidate();
	}

	public int getVignetteIntensity() {
		return mIntensity;
	}

	/** 0 (hard edge at the oval) .. 1 (the fade starts at the centre). */
	public void setVignetteFeather(float feather) {
		mFeather = feather;
		invalidate();
	}

	public float getVignetteFeather() {
		return mFeather;
	}

	/** Paints the vignette over the view's area (0,0 to its width and height) on the canvas. */
	public void drawVig(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// At 0 the colour is white at alpha 0, so nothing shows.
		int rgb = mIntensity > 0 ? Color.BLACK : Color.WHITE;
		// Alpha scales linearly: 100 gives 255, 50 gives 127 (integer division).
		int edge = Color.argb(Math.abs(mIntensity) * 255 / 100, Color.red(rgb), Color.green(rgb),
				Color.blue(rgb));
		// Built on a unit circle at the origin; the matrix below stretches it to the view's half
		// width and half height and centres it, so radius 1 meets the view's sides.
		RadialGradient gradient = new RadialGradient(0, 0, 1,
				new int[] { edge & 0x00FFFFFF, edge & 0x00FFFFFF, edge },
				new float[] { 0, 1 - mFeather, 1 }, Shader.TileMode.CLAMP);
		Matrix oval = new Matrix();
		oval.setScale(w / 2f, h / 2f);
		oval.postTranslate(w / 2f, h / 2f);
		gradient.setLocalMatrix(oval);
		mPaint.setShader(gradient);
		canvas.drawRect(0, 0, w, h, mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the picture so it lies over it; it covers the view's area, not the zoomed
		// image.
		drawVig(canvas);
	}
}
