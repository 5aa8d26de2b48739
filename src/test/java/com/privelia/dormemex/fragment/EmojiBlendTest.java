/*
 * Drives the emoji mode from the home screen to Save, using the open, touch and filterVignetteSave
 * helpers from FaceBlendTest. Emoji stickers are added up to the limit of three, then deleted one
 * at a time by selecting the collage centre, and the final filter, vignette and save steps reuse
 * the shared check. The size of the collage's mImages list is the state checked after each step.
 */
package com.privelia.dormemex.fragment;

import static com.privelia.dormemex.fragment.FaceBlendTest.filterVignetteSave;
import static com.privelia.dormemex.fragment.FaceBlendTest.open;
import static com.privelia.dormemex.fragment.FaceBlendTest.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dormemex.privelia.R;
import com.privelia.dormemex.CollageViewMaker;
import com.privelia.dormemex.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The emoji mode: from the start through emoji stickers, delete, filter, vignette, Save. */
@RunWith(RobolectricTestRunner.class)
public class EmojiBlendTest {

	@Test
	public void emoji() throws Exception {
		MainFragmentActivity a = open(R.id.emojiOption, 0);
		CollageViewMaker collage = (CollageViewMaker) a.findViewById(R.id.collage);
		View image = a.findViewById(R.id.image), delete = a.findViewById(R.id.delete_layout);
		AdapterView<?> emojis = (AdapterView<?>) a.findViewById(R.id.faceList);
		int cx = collage.getWidth() / 2, cy = collage.getHeight() / 2;
		assertEquals(0, collage.mImages.size());
		// One second after the screen opens, mImages already holds one item, so the two taps below
		// bring the count to three.
		TestApp.pass(1000);
		assertEquals(1, collage.mImages.size());

		TestApp.click(a, R.id.faces);
		TestApp.tap(emojis, 1);
		TestApp.tap(emojis, 2);
		assertEquals(3, collage.mImages.size());
		TestApp.tap(emojis, 3);
		assertEquals(3, collage.mImages.size());
		// A fourth pick is refused with a toast and leaves the count at three.
		assertEquals("You Can Select Only 3 Faces At A Time!", ShadowToast.getTextOfLatestToast());

		// Each pass selects the item at the centre with a down then an up, deletes it, and checks
		// that the count falls 2, 1, 0. The delete button stays visible until nothing is left.
		for (int left = 2; left >= 0; left--) {
			touch(collage, MotionEvent.ACTION_DOWN, cx, cy);
			touch(collage, MotionEvent.ACTION_UP, cx, cy);
			TestApp.click(a, R.id.delete_layout);
			assertEquals(left, collage.mImages.size());
			assertEquals(left == 0 ? View.INVISIBLE : View.VISIBLE, delete.getVisibility());
		}
		// This adds one emoji after the collage is emptied, so the saved PNG has a sticker at (cx,
		// cy) while (cx, cy - 150) still matches the photo.
		TestApp.tap(emojis, 4);

		filterVignetteSave(a, R.id.apply_layout, image, cx, cy - 150, cx, cy);
	}
}
