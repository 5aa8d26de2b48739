package com.privelia.dormemex;

import android.graphics.Bitmap;
import android.view.View;

import com.privelia.dormemex.fragment.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README's run command; the default test run leaves it out): starts the launcher under
 * Robolectric, lets the 7 s splash pass and writes a picture of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		MainFragmentActivity activity = TestApp.start();
		// Moves the looper's clock past the 7 s splash so its delayed step runs before the shot.
		TestApp.pass(7000);
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = TestApp.shot(screen);
		// Relative to the test run's working directory; target must already exist or the stream
		// fails.
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The screen after the start: " + file.getAbsolutePath());
	}
}
