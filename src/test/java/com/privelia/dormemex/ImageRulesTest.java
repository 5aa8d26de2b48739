/*
 * Checks three picture rules on small generated bitmaps under Robolectric. Snippet2's blur must
 * soften only a colour edge and leave both its input and the size alone. Each of Mix_Filters' 17
 * effects must turn one skin colour into a result of its own. ImageLoadingUtils must pick a decode
 * sample size that shrinks only large photos.
 */
package com.privelia.dormemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.example.jony_filters.Mix_Filters;
import com.privelia.dormemex.util.Snippet2;
import com.syneFen.fileUtils.ImageLoadingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The picture rules the editing screens rest on: blur, filters, decode sample size. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

	@Test
	public void blurSoftensAnEdgeOnlyAndKeepsTheSize() {
		Bitmap photo = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// From x 100 onward the photo is blue; the left half stays red.
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 60; y++) {
				photo.setPixel(x, y, Color.BLUE);
			}
		}
		Bitmap blurred = Snippet2.GetBlurredBitmap(photo, 20);

		assertEquals(200, blurred.getWidth());
		assertEquals(60, blurred.getHeight());
		// Column 99 is the last red one, beside the blue half, so a blur has to mix the two there.
		int edge = blurred.getPixel(99, 30);
		// A softened edge has red below 255 and blue above 0.
		assertFalse("edge still hard", Color.red(edge) == 255 || Color.blue(edge) == 0);
		assertNotEquals(0, Color.red(edge));
		// Pixels 80 px from the edge must stay pure after a radius of 20.
		assertEquals(Color.RED, blurred.getPixel(20, 5));
		assertEquals(Color.BLUE, blurred.getPixel(180, 55));
		// Guards against a blur done in place on the input.
		assertEquals("the photo itself is left as it was", Color.RED, photo.getPixel(99, 30));
	}

	@Test
	public void everyFilterGivesItsOwnColour() {
		int skin = Color.rgb(200, 140, 90);
		Set<Integer> colours = new HashSet<Integer>();
		// Covers effects 0 to 16, including effect 7, which EffectAdapter does not list.
		for (int effect = 0; effect < 17; effect++) {
			Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
			photo.eraseColor(skin);
			int colour = Mix_Filters.getSlumberEffect(photo, effect).getPixel(2, 2);
			assertNotEquals("effect " + effect + " changes nothing", skin, colour);
			colours.add(colour);
		}
		// The set merges equal colours, so 17 entries means every result differs.
		assertEquals("effects giving the same colour", 17, colours.size());
	}

	@Test
	public void sampleSizeShrinksOnlyPhotosTwiceTheTargetOrMore() {
		ImageLoadingUtils util = new ImageLoadingUtils(RuntimeEnvironment.getApplication());
		// An exact size match needs no shrinking.
		assertEquals(1, util.calculateInSampleSize(bounds(400, 600), 400, 600));
		// 1400x1900 is under twice 720x968 (1440x1936), so the sample size stays 1.
		assertEquals(1, util.calculateInSampleSize(bounds(1400, 1900), 720, 968));
		// 3000x4000 to 720x968: a quarter (750x1000) still covers it, an eighth would not
		assertEquals(4, util.calculateInSampleSize(bounds(3000, 4000), 720, 968));
	}

	/**
	 * Sets only outWidth and outHeight, the fields a bounds-only decode fills in.
	 */
	private static BitmapFactory.Options bounds(int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = w;
		options.outHeight = h;
		return options;
	}
}
