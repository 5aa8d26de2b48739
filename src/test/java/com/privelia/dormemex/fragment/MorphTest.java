/*
 * Walks the morph-face flow in one test: pick a photo and check it shows under the face model,
 * step it with each control-bar item, save the crop to a temporary file, mix an animal face in on
 * the multi-mask screen, save the result, then go back screen by screen. Composed pictures are
 * compared as IntBuffers of their pixels. IntBuffer equality and hashCode follow the contents, so
 * a HashSet of them shows whether each view state is new. Every helper reads the activity from the
 * field home.
 */
package com.privelia.dormemex.fragment;

import static com.privelia.dormemex.TestApp.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dormemex.privelia.R;
import com.privelia.dormemex.CollageViewMaker;
import com.privelia.dormemex.TestApp;
import com.privelia.dormemex.util.Util;
import com.privelia.dormemex.view.MultiMaskImageView;
import com.privelia.dormemex.view.ZoomViewMaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MorphTest {
	private MainFragmentActivity home;

	/**
	 * Copies all pixels row by row, with a stride of one width, into one array and wraps it. Two
	 * such buffers are equal exactly when their ints match.
	 */
	private static IntBuffer pixels(Bitmap bmp) {
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return IntBuffer.wrap(px);
	}

	/**
	 * Takes the first zoom image's centre, scale and angle as five floats, so a change in any of
	 * them shows in Arrays.equals.
	 */
	private static float[] transform(ZoomViewMaker zoom) {
		CollageViewMaker.Image image = zoom.mImages.get(0);
		return new float[] { image.getCenterX(), image.getCenterY(), image.getScaleX(),
				image.getScaleY(), image.getAngle() };
	}

	/**
	 * Draws the first child of the image container, which holds the composed picture, and returns
	 * its pixels.
	 */
	private IntBuffer composed() {
		return pixels(shot(((ViewGroup) home.findViewById(R.id.image)).getChildAt(0)));
	}

	/**
	 * Fails when the click gives a picture already in seen, so each option must produce a distinct
	 * mix.
	 */
	private void clickAndSee(int id, Set<IntBuffer> seen) {
		TestApp.click(home, id);
		assertTrue(seen.add(composed()));
	}

	@Test
	public void morphFitsThePhotoMixesAnAnimalInAndSaves() throws Exception {
		home = TestApp.start();
		TestApp.photo("face.png");
		TestApp.click(home, R.id.animalFaceOption);
		TestApp.click(home, R.id.morphFace);
		TestApp.tap((AdapterView<?>) home.findViewById(R.id.gridGallery), 0);

		// the photo shows under the face model
		ImageView model = (ImageView) home.findViewById(R.id.img_fg);
		assertTrue(((BitmapDrawable) model.getDrawable()).getBitmap()
				.sameAs(Util.getBitmapFromAsset(home.getResources(), "facemodel.png")));
		Bitmap crop = shot(home.findViewById(R.id.facecrop));
		// The crop view must show the photo itself: red 20 px left of its centre and blue 20 px
		// right of it.
		assertEquals(Color.RED, crop.getPixel(crop.getWidth() / 2 - 20, crop.getHeight() / 2));
		assertEquals(Color.BLUE, crop.getPixel(crop.getWidth() / 2 + 20, crop.getHeight() / 2));

		// each control-bar item steps the photo; the last puts it back
		ZoomViewMaker zoom = (ZoomViewMaker) home.findViewById(R.id.img_pic);
		AdapterView<?> bar = (AdapterView<?>) home.findViewById(R.id.control_bar)
				.findViewById(R.id.gallery);
		float[] loaded = transform(zoom);
		// Items 0 to 11 must each change the transform from what it was just before. Item 12 must
		// bring back the transform the photo had when it loaded.
		for (int i = 0; i < 12; i++) {
			float[] before = transform(zoom);
			TestApp.tap(bar, i);
			assertFalse("item " + i, Arrays.equals(before, transform(zoom)));
		}
		TestApp.tap(bar, 12);
		assertTrue(Arrays.equals(loaded, transform(zoom)));

		TestApp.click(home, R.id.help_crop);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Clicking the dialog's content view must close it.
		assertFalse(help.isShowing());

		// Save keeps what the zoom view shows and opens the multi-mask screen
		Bitmap shown = shot(zoom);
		// As in filterVignetteSave, Save must first fail while the AnimalFaceTemp folder can't be
		// made, before the real save writes tmp.png.
		TestApp.saveFails(home, "AnimalFaceTemp", R.id.save, R.id.facecrop);
		TestApp.click(home, R.id.save);
		File tmp = new File(Environment.getExternalStorageDirectory(), "AnimalFaceTemp/tmp.png");
		assertTrue(BitmapFactory.decodeFile(tmp.getPath()).sameAs(shown));
		View animals = home.findViewById(R.id.animalList);
		View parts = home.findViewById(R.id.FacePartList_layout);

		Set<IntBuffer> seen = new HashSet<IntBuffer>();
		seen.add(composed());
		TestApp.click(home, R.id.faces);
		assertEquals(View.VISIBLE, animals.getVisibility());
		// Picking animal 3 must change the composed picture. That mix is kept as wholeFace for the
		// later checks.
		TestApp.tap((AdapterView<?>) animals, 3);
		IntBuffer wholeFace = composed();
		assertTrue(seen.add(wholeFace));
		TestApp.click(home, R.id.styleLayout);
		assertEquals(View.INVISIBLE, animals.getVisibility());
		assertEquals(View.VISIBLE, parts.getVisibility());
		// Each of the four part options must give a picture unlike every earlier one, including
		// the plain photo and the whole face.
		for (int id : new int[] { R.id.eye_only, R.id.left_eye_mouth, R.id.right_eye_mouth,
				R.id.mouth_only }) {
			clickAndSee(id, seen);
		}
		TestApp.click(home, R.id.full_face);
		// Full face must restore exactly the pixels of wholeFace.
		assertEquals(wholeFace, composed());
		// getResultBitmap gives that mix over black
		MultiMaskImageView mix = (MultiMaskImageView) ((ViewGroup) home.findViewById(R.id.image))
				.getChildAt(0);
		// Builds the expected result: what the view draws, laid over an opaque black bitmap of the
		// same size.
		Bitmap onBlack = Bitmap.createBitmap(mix.getWidth(), mix.getHeight(), Bitmap.Config.ARGB_8888);
		onBlack.eraseColor(Color.BLACK);
		new Canvas(onBlack).drawBitmap(shot(mix), 0, 0, null);
		assertTrue(onBlack.sameAs(mix.getResultBitmap()));

		// Save writes the composed picture and the save screen shows it
		TestApp.saveFails(home, "Insta_Face_Changer", R.id.save_layout, R.id.animalList);
		TestApp.click(home, R.id.save_layout);
		Bitmap file = TestApp.savedPng();
		// Pixel equality with wholeFace means the file holds the composed view at its drawn size.
		assertEquals(wholeFace, pixels(file));
		assertEquals("Image Successful Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(TestApp.shown(home, R.id.iv_imageView).sameAs(file));

		// Back goes back screen by screen
		home.onBackPressed();
		// Back from the save screen must show the animal list again. back_layout must then return
		// to the crop view, and fl_back to the gallery grid.
		assertNotNull(home.findViewById(R.id.animalList));
		TestApp.click(home, R.id.back_layout);
		assertNotNull(home.findViewById(R.id.facecrop));
		TestApp.click(home, R.id.fl_back);
		assertNotNull(home.findViewById(R.id.gridGallery));
	}
}
