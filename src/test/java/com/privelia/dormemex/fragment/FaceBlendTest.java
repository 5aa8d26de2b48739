package com.privelia.dormemex.fragment;

import static com.privelia.dormemex.TestApp.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dormemex.privelia.R;
import com.privelia.dormemex.CollageViewMaker;
import com.privelia.dormemex.TestApp;
import com.privelia.dormemex.view.EraserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** The full-face mode: from the start through sticker, opacity, feather, eraser, filter, vignette, Save. */
@RunWith(RobolectricTestRunner.class)
public class FaceBlendTest {

	/** Opens the editing screen of a new photo from the start by the given home button. */
	static MainFragmentActivity open(int option, int feature) throws Exception {
		MainFragmentActivity a = TestApp.start();
		TestApp.photo("p.png");
		TestApp.click(a, option);
		// A feature of 0 means the mode has no second choice, as with the emoji option.
		if (feature != 0) {
			TestApp.click(a, feature);
		}
		// Picks the first gallery item for editing.
		TestApp.tap((AdapterView<?>) a.findViewById(R.id.gridGallery), 0);
		return a;
	}

	static void seek(Activity a, int id, int progress) {
		((SeekBar) a.findViewById(id)).setProgress(progress);
		// Idling lets work that the progress change posted run before the caller looks at the
		// views.
		TestApp.idle();
	}

	/**
	 * A filter and Apply, the vignette and Apply, each change the photo, and opening and closing
	 * the filters keeps the vignette; Save fails while the folder can't be made, then writes one
	 * PNG under Insta_Face_Changer, which SaveFragment shows: the photo at (px, py), a sticker over
	 * it at (sx, sy).
	 */
	static void filterVignetteSave(Activity a, int apply, View image, int px, int py, int sx, int sy)
			throws Exception {
		Bitmap before = shot(image);
		TestApp.click(a, R.id.filter);
		TestApp.tap((AdapterView<?>) a.findViewById(R.id.filterList), 0);
		TestApp.click(a, apply);
		Bitmap filtered = shot(image);
		assertFalse(filtered.sameAs(before));

		TestApp.click(a, R.id.vignettee);
		seek(a, R.id.vigIntensity, 100);
		seek(a, R.id.vigfeather, 80);
		TestApp.click(a, apply);
		Bitmap vignetted = shot(image);
		assertFalse(vignetted.sameAs(filtered));
		// Opening and closing the filters must not drop the applied vignette.
		TestApp.click(a, R.id.filter);
		TestApp.click(a, R.id.filter);
		assertTrue(shot(image).sameAs(vignetted));

		// The failing save goes first, so the next Save click writes the only PNG that savedPng
		// reads.
		TestApp.saveFails(a, "Insta_Face_Changer", R.id.save, R.id.filter);
		TestApp.click(a, R.id.save);
		Bitmap png = TestApp.savedPng();
		assertTrue(png.sameAs(TestApp.shown(a, R.id.iv_imageView)));
		// The photo point matches the vignetted photo. The sticker point differs, because the file
		// has the sticker over the photo.
		assertEquals(vignetted.getPixel(px, py), png.getPixel(px, py));
		assertNotEquals(vignetted.getPixel(sx, sy), png.getPixel(sx, sy));
	}

	static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the point matter
		// here.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A stroke on the eraser whose erase point runs from (x - 40, y) to (x, y); the next frame. */
	static Bitmap stroke(Activity a, int button, EraserView eraser, float x, float y) {
		if (button != 0) {
			TestApp.click(a, button);
		}
		// The eraser works 90 dp above the finger, so the touches go that much lower to reach y.
		// At density 1.5 that is 135 px.
		float below = 90 * eraser.getResources().getDisplayMetrics().density;
		touch(eraser, MotionEvent.ACTION_DOWN, x - 40, y + below);
		touch(eraser, MotionEvent.ACTION_MOVE, x + 40, y + below);
		touch(eraser, MotionEvent.ACTION_UP, x + 40, y + below);
		return shot(eraser);
	}

	@Test
	public void fullFace() throws Exception {
		MainFragmentActivity a = open(R.id.animalFaceOption, R.id.fullFace);
		View center = a.findViewById(R.id.centerContainer);
		// These lookups depend on the child order: photo at 0, sticker layer at 1, eraser at 3.
		ViewGroup layers = (ViewGroup) ((ViewGroup) center).getChildAt(0);
		ImageView image = (ImageView) layers.getChildAt(0);
		CollageViewMaker collage = (CollageViewMaker) layers.getChildAt(1);
		EraserView eraser = (EraserView) layers.getChildAt(3);
		int cx = center.getWidth() / 2, cy = center.getHeight() / 2;

		// Next before any sticker is chosen is refused with a toast.
		TestApp.click(a, R.id.next);
		assertEquals("Choose A Face First", ShadowToast.getTextOfLatestToast());

		int photo = shot(center).getPixel(cx, cy);
		TestApp.click(a, R.id.faces);
		TestApp.tap((AdapterView<?>) a.findViewById(R.id.faceList), 0);
		assertEquals(1, collage.mImages.size());
		assertNotEquals(photo, shot(center).getPixel(cx, cy));

		TestApp.click(a, R.id.opacity);
		seek(a, R.id.opacitySeekbar, 10);
		Bitmap sticker = collage.mImages.get(0).getBitmap();
		int sx = sticker.getWidth() / 2, sy = sticker.getHeight() / 2;
		// >>> 24 takes the alpha byte. Opacity 10 must leave alpha 60 at the sticker centre.
		assertEquals(60, sticker.getPixel(sx, sy) >>> 24);
		TestApp.click(a, R.id.apply);
		// the feather starts from the unfaded sticker and keeps the applied opacity, once only
		for (int radius : new int[] { 5, 3 }) {
			TestApp.click(a, R.id.feather);
			seek(a, R.id.featherSeekbar, radius);
			assertEquals(60, collage.mImages.get(0).getBitmap().getPixel(sx, sy) >>> 24);
			TestApp.click(a, R.id.apply);
		}

		TestApp.click(a, R.id.eraser);
		shot(eraser); // the first draw, which a device makes before any touch reaches the eraser
		// A stroke clears (cx - 20, cy). Undo then brings alpha 60 back, and redo clears it again.
		assertEquals(0, stroke(a, 0, eraser, cx, cy).getPixel(cx - 20, cy) >>> 24);
		assertEquals(60, stroke(a, R.id.undo, eraser, cx, cy).getPixel(cx - 20, cy) >>> 24);
		stroke(a, R.id.redo, eraser, cx, cy);
		TestApp.click(a, R.id.apply);
		Bitmap erased = collage.mImages.get(0).getBitmap();
		assertEquals(0, erased.getPixel(cx - 20, cy) >>> 24);
		// cx + 60 lies past the erased run, so the sticker keeps alpha 60 there.
		assertEquals(60, erased.getPixel(cx + 60, cy) >>> 24);

		TestApp.click(a, R.id.next);
		assertEquals(View.VISIBLE, a.findViewById(R.id.moreOptions).getVisibility());

		// At cx - 20 the sticker is erased, so the photo shows through. At cx + 60 the sticker
		// still covers the photo.
		filterVignetteSave(a, R.id.apply, image, cx - 20, cy, cx + 60, cy);
	}
}
