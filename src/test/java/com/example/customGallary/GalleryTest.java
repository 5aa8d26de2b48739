package com.example.customGallary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.dormemex.privelia.R;
import com.privelia.dormemex.TestApp;
import com.privelia.dormemex.util.UserObject;
import com.syneFen.uiActivity.CameraPreviewTestActivity;
import com.syneFen.uiActivity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The gallery lists MediaStore's photos and hands the tapped one to the chosen mode's screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Clicks the buttons from the home screen and returns the gallery's grid. */
	private static GridView open(Activity home, int... buttons) {
		for (int id : buttons) {
			TestApp.click(home, id);
		}
		return (GridView) home.findViewById(R.id.gridGallery);
	}

	@Test
	public void tapOnSecondPhotoOpensTheModesScreenWithIt() throws Exception {
		int[][] modes = { { R.id.emojiOption, R.id.delete_layout },
				{ R.id.gifMakerOption, R.id.rl_viewContainer },
				{ R.id.animalFaceOption, R.id.fullFace, R.id.eraser },
				{ R.id.animalFaceOption, R.id.morphFace, R.id.control_bar } };
		for (int[] mode : modes) {
			Activity home = TestApp.start();
			TestApp.photo("first.png", 300, 300, Color.GREEN, Color.GREEN);
			TestApp.photo("second.png");
			int screen = mode[mode.length - 1];
			String name = home.getResources().getResourceEntryName(screen);
			GridView grid = open(home, Arrays.copyOf(mode, mode.length - 1));
			assertEquals(name, 2, grid.getAdapter().getCount());
			assertEquals(name, View.GONE, home.findViewById(R.id.imgNoMedia).getVisibility());
			TestApp.tap(grid, 1);
			assertNotNull(name, home.findViewById(screen));
			// 400x600 red|blue fitted to 720x968
			Bitmap picked = UserObject.getBitmap();
			assertEquals(name, 645, picked.getWidth());
			assertEquals(name, 968, picked.getHeight());
			assertEquals(name, Color.RED, picked.getPixel(100, 484));
			assertEquals(name, Color.BLUE, picked.getPixel(545, 484));
		}
	}

	@Test
	public void withoutPhotosTheGalleryShowsNoMediaImage() {
		Activity home = TestApp.start();
		GridView grid = open(home, R.id.emojiOption);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.imgNoMedia).getVisibility());
	}

	@Test
	public void funCameraGalleryStartsResultWithThePhotosPath() throws Exception {
		Activity home = TestApp.start();
		TestApp.photo("first.png");
		File second = TestApp.photo("second.png");
		TestApp.click(home, R.id.funCamOption);
		CameraPreviewTestActivity camera = TestApp.follow(home, CameraPreviewTestActivity.class);
		TestApp.tap(open(camera, R.id.gallery), 1);
		Intent started = shadowOf(camera).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(second.getAbsolutePath(), started.getStringExtra("ImagePath"));
		assertTrue(ResultActivity.fromGallery);
	}
}
