package com.example.customGallary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.dormemex.privelia.R;
import com.privelia.dormemex.TestApp;
import com.privelia.dormemex.util.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery lists MediaStore's photos and hands the tapped one to the chosen mode's screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/** Clicks the home screen's button and returns the gallery's grid. */
	private static GridView open(Activity home, int button) {
		// click idles the looper and the queued AsyncTask work, so the grid is filled by the time
		// it is looked up.
		TestApp.click(home, button);
		return (GridView) home.findViewById(R.id.gridGallery);
	}

	@Test
	public void tapOnSecondPhotoOpensTheModesScreenWithIt() throws Exception {
		Activity home = TestApp.start();
		TestApp.photo("first.png", 300, 300, Color.GREEN, Color.GREEN);
		// 400x600, red left half, blue right half.
		TestApp.photo("second.png");
		GridView grid = open(home, R.id.emojiOption);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.imgNoMedia).getVisibility());
		// Position 1 must yield the red/blue photo, as the pixel checks below confirm.
		TestApp.tap(grid, 1);
		assertNotNull(home.findViewById(R.id.delete_layout));
		// 400x600 red|blue fitted to 720x968
		Bitmap picked = UserObject.getBitmap();
		// Fitted by height: 400 × 968 / 600 = 645.3, which gives 645 px.
		assertEquals(645, picked.getWidth());
		assertEquals(968, picked.getHeight());
		// x 100 lies in the red left half of 645 px and x 545 in the blue right half; y 484 is
		// mid-height.
		assertEquals(Color.RED, picked.getPixel(100, 484));
		assertEquals(Color.BLUE, picked.getPixel(545, 484));
	}

	@Test
	public void withoutPhotosTheGalleryShowsNoMediaImage() {
		Activity home = TestApp.start();
		GridView grid = open(home, R.id.emojiOption);
		// With no photo inserted the grid is empty and imgNoMedia shows.
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.imgNoMedia).getVisibility());
	}
}
