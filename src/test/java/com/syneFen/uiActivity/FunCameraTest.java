/*
 * Drives the fun camera flow in two tests: one takes a picture through ShadowPictureCamera, and
 * one picks a gallery photo. Both end in ResultActivity with a face shape over the photo, go
 * through filter, opacity, feather or vignette steps, and finish with the save check in
 * saveAndSee. Expected colours come from the middle of the shape drawables and from running
 * Mix_Filters on a single pixel. They are compared with assertNear, which lets each channel be off
 * by up to 23, since JPEG coding and scaling change colours slightly.
 */
package com.syneFen.uiActivity;

import static com.privelia.dormemex.TestApp.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.dormemex.privelia.R;
import com.example.jony_filters.Mix_Filters;
import com.privelia.dormemex.TestApp;
import com.privelia.dormemex.fragment.MainFragmentActivity;
import com.privelia.dormemex.stubs.ShadowPictureCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPictureCamera.class)
public class FunCameraTest {
	/**
	 * TOP is reddish and BOTTOM is bluish. Each half of the fake sensor picture is one of them, so
	 * the shown photo's orientation can be read off its top and bottom edges.
	 */
	static final int TOP = Color.rgb(200, 60, 40), BOTTOM = Color.rgb(40, 60, 200);

	/** Fun camera: a zombie face over the picture, a filter, a vignette, Save. */
	@Test
	public void capturedFaceIsFilteredVignettedAndSaved() throws Exception {
		CameraPreviewTestActivity cam = openCamera();
		TestApp.tap((AdapterView<?>) cam.findViewById(R.id.shapeList), 2);
		// the sensor's landscape picture: its left side is the top of the upright photo
		Bitmap photo = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		photo.eraseColor(BOTTOM);
		Canvas c = new Canvas(photo);
		// Clipping to the left 960 of 1920 columns makes drawColor paint only the half that
		// becomes the top once the picture is upright.
		c.clipRect(0, 0, 960, 1080);
		c.drawColor(TOP);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		// These JPEG bytes are what the shadow camera returns when capture is pressed.
		ShadowPictureCamera.setPicture(jpeg.toByteArray());
		TestApp.click(cam, R.id.captureButton);
		Intent started = shadowOf(cam).getNextStartedActivity();
		// The started intent carries the saved picture's content Uri in EXTRA_STREAM; rows()
		// checks that Uri later.
		Uri row = started.getParcelableExtra(Intent.EXTRA_STREAM);
		// a slow device: 1.5 s pass before the photo is read
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		TestApp.idle();

		View center = result.findViewById(R.id.centerContainer);
		Bitmap seen = shot(center);
		int w = seen.getWidth(), h = seen.getHeight();
		// The centre shows shape 2, and the pixels 10 px from the top and bottom show TOP and
		// BOTTOM, which proves the landscape picture was turned upright.
		assertNear(centre(ShapeAdapter.SHAPE_Id[2]), seen.getPixel(w / 2, h / 2));
		assertNear(TOP, seen.getPixel(w / 2, 10));
		assertNear(BOTTOM, seen.getPixel(w / 2, h - 10));

		// After the delay, querying that Uri must return no rows.
		assertEquals(0, rows(result, row));

		TestApp.click(result, R.id.filterButton);
		TestApp.tap((AdapterView<?>) result.findViewById(R.id.filterList), 2);
		TestApp.click(result, R.id.apply_layout);
		Bitmap filtered = shot(center);
		// The filtered centre must match filter effect 2 applied to the centre colour from before
		// the filter.
		assertNear(filter(seen.getPixel(w / 2, h / 2), 2), filtered.getPixel(w / 2, h / 2));

		TestApp.click(result, R.id.vignetteButton);
		((SeekBar) result.findViewById(R.id.vigIntensity)).setProgress(100);
		((SeekBar) result.findViewById(R.id.vigfeather)).setProgress(50);
		TestApp.click(result, R.id.apply_layout);
		Bitmap vignetted = shot(center);
		// The vignette leaves the centre as it was and must cut the brightness near the top edge
		// to under half.
		assertNear(filtered.getPixel(w / 2, h / 2), vignetted.getPixel(w / 2, h / 2));
		assertTrue(brightness(vignetted.getPixel(w / 2, 10)) < brightness(filtered.getPixel(w / 2, 10)) / 2);

		saveAndSee(result, vignetted);
	}

