/*
 * Robolectric tests of the shared custom views: the vignette, the sticker collage, the horizontal
 * list, the eraser and the crop steps. Each view is sized by hand with measure and layout, driven
 * with synthetic touch events, and checked through pixels or through its images' centre, scale and
 * angle.
 */
package com.privelia.dormemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.privelia.dormemex.view.EraserView;
import com.privelia.dormemex.view.ZoomViewMaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vignettee.java.com.example.alessandro.vignette.ImageViewVignette;

/** Rules of the shared views: vignette shading, sticker touch and delete, list tap and drag, eraser, crop steps. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * A 100x100 source image shared by the collage and crop tests.
	 */
	private final Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

	/**
	 * EXACTLY specs followed by layout at the origin give the view a fixed size without any
	 * window.
	 */
	private static <V extends View> V size(V v, int w, int h) {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		return v;
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both 0, and no meta keys are set.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Down, a move to the midpoint, a move to the end, then up; with equal ends it acts as a tap.
	 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Red of pixel x,y after the vignette of that intensity is drawn over mid grey. */
	private static int shade(ImageViewVignette v, int intensity, int x, int y) {
		// Same 200x100 as the view in the test, so drawVig's oval fits this bitmap.
		Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(128, 128, 128));
		v.setVignetteIntensity(intensity);
		v.drawVig(new Canvas(b));
		return Color.red(b.getPixel(x, y));
	}

	private static void assertPlaced(CollageViewMaker.Image i, float cx, float cy, float sx, float sy, float angle) {
		assertEquals(cx, i.getCenterX(), 0.01);
		assertEquals(cy, i.getCenterY(), 0.01);
		assertEquals(sx, i.getScaleX(), 0.01);
		assertEquals(sy, i.getScaleY(), 0.01);
		assertEquals(angle, i.getAngle(), 0.01);
	}

	@Test
	public void vignetteDarkensCornersWhenPositiveAndLightensThemWhenNegative() {
		ImageViewVignette v = size(new ImageViewVignette(ctx), 200, 100);
		// At intensity 100 the corner goes nearly black; at -100 the opposite corner goes nearly
		// white.
		assertTrue(shade(v, 100, 1, 1) < 30);
		assertTrue(shade(v, -100, 198, 98) > 225);
		// The gradient is transparent at the oval's centre, so mid grey stays 128 for both signs.
		assertEquals(128, shade(v, 100, 100, 50));
		assertEquals(128, shade(v, -100, 100, 50));
	}

	@Test
	public void touchDragsTheTopmostStickerUnderTheFingerAndDeleteRemovesOnlyThatOne() {
		CollageViewMaker c = size(new CollageViewMaker(ctx), 400, 400);
		c.loadImages(ctx, square, 100, 100, 1, 1, 0);
		c.loadImages(ctx, square, 300, 300, 1, 1, 45);
		c.loadImages(ctx, square, 120, 100, 1, 1, 0, 0);
		// The finger moves by (50, 20). Afterwards only the sticker that began at (100,100) has
		// moved, to (150,120); the one at (120,100) and the turned one keep their places.
		drag(c, 130, 70, 180, 90);
		assertPlaced(c.mImages.get(0), 120, 100, 1, 1, 0);
		assertPlaced(c.mImages.get(1), 150, 120, 1, 1, 0);
		assertPlaced(c.mImages.get(2), 300, 300, 1, 1, 45);
		// The first call removes one sticker and returns 1; the second removes nothing and returns
		// 0.
		assertEquals(1, c.deleteSelectedImage());
		assertEquals(0, c.deleteSelectedImage());
		// After the removal, the turned sticker at (300,300) sits at index 1.
		assertEquals(300, c.mImages.get(1).getCenterX(), 0.01);
		// inside the unturned square's corner, outside the sticker turned by 45 degrees
		drag(c, 348, 348, 360, 360);
		// The unturned square would span 250 to 350, so it would contain (348,348). Turned by 45
		// degrees, |dx| + |dy| = 96 exceeds 50√2 ≈ 70.7, so the point misses the sticker: nothing
		// is selected and both stickers remain.
		assertEquals(0, c.deleteSelectedImage());
		assertEquals(2, c.mImages.size());

		CollageViewMaker early = new CollageViewMaker(ctx);
		// Loaded before the view has any size.
		early.loadImages(ctx, square);
		size(early, 400, 300);
		// Once the view is sized to 400x300, the image is centred at its middle.
		assertPlaced(early.mImages.get(0), 200, 150, 1, 1, 0);
	}

	@Test
	public void listTapReportsTheTappedItemAndADragScrollsWithoutATap() {
		final HorizontalListView list = new HorizontalListView(ctx);
		// Ten items of 50x50; their text is never used.
		list.setAdapter(new ArrayAdapter<String>(ctx, 0, new String[10]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(ctx);
				item.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
				return item;
			}
		});
		// With 10 px dividers, item n spans x = 60n to 60n + 50.
		list.setDividerWidth(10);
		size(list, 200, 50);
		final int[] tapped = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Compares the reported view with getChildAt(position); -2 marks a mismatch.
				tapped[0] = view == list.getChildAt(position) ? position : -2;
			}
		});
		drag(list, 145, 25, 145, 25);
		// x 145 falls in item 2, which spans 120 to 170.
		assertEquals(2, tapped[0]);
		tapped[0] = -1;
		drag(list, 180, 25, 80, 25);
		// A 100 px drag to the left scrolls and reports no tap.
		assertEquals(-1, tapped[0]);
		drag(list, 145, 25, 145, 25);
		// After the 100 px scroll, x 145 maps to content x 245, inside item 4 (240 to 290).
		assertEquals(4, tapped[0]);
	}

	@Test
	public void eraserMadeFromALayoutErasesAlongTheStroke() {
		EraserView e = size(new EraserView(ctx, null), 200, 400);
		Bitmap red = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		e.setImage(red);
		e.firstTime = true;
		TestApp.shot(e);
		// the erase point stands 90 px above the finger
		drag(e, 60, 290, 140, 290);
		Bitmap after = TestApp.shot(e);
		// The finger moves along y 290, so the erasing happens along y 200 from x 60 to 140, which
		// clears (100,200); (100,100) lies 100 px away and stays red.
		assertEquals(0, Color.alpha(after.getPixel(100, 200)));
		assertEquals(Color.RED, after.getPixel(100, 100));
	}

	@Test
	public void cropStepsChangeThePhotoAndTheLastStepPutsItBack() {
		ZoomViewMaker z = size(new ZoomViewMaker(ctx, null), 400, 300);
		z.loadImages(ctx, square);
		for (int step : new int[] { 3, 4, 7, 8, 0, 11 }) {
			// Steps are applied in this order; the result below depends on all of them.
			z.makeChanges(step);
		}
		assertPlaced(z.mImages.get(0), 180, 170, -1.1f, 1.21f, 15);
		z.makeChanges(12);
		// Step 12 restores the original placement: centred at (200,150), scale 1, angle 0.
		assertPlaced(z.mImages.get(0), 200, 150, 1, 1, 0);
	}
}
