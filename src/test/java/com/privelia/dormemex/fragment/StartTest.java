/*
 * Checks the home screen. On launch it checks the permission request and the splash timing. It
 * also checks that each home button sets its own static click flag, clears the others and opens
 * its screen, and that Back walks back through those screens until the activity finishes. The
 * flags, gifTurn and FaceFeature are static fields, so each one is read right after the click that
 * sets it.
 */
package com.privelia.dormemex.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.dormemex.privelia.R;
import com.privelia.dormemex.TestApp;
import com.syneFen.uiActivity.CameraPreviewTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private MainFragmentActivity home;

	/**
	 * Compares all four flags in one array, so a failure shows the whole state. The order is
	 * funCam, emoji, animalFace, gifMaker.
	 */
	private void assertFlags(boolean funCam, boolean emoji, boolean animalFace, boolean gifMaker) {
		assertArrayEquals(new boolean[] { funCam, emoji, animalFace, gifMaker },
				new boolean[] { MainFragmentActivity.funCamClick, MainFragmentActivity.emojiClick,
						MainFragmentActivity.animalfaceClick, MainFragmentActivity.gifMakerClick });
	}

	private void assertShown(int id) {
		assertNotNull(home.findViewById(id));
	}

	@Test
	public void splashHidesAfterSevenSecondsAndPermissionsAreAsked() {
		home = TestApp.start();
		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		assertEquals(123, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA }, request.requestedPermissions);
		View splash = home.findViewById(R.id.iv_splashScreen);
		// The splash must still be visible at 6.9 s and gone at 7.0 s, which pins its delay
		// between those two times.
		TestApp.pass(6900);
		assertEquals(View.VISIBLE, splash.getVisibility());
		TestApp.pass(100);
		assertEquals(View.GONE, splash.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tv_loading).getVisibility());
		assertTrue(MainFragmentActivity.firstTime);
	}

	@Test
	public void eachHomeButtonSetsItsFlagAndOpensItsScreen() {
		home = TestApp.start();
		TestApp.click(home, R.id.funCamOption);
		assertFlags(true, false, false, false);
		// The fun camera button starts CameraPreviewTestActivity rather than replacing a fragment
		// screen.
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(CameraPreviewTestActivity.class.getName(), camera.getComponent().getClassName());

		TestApp.click(home, R.id.emojiOption);
		assertFlags(false, true, false, false);
		assertShown(R.id.gridGallery);
		home.onBackPressed();
		assertShown(R.id.funCamOption);

		TestApp.click(home, R.id.gifMakerOption);
		assertFlags(false, false, false, true);
		assertEquals(2, HomeOptionFragment.gifTurn);
		assertShown(R.id.gridGallery);
		home.onBackPressed();

		TestApp.click(home, R.id.animalFaceOption);
		assertFlags(false, false, true, false);
		assertShown(R.id.fullFace);
		TestApp.click(home, R.id.fullFace);
		assertEquals(1999, ChooseFeature_Fragment.FaceFeature);
		assertShown(R.id.gridGallery);
		home.onBackPressed();
		TestApp.click(home, R.id.morphFace);
		assertEquals(2999, ChooseFeature_Fragment.FaceFeature);
		assertShown(R.id.gridGallery);

		// Two Backs leave the morph gallery and the feature chooser, so fullFace is no longer in
		// the view tree. The third Back finds the back stack empty, and FragmentActivity passes it
		// on to Activity, which finishes.
		home.onBackPressed();
		home.onBackPressed();
		assertShown(R.id.funCamOption);
		assertNull(home.findViewById(R.id.fullFace));
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
