/*
 * Shows camera 0's live preview behind a face image chosen from a horizontal list; capture saves
 * that face as a PNG and then takes a picture with PictureCallback2. The surface callbacks and
 * onResume both call startPreview, which returns early until the camera and the surface holder
 * both exist, so the preview starts on whichever of the two arrives last. onPause stops, releases
 * and nulls the camera, and the capture click uses it without a check, so capture relies on the
 * activity being resumed. The gallery button swaps a fragment into frontLayout over the preview.
 */
package com.syneFen.uiActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormemex.privelia.R;
import com.example.customGallary.CustomGalleryFragment;
import com.privelia.dormemex.HorizontalListView;
import com.syneFen.camera.PictureCallback2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The fun camera: the first camera's preview with the chosen zombie face over it. Capture keeps
 * the face as it lies over the preview (uri) and takes the picture; the gallery button opens the
 * gallery over the preview instead.
 */
public class CameraPreviewTestActivity extends FragmentActivity {
	/**
	 * Static, so it outlives this activity instance; it is set on each capture before takePicture
	 * is called.
	 */
	public static Uri uri;
	/**
	 * Open only between onResume and onPause, null otherwise.
	 */
	Camera camera;
	/**
	 * Holds the live surface, or null after it is destroyed; startPreview checks it.
	 */
	SurfaceHolder holder;
	ImageView face;
	HorizontalListView shapeList;
	ShapeAdapter shapeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_preview);

		SurfaceView preview = new SurfaceView(this);
		((FrameLayout) findViewById(R.id.layout)).addView(preview, 0);
		preview.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				holder = surfaceHolder;
				// The surface can appear after onResume has opened the camera, so the preview is
				// also started from here.
				startPreview();
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
					int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				// Cleared so that a later onResume waits for a new surface instead of using a
				// destroyed one.
				holder = null;
			}
		});

		face = (ImageView) findViewById(R.id.face);
		shapeAdapter = new ShapeAdapter(this);
		// The first face is shown before any list tap.
		face.setImageResource(shapeAdapter.SHAPE_Id[0]);
		shapeList = (HorizontalListView) findViewById(R.id.shapeList);
		shapeList.setAdapter(shapeAdapter);
		shapeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes SHAPE_Id directly, since the adapter lists the faces
				// in that order.
				face.setImageResource(shapeAdapter.SHAPE_Id[position]);
			}
		});

		findViewById(R.id.captureButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The face file is written first, so it exists before takePicture is even
						// called.
						uri = Uri.fromFile(saveFace());
						camera.takePicture(null, null, new PictureCallback2(
								CameraPreviewTestActivity.this));
					}
				});

		findViewById(R.id.gallery).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops the "gallery" entry and returns to the preview.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.frontLayout,
								CustomGalleryFragment.newInstance())
						.addToBackStack("gallery").commit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopened on each resume because onPause releases it; currentCameraId is set to match the
		// id opened.
		camera = Camera.open(0);
		PictureCallback2.currentCameraId = 0;
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopped and released so that the next onResume, or another app, can open the camera.
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		if (camera == null || holder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// A failed setPreviewDisplay leaves the preview unstarted; the error is only printed.
			e.printStackTrace();
		}
	}

	/** The face view as it lies over the preview, transparent around the face, as a PNG file. */
	private File saveFace() {
		// Uses the view's current size, so the view must be laid out: a width or height of 0 makes
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(face.getWidth(), face.getHeight(),
				Bitmap.Config.ARGB_8888);
		face.draw(new Canvas(bmp));
		// The name is fixed, so each capture overwrites the previous face file.
		File file = new File(Environment.getExternalStorageDirectory(),
				"zombie_face.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// On a write error the trace is printed and the same File is still returned.
			e.printStackTrace();
		}
		return file;
	}
}