	/** Fun camera from the gallery: a face sticker made faint (kept through feather), Next, a filter, Save. */
	@Test
	public void galleryPhotoGetsShapeOpacityFeatherFilterAndIsSaved() throws Exception {
		CameraPreviewTestActivity cam = openCamera();
		TestApp.photo("pic.png");
		TestApp.click(cam, R.id.gallery);
		TestApp.tap((AdapterView<?>) cam.findViewById(R.id.gridGallery), 0);
		ResultActivity result = TestApp.follow(cam, ResultActivity.class);

		View center = result.findViewById(R.id.centerContainer);
		Bitmap seen = shot(center);
		int x = seen.getWidth() / 2, y = seen.getHeight() / 2;
		assertNear(centre(ShapeAdapter.SHAPE_Id[0]), seen.getPixel(x, y));
		// The gallery photo shows red 240 px left of centre and blue 240 px right of it, 60 px
		// from the top.
		assertNear(Color.RED, seen.getPixel(x - 240, 60));
		assertNear(Color.BLUE, seen.getPixel(x + 240, 60));

		TestApp.tap((AdapterView<?>) result.findViewById(R.id.shapeList), 3);
		int face = centre(ShapeAdapter.SHAPE_Id[3]);
		// Shape 3 covers the point 60 px left of centre, which the later checks reuse.
		assertNear(face, shot(center).getPixel(x - 60, y));

		TestApp.click(result, R.id.OpacityButton);
		((SeekBar) result.findViewById(R.id.opacitySeek)).setProgress(0);
		TestApp.click(result, R.id.apply_layout);
		// Expected colour at opacity progress 0: the face weighted 50/255 over pure red weighted
		// 205/255. For a face red of 100, red = (5000 + 52275) / 255 = 224, and a face green of
		// 200 gives 200 * 50 / 255 = 39.
		int faint = Color.rgb((Color.red(face) * 50 + 255 * 205) / 255, Color.green(face) * 50 / 255,
				Color.blue(face) * 50 / 255);
		assertNear(faint, shot(center).getPixel(x - 60, y));

		TestApp.click(result, R.id.featherButton);
		((SeekBar) result.findViewById(R.id.featherSeek)).setProgress(10);
		TestApp.click(result, R.id.apply_layout);
		// Feathering afterwards must keep the faint colour, so the applied opacity survives a
		// later feather.
		assertNear(faint, shot(center).getPixel(x - 60, y));

		TestApp.click(result, R.id.next_layout);
		// Next must show layoutForCamera before the filter step.
		assertEquals(View.VISIBLE, result.findViewById(R.id.layoutForCamera).getVisibility());
		TestApp.click(result, R.id.filterButton);
		TestApp.tap((AdapterView<?>) result.findViewById(R.id.filterList), 2);
		TestApp.click(result, R.id.apply_layout);
		Bitmap filtered = shot(center);
		assertNear(filter(faint, 2), filtered.getPixel(x - 60, y));

		saveAndSee(result, filtered);
	}

	/**
	 * Starts the home activity, presses the fun camera button and follows to the camera activity
	 * it started.
	 */
	static CameraPreviewTestActivity openCamera() {
		MainFragmentActivity home = TestApp.start();
		TestApp.click(home, R.id.funCamOption);
		return TestApp.follow(home, CameraPreviewTestActivity.class);
	}

	/** Save writes a PNG of what the screen shows, and NewActivity shows that file. */
	static void saveAndSee(ResultActivity result, Bitmap shown) {
		TestApp.click(result, R.id.save_layout);
		Bitmap file = TestApp.savedPng();
		assertTrue(file.sameAs(shown));
		NewActivity next = TestApp.follow(result, NewActivity.class);
		assertTrue(file.sameAs(TestApp.shown(next, R.id.iv_imageView)));
	}

	/**
	 * Decodes the drawable and returns its middle pixel, which is the colour expected at the
	 * centre of a placed shape.
	 */
	static int centre(int drawable) {
		Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				drawable);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Runs getSlumberEffect on a 1x1 bitmap of the given colour, which gives the colour a single
	 * pixel takes under that effect.
	 */
	static int filter(int colour, int effect) {
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return Mix_Filters.getSlumberEffect(b, effect).getPixel(0, 0);
	}

	/**
	 * Counts the rows the content resolver returns for the Uri.
	 */
	static int rows(ResultActivity a, Uri row) {
		return a.getContentResolver().query(row, null, null, null, null).getCount();
	}

	/**
	 * Returns the sum of red, green and blue, from 0 to 765, ignoring alpha.
	 */
	static int brightness(int c) {
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}

	/**
	 * Fails with both colours in hex unless each of red, green and blue differs by less than 24.
	 * Alpha is not compared.
	 */
	static void assertNear(int want, int got) {
		assertTrue(String.format("want #%08x, got #%08x", want, got),
				Math.abs(Color.red(want) - Color.red(got)) < 24
						&& Math.abs(Color.green(want) - Color.green(got)) < 24
						&& Math.abs(Color.blue(want) - Color.blue(got)) < 24);
	}
}
