/*
 * Defines a sticker whose main content is a lazily created WebView that shows GIF HTML loaded with
 * the app's asset folder as its base. Most public methods here forward straight to StickerView.
 * The class also declares drag and zoom tracking fields.
 */
package ralletec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class StickerImageView extends StickerView {
	private Bitmap bitmap;
	public WebView imageV_main ;
	/**
	 * Returns the cached WebView, so repeated calls give the same instance. On first call it
	 * creates one with wrap-content size and the inherited neListener as its touch handler.
	 */
	public View getMainView() {
		
		if (imageV_main != null)
			return imageV_main;

		imageV_main = new WebView(getContext());
		FrameLayout.LayoutParams prams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageV_main.setLayoutParams(prams);
		imageV_main.setOnTouchListener(neListener);
		return imageV_main;
	}

	public Rect getBorderRect() {
		return super.getborderRect();
	}

	public void setControlItemsHidden(boolean isHidden) {
		super.setControlItemsHidden(isHidden);
	}

	public boolean isScaleType(boolean isScaleType) {
		return super.isScaleType(isScaleType);
	}

	public void setMargin(int margin) {
		super.setMargin(margin);
	}

	public StickerImageView(Context context, AttributeSet attrs, int r,int r2) {
		super(context, attrs, r,r2);
	}

	public StickerImageView(Context context, AttributeSet attrs, int defStyle, int r,int r2) {
		super(context, attrs, defStyle, r,r2);
	}

	/**
	 * Only width is kept, in w; height, the activity and the centre values go to StickerView.
	 */
	public StickerImageView(Context context, int width,int height, Activity act,int r1,int r2) {
		super(context,width,height, act,r1,r2);	
		w = width;
	}

	/**
	 * extra_space is not read; the call just redraws the WebView and throws NullPointerException
	 * if imageV_main is still null.
	 */
	public void resizeChildren(int extra_space) {
		imageV_main.invalidate();

	}

	/**
	 * Returns null while no WebView exists, otherwise the bitmap field.
	 */
	public Bitmap getImageBmp() {
		

		if (imageV_main != null) {
			return bitmap;
		}
		return null;
	}

	/**
	 * Divides by the display's scaled density; for example, 30 px at a scaledDensity of 2.0 gives
	 * 15 sp.
	 */
	public static float pixelsToSp(Context context, float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}
	int w;
	@Override
	protected void onScaling(boolean scaleDirection) {
		super.onScaling(scaleDirection);
	}

	// Loads the HTML snippet with the asset folder as base so the gif files resolve
	@SuppressLint("NewApi")
	public void loadGif(String GIF_imgHtmlStr, int size, int hh, int ww,
			int ds, int per) {

		// None of the five int arguments are read, and the history URL is null. The transparent
		// background lets whatever is behind the WebView show through the transparent parts of the
		// GIF.
		imageV_main.loadDataWithBaseURL("file:///android_asset/", GIF_imgHtmlStr,
				"text/html", "utf-8", null);
		imageV_main.setBackgroundColor(Color.TRANSPARENT);
		imageV_main.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Touch mode constants, with mode starting at NONE.
	 */
	int NONE = 0;
	int DRAG = 1;
	int ZOOM = 2;
	int mode = NONE;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 0f;
	float d = 0f;
	float newRot = 0f;
	float[] lastEvent = new float[4];

}
