package com.privelia.dormemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.privelia.dormemex.fragment.ChooseFeature_Fragment;
import com.privelia.dormemex.fragment.MainFragmentActivity;
import com.privelia.dormemex.stubs.MediaStoreImages;
import com.syneFen.uiActivity.ResultActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;

/** Runs the app from its start, as a person would, for the tests of each mode. */
public final class TestApp {
	private TestApp() {
	}

	/** AsyncTask work, run by idle() after the main looper's due tasks (the screen is laid out first). */
	private static final ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();

	/**
	 * Registers the MediaStore stand-in, queues AsyncTask work for idle() and starts the launcher
	 * activity on a screen of 720x1280 px.
	 */
	public static MainFragmentActivity start() {
		// the app's static state, as a new process has it (tests share one process)
		MainFragmentActivity.firstTime = MainFragmentActivity.funCamClick = false;
		MainFragmentActivity.emojiClick = MainFragmentActivity.animalfaceClick = false;
		MainFragmentActivity.gifMakerClick = false;
		ChooseFeature_Fragment.FaceFeature = 0;
		ResultActivity.fromGallery = false;
		// Registered under MediaStore's authority so the app's queries and photo()'s inserts reach
		// it.
		Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
		// Cleared so work queued by an earlier test cannot run in this one.
		background.clear();
		// The executor only queues; nothing runs until idle(), so layout comes first.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// 360x640 dp at xhdpi (2x) is 720x1280 px.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class)
				.setup().get();
		// Runs the launcher's startup tasks before the test looks at it.
		idle();
		return activity;
	}

	/** Runs what the main looper has due now and the AsyncTask work that this queues, until all is done. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// A task may post to the looper or queue more tasks; the looper is idled after each, and
		// the loop runs until both are empty.
		for (Runnable task; (task = background.poll()) != null;) {
			task.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the given time pass on the main looper, then idles. */
	public static void pass(long millis) {
		// Advances the clock so delayed posts run; idle() then runs the work they queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	/** Starts the activity that "from" asked for last, as the system would; fails if it asked for another. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each follow needs its own
		// start.
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected a start of " + cls.getSimpleName() + ", got " + intent);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Taps item i of a list as its item click does, then idles. */
	public static void tap(AdapterView<?> list, int i) {
		// A fresh item view from the adapter stands for the tapped child; the id is the position.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	/** Clicks the view with that id in the activity's window, then runs what it posted. */
	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		// Names the missing id instead of failing later on null.
		if (v == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
		idle();
	}

	/**
	 * Writes a w x h PNG photo, left half colour a and right half colour b, under the external
	 * storage and lists it in MediaStore, as a photo on the device would be.
	 */
	public static File photo(String name, int w, int h, int a, int b) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(a);
		// Clipped to the right half so the second fill paints only it; for odd w the right part is
		// wider: w 5 gives a on x 0-1, b on 2-4.
		c.clipRect(w / 2, 0, w, h);
		c.drawColor(b);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues values = new ContentValues();
		// Only the file path is listed.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/** Decodes the one PNG that Save wrote under Insta_Face_Changer; fails unless there is just one. */
	public static Bitmap savedPng() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "Insta_Face_Changer")
				.listFiles();
		// listFiles gives null when the folder is missing or not a directory.
		if (files == null || files.length != 1 || !files[0].getName().endsWith(".png")) {
			throw new AssertionError("expected one PNG in Insta_Face_Changer");
		}
		return BitmapFactory.decodeFile(files[0].getPath());
	}

	/**
	 * Clicks the button while a plain file stands where the external storage's folder would be, so
	 * nothing can be written there: "Image Not Saved" shows and the view "stays" is still shown.
	 */
	public static void saveFails(Activity a, String folder, int button, int stays) throws Exception {
		File block = new File(Environment.getExternalStorageDirectory(), folder);
		// A plain file with the folder's name keeps the folder from being made; it is deleted
		// afterwards so later saves can work.
		block.createNewFile();
		click(a, button);
		assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
		assertNotNull(a.findViewById(stays));
		block.delete();
	}

	/** The view as it draws now. */
	public static Bitmap shot(View v) {
		// The view must be laid out; a zero width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The bitmap that the ImageView with that id shows. */
	public static Bitmap shown(Activity activity, int id) {
		// The drawable must be a BitmapDrawable or the cast fails.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** A photo of two colours, red and blue, 400x600. */
	public static File photo(String name) throws Exception {
		return photo(name, 400, 600, Color.RED, Color.BLUE);
	}
}
