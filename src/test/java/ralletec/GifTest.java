/*
 * Runs the GIF maker mode in one test. A photo goes in blurred as the container background, and a
 * StickerImageView shows the chosen GIF in a WebView. Synthetic touches then move and resize the
 * sticker before Next and Back. Which GIF is shown is read from the HTML last loaded into the
 * WebView, and the outline and resize handle are read from the pixels of a drawn sticker.
 */
package ralletec;

import static com.privelia.dormemex.TestApp.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dormemex.privelia.R;
import com.privelia.dormemex.TestApp;
import com.privelia.dormemex.fragment.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifTest {

	/** The GIF maker mode: blurred photo behind a GIF sticker; pick, move, resize, Next, Back. */
	@Test
	public void gifMaker() throws Exception {
		MainFragmentActivity a = TestApp.start();
		TestApp.photo("gif.png");
		TestApp.click(a, R.id.gifMakerOption);
		TestApp.tap((AdapterView<?>) a.findViewById(R.id.gridGallery), 0);

		RelativeLayout box = (RelativeLayout) a.findViewById(R.id.rl_viewContainer);
		Bitmap bg = ((BitmapDrawable) box.getBackground()).getBitmap();
		int mid = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
		// Red and blue both above 40 at the centre means the red and blue halves were mixed by the
		// blur.
		assertTrue("red and blue halves blurred together", Color.red(mid) > 40 && Color.blue(mid) > 40);

		// The sticker is taken as the last child of the container.
		StickerImageView sticker = (StickerImageView) box.getChildAt(box.getChildCount() - 1);
		WebView web = sticker.imageV_main;
		// gif1 shows on open, and list item i loads gif number i + 1.
		assertGif(web, 1);
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.hrzl_selector);
		for (int i = 0; i < 5; i++) {
			TestApp.tap(list, i);
			assertGif(web, i + 1);
		}
		TestApp.tap(list, 0);
		// Position 7 loads gif5, not gif8.
		list.performItemClick(null, 7, 7);
		assertGif(web, 5);

		int[] before = new int[2], after = new int[2];
		sticker.getLocationOnScreen(before);
		// Dragging the WebView by (+40, -30) must move the sticker on screen by the same amount.
		touch(web, 100, 100, 140, 70);
		sticker.getLocationOnScreen(after);
		assertEquals(before[0] + 40, after[0]);
		assertEquals(before[1] - 30, after[1]);

		int w = sticker.getWidth();
		// The sticker starts 300 px wide. Dragging from 5 px inside its bottom-right corner by 60
		// px in each direction must give 360 by 360 after 100 ms.
		assertEquals(300, w);
		touch(sticker, w - 5, w - 5, w + 55, w + 55);
		TestApp.pass(100);
		assertEquals(360, sticker.getWidth());
		assertEquals(360, sticker.getHeight());

		View lower = a.findViewById(R.id.lowrRL);
		assertControls(sticker, true);
		TestApp.click(a, R.id.next_gifView);
		assertEquals(View.INVISIBLE, lower.getVisibility());
		assertControls(sticker, false);
		TestApp.click(a, R.id.fl_back_gifView);
		assertEquals(View.VISIBLE, lower.getVisibility());
		assertControls(sticker, true);
		TestApp.click(a, R.id.fl_back_gifView);
		assertNull(a.findViewById(R.id.rl_viewContainer));
		assertNotNull(a.findViewById(R.id.gridGallery));
		a.onBackPressed();
		assertNotNull(a.findViewById(R.id.funCamOption));
	}

	private static void assertGif(WebView web, int n) {
		// Reads the data of the last loadDataWithBaseURL call and checks that it names gifN.gif.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("src='gif" + n + ".gif'"));
	}

	/** A finger put down on v at (x0, y0), moved to (x1, y1) and lifted. */
	private static void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions) {
			// Only the down event uses (x0, y0); the move and the up both use (x1, y1), with one
			// time stamp for all three.
			boolean down = action == MotionEvent.ACTION_DOWN;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, down ? x0 : x1, down ? y0 : y1, 0));
		}
		TestApp.idle();
	}

	/** The white outline and the resize handle show on the sticker, or neither does. */
	private static void assertControls(View sticker, boolean shown) {
		Bitmap b = shot(sticker);
		// edge is 15 dp in pixels. The pixel just inside it at the left middle must be white when
		// the outline shows, and the pixel edge in from the bottom-right corner must be
		// non-transparent when the handle shows.
		int edge = Math.round(15 * sticker.getResources().getDisplayMetrics().density);
		assertEquals(shown, b.getPixel(edge + 1, b.getHeight() / 2) == Color.WHITE);
		assertEquals(shown, Color.alpha(b.getPixel(b.getWidth() - edge, b.getHeight() - edge)) > 0);
	}
}
