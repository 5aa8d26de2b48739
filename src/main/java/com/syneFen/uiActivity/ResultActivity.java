/*
 * Shows a captured or picked photo for editing and saves the composed result as a PNG. A
 * background task decodes, downsamples and rotates the image, then builds the view stack inside
 * centerContainer: an ImageView, a vignette view and, for gallery images, a movable sticker view.
 * Most button handlers dereference these views, so they depend on that task having finished. In
 * the gallery flow the user places a shape and tunes its opacity and feather, and next bakes the
 * stack into a snapshot. Filters and the vignette then read and write the shared bitmaps in
 * UserObject, and save writes a snapshot of the whole container to disk.
 */
package com.syneFen.uiActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.dormemex.privelia.R;
import com.example.jony_filters.Mix_Filters;
import com.syneFen.camera.PictureCallback2;
import com.syneFen.fileUtils.ImageLoadingUtils;
import com.syneFen.fileUtils.UserObject;
import com.privelia.dormemex.CollageViewMaker;
import com.privelia.dormemex.HorizontalListView;
import com.privelia.dormemex.Controller;
import com.privelia.dormemex.util.Snippet2;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import vignettee.java.com.example.alessandro.vignette.ImageViewVignette;

public class ResultActivity extends Activity {
	ImageView resultImage;
	/**
	 * Toolbar buttons and containers. Which of save, next and apply is visible marks the current
	 * editing step, and the apply handler decides what to commit purely from which panel is
	 * visible.
	 */
	RelativeLayout centerContainer, save, next, back, vignetee, centerOfCenter, filter,
			apply;
	LinearLayout faces, opacity, feather;
	HorizontalListView shapeList;
	/**
	 * Screen size in pixels, read once in onCreate; the camera flow uses it as the bounding box
	 * when downsampling the captured photo.
	 */
	private int mW, mH;
	String ROTATE = "";
	HorizontalListView filterList;
	EffectAdapter effectAdapter;
	RelativeLayout vigSeekLayout;
	SeekBar opacitySeek;
	SeekBar featherSeek;
	SeekBar vigIntensity;
	SeekBar vigFeather;
	LinearLayout layoutForCamera, layoutForGallery;
	CollageViewMaker collageSticker;
	private float centerX;
	private float centerY;
	private float scaleX;
	private float scaleY;
	private float angle;
	/**
	 * Opacity slider mapping: alpha = min + progress * step, so the bar runs from 0 to (255 - 50)
	 * / 1 = 205 and alpha runs from 50 to 255; the slider never takes opacity below 50.
	 */
	int step = 1;
	int max = 255;
	int min = 50;
	/**
	 * Untouched source bitmap of the current shape, kept at index 0. Opacity and feather always
	 * rebuild the sticker from this entry, so moving a slider back and forth does not compound
	 * earlier transparency or blur.
	 */
	ArrayList<Bitmap> MBitmapImage = new ArrayList<Bitmap>();
	// *////// Feather *///////
	int tempAlpha;
	/**
	 * Committed sticker opacity, 0 to 255, starting fully opaque. featherTest applies it as its
	 * last step, so a feathered shape keeps the opacity that was applied earlier.
	 */
	int alpha = 255;
	/**
	 * Camera photo with the sticker image merged on top, built in the compression task's
	 * onPostExecute.
	 */
	Bitmap bitmap;
	/**
	 * Latest filter output, or null while no filter has been chosen. The apply and filter handlers
	 * test for null to decide whether the full bitmap must first be seeded from the current
	 * bitmap.
	 */
	Bitmap bitmap2 = null;
	// *Vignetee
	ImageViewVignette vignette;
	/**
	 * Static switch set before this activity starts. It selects between the camera flow (content
	 * URI plus sticker image) and the gallery flow (file path plus shape overlay) in onCreate and
	 * in the compression task, and it is never reset here.
	 */
	public static boolean fromGallery = false;
     RelativeLayout adViewContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestWindowFeature must run before setContentView or the framework throws; the
		// fullscreen flag above can be added at any time.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result);
		WindowManager wm = getWindowManager();
		mW = wm.getDefaultDisplay().getWidth();
		mH = wm.getDefaultDisplay().getHeight();

		effectAdapter = new EffectAdapter(this);

		shapeList = (HorizontalListView) findViewById(R.id.shapeList);
		centerContainer = (RelativeLayout) findViewById(R.id.centerContainer);
		vigSeekLayout = (RelativeLayout) findViewById(R.id.vigSeekLayout);
	
		// **** opacity ****
		opacitySeek = (SeekBar) findViewById(R.id.opacitySeek);
		// With max 255, min 50 and step 1 this is 205; starting at the max gives alpha 255, a
		// fully opaque shape.
		opacitySeek.setMax((max - min) / step);
		opacitySeek.setProgress(opacitySeek.getMax());
		opacitySeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress,
					boolean fromUser) {
				// Worked example: progress 100 gives 50 + 100 * 1 = 150, about 59 percent opacity.
				int Pro = min + (seek.getProgress() * step);

				// The sticker view holds one image at index 0. Its position, scale and rotation
				// are saved so the rebuilt image replaces it in place. This step, like every
				// handler that reads mImages.get(0), assumes a shape is already loaded.
				centerX = collageSticker.mImages.get(0).getCenterX();
				centerY = collageSticker.mImages.get(0).getCenterY();
				scaleX = collageSticker.mImages.get(0).getScaleX();
				scaleY = collageSticker.mImages.get(0).getScaleY();
				angle = collageSticker.mImages.get(0).getAngle();

				collageSticker.mImages.clear();

				// Always derived from the untouched shape in MBitmapImage rather than from the
				// displayed image, so each slider move starts fresh.
				collageSticker.loadImages(getBaseContext(),
						makeTransparent(MBitmapImage.get(0), Pro), centerX,
						centerY, scaleX, scaleY, angle, 0);
				collageSticker.invalidate();
				// Kept aside; only apply turns it into the committed alpha.
				tempAlpha = Pro;

			}
		});

		// *********** Feather***********
		featherSeek = (SeekBar) findViewById(R.id.featherSeek);

		featherSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Same in-place replacement as the opacity slider, but the new image is the
				// feathered shape. Progress is passed directly as the blur radius, with 0 meaning
				// no blur, and featherTest applies the committed alpha on top.
				centerX = collageSticker.mImages.get(0).getCenterX();
				centerY = collageSticker.mImages.get(0).getCenterY();
				scaleX = collageSticker.mImages.get(0).getScaleX();
				scaleY = collageSticker.mImages.get(0).getScaleY();
				angle = collageSticker.mImages.get(0).getAngle();

				collageSticker.mImages.clear();

				collageSticker.loadImages(seekBar.getContext(),
						featherTest(MBitmapImage.get(0), progress), centerX,
						centerY, scaleX, scaleY, angle);
				collageSticker.invalidate();

			}
		});
		// *********** Vignetee **********
		vigIntensity = (SeekBar) findViewById(R.id.vigIntensity);

		vigIntensity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps progress to a signed intensity: 0 gives -100, 50 gives 0 and 100 gives 100.
				// The next button inverts this with (intensity + 100) / 2.
				int value = progress * 2 - 100;
				vignette.setVignetteIntensity(value);

			}
		});

		vigFeather = (SeekBar) findViewById(R.id.vigfeather);

		vigFeather.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is read as hundredths, so 35 gives a feather of 0.35; the next button
				// inverts this by multiplying by 100.
				vignette.setVignetteFeather(progress / 100f);

			}
		});

		// Facess ******* ****

		shapeAdapter = new ShapeAdapter(this);
		shapeList.setAdapter(shapeAdapter);
		shapeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This bitmap goes into the source list. The first-shape branch decodes a second,
				// separate bitmap for the view, so the view and the source never share one object.
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						shapeAdapter.SHAPE_Id[position]);

				// With no sticker yet, the shape loads at the view's default placement. Otherwise
				// the image is swapped while the old center, scale and angle are kept.
				if (collageSticker.mImages.size() == 0) {
					collageSticker.loadImages(getBaseContext(),
							BitmapFactory.decodeResource(getResources(),
									shapeAdapter.SHAPE_Id[position]));
					collageSticker.invalidate();
					MBitmapImage.add(0, b);
				} else {
					centerX = collageSticker.mImages.get(0).getCenterX();
					centerY = collageSticker.mImages.get(0).getCenterY();
					scaleX = collageSticker.mImages.get(0).getScaleX();
					scaleY = collageSticker.mImages.get(0).getScaleY();
					angle = collageSticker.mImages.get(0).getAngle();

					collageSticker.mImages.clear();
					collageSticker.loadImages(view.getContext(), b, centerX,
							centerY, scaleX, scaleY, angle, 0);
					// The source is replaced only when one exists. The list is cleared first so
					// that index 0 holds the new shape.
					if (MBitmapImage.size() > 0) {
						MBitmapImage.clear();
						MBitmapImage.add(0, b);
					}
				}
			}
		});

		// ****** Effects **********

		filterList = (HorizontalListView) findViewById(R.id.filterList);
		filterList.setAdapter(effectAdapter);
		filterList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				// List positions from 7 upward shift by one, so effect index 7 is never requested:
				// position 6 gives 6 and position 7 gives 8. Positions that map to 17 or more skip
				// filtering and leave bitmap2 as it was.
				if (position >= 7) {
					pos = position + 1;
				} else {
					pos = position;
				}

				if (pos < 17) {
					// Each filter runs on a fresh mutable copy of the committed bitmap, so picking
					// one filter after another never stacks them. The result is only previewed and
					// parked as the full bitmap until apply or closing the list commits it.
					bitmap2 = Mix_Filters.getSlumberEffect(UserObject
							.getBitmap().copy(Bitmap.Config.ARGB_8888, true),
							pos);
				}
				resultImage.setImageBitmap(bitmap2);
				UserObject.setFullBitmap(bitmap2);
			}

			private int pos;
		});

		layoutForCamera = (LinearLayout) findViewById(R.id.layoutForCamera);
		layoutForGallery = (LinearLayout) findViewById(R.id.layoutForGallery);

		next = (RelativeLayout) findViewById(R.id.next_layout);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends the gallery shape step: the controls switch to the camera-flow toolbar, and
				// the stacked photo and sticker are captured once from the drawing cache.
				featherSeek.setVisibility(View.INVISIBLE);
				shapeList.setVisibility(View.INVISIBLE);
				opacitySeek.setVisibility(View.INVISIBLE);

				layoutForCamera.setVisibility(View.VISIBLE);
				layoutForGallery.setVisibility(View.INVISIBLE);

				next.setVisibility(View.INVISIBLE);
				save.setVisibility(View.VISIBLE);
				shapeList.setVisibility(View.INVISIBLE);

				// The snapshot is read while the cache is enabled. Each consumer gets its own
				// createBitmap copy, taken before the cache is switched off.
				centerOfCenter.setDrawingCacheEnabled(true);
				centerOfCenter.setDrawingCacheQuality(100);
				UserObject.setBitmap(Bitmap.createBitmap(centerOfCenter
						.getDrawingCache()));
				UserObject.setSecondBitmap(Bitmap.createBitmap(centerOfCenter
						.getDrawingCache()));
				resultImage.setImageBitmap(Bitmap.createBitmap(centerOfCenter
						.getDrawingCache()));
				vignette.setImageBitmap(Bitmap.createBitmap(centerOfCenter
						.getDrawingCache()));
				centerOfCenter.setDrawingCacheEnabled(false);

				// Syncs both vignette sliders to the view's current values through the inverse
				// mappings; for example, intensity 0 gives progress 50 and feather 0.5 gives 50.
				int intensity = vignette.getVignetteIntensity();
				intensity = (intensity + 100) / 2;
				vigIntensity.setProgress(intensity);
				float feather = vignette.getVignetteFeather();
				vigFeather.setProgress((int) (100 * feather));
				// The sticker is now baked into the snapshot, so the live sticker view is hidden.
				collageSticker.setVisibility(View.INVISIBLE);

			}
		});

		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		save = (RelativeLayout) findViewById(R.id.save_layout);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SaveTask().execute();
			}
		});

		apply = (RelativeLayout) findViewById(R.id.apply_layout);
		apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The open panel is inferred from visibility, checked in the order opacity,
				// feather, vignette, with filter as the fallback.
				if (opacitySeek.getVisibility() == View.VISIBLE) {
					alpha = tempAlpha;
					apply.setVisibility(View.INVISIBLE);
					opacitySeek.setVisibility(View.INVISIBLE);
					next.setVisibility(View.VISIBLE);
					Log.d("zzz", "opacity Apply");
				} else if (featherSeek.getVisibility() == View.VISIBLE) {

					// Feather needs no commit, because the sticker already holds the feathered
					// bitmap.
					featherSeek.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
					next.setVisibility(View.VISIBLE);
					Log.d("zzz", "feather Apply");

				} else if (vignette.getVisibility() == View.VISIBLE) {
					Log.d("zzz", "vignette Apply");
					// Renders into a bitmap the size of resultImage, so it needs a laid-out view;
					// createBitmap rejects a zero width or height.
					Bitmap b = Bitmap.createBitmap(resultImage.getWidth(),
							resultImage.getHeight(), Bitmap.Config.ARGB_8888)
							.copy(Bitmap.Config.ARGB_8888, true);
					Canvas c = new Canvas(b);

					// The committed bitmap is drawn through the vignette view's own image matrix
					// so it lines up with what was on screen, and then the vignette is painted
					// over it.
					c.drawBitmap(UserObject.getBitmap(),
							vignette.getImageMatrix(), null);

					vignette.drawVig(c);

					resultImage.setImageBitmap(b);
					// Only the second bitmap receives the vignette. UserObject's main bitmap keeps
					// the pre-vignette image, so applying the vignette again starts from that
					// image.
					UserObject.setSecondBitmap(b);

					resultImage.setVisibility(View.VISIBLE);
					vignette.setVisibility(View.INVISIBLE);

					vigSeekLayout.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
					save.setVisibility(View.VISIBLE);
				} else {
					Log.d("zzz", "filter Apply");
					// Applying Filter....
					if(bitmap2==null){
						// With no filter picked, the full bitmap is seeded from the current one,
						// which makes the commit below a no-op.
						UserObject.setFullBitmap(UserObject.getBitmap());
					}
					// Commits the filtered image as both the working and the second bitmap and
					// hands it to the vignette view, so a later vignette starts from the filtered
					// picture.
					UserObject.setBitmap(UserObject.getFullBitmap());
					UserObject.setSecondBitmap(UserObject.getFullBitmap());
					vignette.setImageBitmap(UserObject.getFullBitmap());
					//out of Filter Menu
					resultImage.setVisibility(View.VISIBLE);
					vignette.setVisibility(View.INVISIBLE);

					vigSeekLayout.setVisibility(View.INVISIBLE);
					filterList.setVisibility(View.INVISIBLE);
					save.setVisibility(View.VISIBLE);
					next.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
				}

			}
		});

		faces = (LinearLayout) findViewById(R.id.faceButton);
		faces.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the shape list. Opening it closes the opacity and feather panels and
				// shows next instead of apply.
				if (shapeList.getVisibility() == View.INVISIBLE) {
					opacitySeek.setVisibility(View.INVISIBLE);
					featherSeek.setVisibility(View.INVISIBLE);
					shapeList.setVisibility(View.VISIBLE);
					apply.setVisibility(View.INVISIBLE);
					next.setVisibility(View.VISIBLE);
				} else {
					shapeList.setVisibility(View.INVISIBLE);
				}

			}
		});

		opacity = (LinearLayout) findViewById(R.id.OpacityButton);
		opacity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the opacity panel. Closing it leaves the sticker as displayed but does
				// not change alpha, which only apply commits.
				if (opacitySeek.getVisibility() == View.VISIBLE) {
					opacitySeek.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
					next.setVisibility(View.VISIBLE);
				}else{
					if (featherSeek.getVisibility() == View.VISIBLE) {
						// Leaving an open feather panel for opacity first resets the sticker to
						// the untouched shape at full alpha 255, dropping the feathering shown in
						// that panel.
						centerX = collageSticker.mImages.get(0).getCenterX();
						centerY = collageSticker.mImages.get(0).getCenterY();
						scaleX = collageSticker.mImages.get(0).getScaleX();
						scaleY = collageSticker.mImages.get(0).getScaleY();
						angle = collageSticker.mImages.get(0).getAngle();
					
						collageSticker.mImages.clear();

						collageSticker.loadImages(getBaseContext(),
								makeTransparent(MBitmapImage.get(0), 255), centerX,
								centerY, scaleX, scaleY, angle, 0);
						collageSticker.invalidate();
					}
					featherSeek.setVisibility(View.INVISIBLE);
					shapeList.setVisibility(View.INVISIBLE);
					opacitySeek.setVisibility(View.VISIBLE);
					apply.setVisibility(View.VISIBLE);
					next.setVisibility(View.INVISIBLE);
				}
			}
		});

		feather = (LinearLayout) findViewById(R.id.featherButton);
		feather.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the opacity button. Closing hides the panel, and switching from an
				// open opacity panel first resets the sticker to the untouched shape at alpha 255.
				if (featherSeek.getVisibility() == View.VISIBLE) {
					featherSeek.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
					next.setVisibility(View.VISIBLE);

				} else {
					if (opacitySeek.getVisibility() == View.VISIBLE) {
						centerX = collageSticker.mImages.get(0).getCenterX();
						centerY = collageSticker.mImages.get(0).getCenterY();
						scaleX = collageSticker.mImages.get(0).getScaleX();
						scaleY = collageSticker.mImages.get(0).getScaleY();
						angle = collageSticker.mImages.get(0).getAngle();

						collageSticker.mImages.clear();

						collageSticker.loadImages(getBaseContext(),
								makeTransparent(MBitmapImage.get(0), 255), centerX,
								centerY, scaleX, scaleY, angle, 0);
						collageSticker.invalidate();
					}
					featherSeek.setVisibility(View.VISIBLE);
					shapeList.setVisibility(View.INVISIBLE);
					opacitySeek.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.VISIBLE);
					next.setVisibility(View.INVISIBLE);
				}
			}
		});

		filter = (RelativeLayout) findViewById(R.id.filterButton);
		filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the filter list hides the vignette view and save, so apply is the way
				// forward. Closing the list commits exactly as apply's filter branch does.
				if (filterList.getVisibility() == View.INVISIBLE) {
					
					save.setVisibility(View.INVISIBLE);
					next.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.VISIBLE);
					vigSeekLayout.setVisibility(View.INVISIBLE);
					vignette.setVisibility(View.INVISIBLE);
					resultImage.setVisibility(View.VISIBLE);
					filterList.setVisibility(View.VISIBLE);

				} else {
					// oUT
					if(bitmap2==null){
						UserObject.setFullBitmap(UserObject.getBitmap());
					}
					
					UserObject.setBitmap(UserObject.getFullBitmap());
					UserObject.setSecondBitmap(UserObject.getFullBitmap());
					vignette.setImageBitmap(UserObject.getFullBitmap());
					filterList.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
					save.setVisibility(View.VISIBLE);
				}

			}
		});

		vignetee = (RelativeLayout) findViewById(R.id.vignetteButton);
		vignetee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening shows the vignette view in place of resultImage, together with its
				// sliders. Closing hides them without drawing anything, which leaves the previous
				// image.
				if (vigSeekLayout.getVisibility() == View.INVISIBLE) {
					save.setVisibility(View.INVISIBLE);
					next.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.VISIBLE);
					vignette.setVisibility(View.VISIBLE);
					resultImage.setVisibility(View.INVISIBLE);
					vigSeekLayout.setVisibility(View.VISIBLE);
					filterList.setVisibility(View.INVISIBLE);
					Log.d("zzz", "If Vignette Invisible");

				} else {
					Log.d("zzz", "If Vignette visible");
					vignette.setVisibility(View.INVISIBLE);
					vigSeekLayout.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
					resultImage.setVisibility(View.VISIBLE);
					save.setVisibility(View.VISIBLE);
				}

			}
		});
		
		// In the camera flow, the captured image is passed in as a content URI and removed from
		// the provider once the background task has read it. The sticker overlay comes from
		// CameraPreviewTestActivity.uri.
		if (fromGallery == false) {
			Intent intent = getIntent();
			// Both getExtras() and the stream extra must be present; if either is missing, these
			// calls fail.
			ROTATE = intent.getExtras().getString("Rotate");
			final Uri img_uri = intent
					.getParcelableExtra(Intent.EXTRA_STREAM);
			// Read here so the task's onPostExecute can decode the overlay from it.
			stickerUri = CameraPreviewTestActivity.uri;
			new ImageCompressionAsyncTask(fromGallery).execute(
					img_uri.toString());
			// The camera flow skips the shape step, so it starts with save visible and the camera
			// toolbar shown.
			save.setVisibility(View.VISIBLE);
			next.setVisibility(View.INVISIBLE);
			layoutForCamera.setVisibility(View.VISIBLE);
			layoutForGallery.setVisibility(View.INVISIBLE);
			shapeList.setVisibility(View.INVISIBLE);
		} else {
			// The gallery flow starts at the shape step: next is shown and save stays hidden until
			// next is pressed.
			imagePath = getIntent().getExtras().getString("ImagePath");
			new ImageCompressionAsyncTask(fromGallery).execute(imagePath);
			save.setVisibility(View.INVISIBLE);
			next.setVisibility(View.VISIBLE);
			layoutForCamera.setVisibility(View.INVISIBLE);
			layoutForGallery.setVisibility(View.VISIBLE);
			shapeList.setVisibility(View.VISIBLE);
		}
		adViewContainer=(RelativeLayout)findViewById(R.id.adViewContainer);
		Controller application = (Controller) getApplication();
		Controller.TrackerName name = Controller.TrackerName.APP_TRACKER;

	}

	
	private String imagePath;
	@Override
	protected void onPause() {

		super.onPause();
	}


	@Override
	protected void onResume() {

		super.onResume();
	}

	
	Bitmap shapeBitmap;
	Bitmap shapebmp;
	ShapeAdapter shapeAdapter;
	Uri stickerUri;

	// ***** Feather ******

	public Bitmap featherTest(Bitmap bmp, int blurValue) {
		// Softens the shape's edges; both names point at the same bitmap. Drawing it on a blank
		// canvas and again with DST_IN keeps the destination scaled by the source alpha, which
		// gives an alpha mask. That mask is blurred, and then the original is masked by the
		// blurred copy with DST_IN, so pixels next to clear areas lose alpha while the interior
		// stays opaque.
		Bitmap fullBmp = bmp;
		Bitmap pngBmp = bmp;

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		Paint paint2 = new Paint();
		paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		Bitmap finalBmp = null;
		Bitmap finalBmp2 = null;
		finalBmp = Bitmap
				.createBitmap(fullBmp.getWidth(), fullBmp.getHeight(),
						Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		finalBmp2 = Bitmap
				.createBitmap(fullBmp.getWidth(), fullBmp.getHeight(),
						Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		Canvas c2 = new Canvas(finalBmp2);
		Canvas c = new Canvas(finalBmp);

		c.drawBitmap(fullBmp, 0, 0, null);
		c.drawBitmap(pngBmp, 0, 0, paint);
		// finalBmp now names the blurred copy; canvas c still targets the unblurred bitmap and is
		// not drawn to again.
		finalBmp = blur(finalBmp, blurValue);
		c2.drawBitmap(fullBmp, 0, 0, null);
		// Worked example: an opaque edge pixel whose blurred mask alpha is about 128 ends at about
		// 255 * 128 / 255 = 128. With radius 0 the mask is the shape's own alpha, so fully opaque
		// and fully clear pixels are unchanged.
		c2.drawBitmap(finalBmp, 0, 0, paint2);

		// Scaled last by the committed alpha; an alpha of 150 turns that 128 into about 75.
		return makeTransparent(finalBmp2, alpha);

	}

	// ***Image Blur..
	@SuppressLint("NewApi")
	public Bitmap blur(Bitmap image, int blurValue) {
		// Returns null for null input and the same object, unblurred, for radius 0. Otherwise a
		// RenderScript Gaussian blur writes into a separate bitmap.
		if (null == image)
			return null;

		Bitmap outputBitmap = Bitmap.createBitmap(image);
		if (blurValue != 0) {
			final RenderScript renderScript = RenderScript
					.create(getBaseContext());
			// U8_4 matches the four 8-bit channels of an ARGB_8888 bitmap.
			Allocation tmpIn = Allocation.createFromBitmap(renderScript,
					image);
			Allocation tmpOut = Allocation.createFromBitmap(renderScript,
					outputBitmap);

			// Intrinsic Gausian blur filter
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(
					renderScript, Element.U8_4(renderScript));
			// ScriptIntrinsicBlur accepts radii above 0 up to 25, so blurValue must stay in that
			// range; 0 is handled by the branch above.
			theIntrinsic.setRadius(blurValue);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			tmpOut.copyTo(outputBitmap);
			// A RenderScript context is created and destroyed on every call.
			renderScript.destroy();
		} else {
			return image;
		}

		return outputBitmap;
	}

	/**
	 * The output takes its size and config from bmp1. bmp2 is drawn at the origin on top, and any
	 * part of it outside bmp1's bounds is clipped. The caller scales the overlay to the photo's
	 * size first so the two align exactly.
	 */
	public static Bitmap mergeBitmap(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, 0, 0, null);

		return bmOverlay;
	}

	// *** OpacityEffect.

	public Bitmap makeTransparent(Bitmap src, int value) {
		// Draws src onto a cleared ARGB_8888 canvas of the same size with the paint's alpha, which
		// scales every pixel's alpha: 255 keeps it, 128 roughly halves it and 0 hides it. The
		// source bitmap is not drawn into.
		int width = src.getWidth();
		int height = src.getHeight();

		// target bitmap
		Bitmap transBitmap = Bitmap.createBitmap(width, height,
				Config.ARGB_8888);

		Canvas canvas = new Canvas(transBitmap);
		canvas.drawARGB(0, 0, 0, 0);

		// config paint
		final Paint paint = new Paint();
		paint.setAlpha(value);

		canvas.drawBitmap(src, 0, 0, paint);

		return transBitmap;
	}

	/**
	 * Builds the container background from a photo off the UI thread while a progress dialog
	 * shows. The drawable is attached only in onPostExecute, because views must be changed on the
	 * UI thread.
	 */
	public class BackgroundAsync extends AsyncTask<Void, Void, Void> {

		Bitmap bm;
		ProgressDialog pd;
		Drawable bg_drawable;

		public BackgroundAsync(Bitmap result) {
			this.bm = result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ResultActivity.this);
			pd.setTitle("Please Wait");
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The result of Snippet2.GetBlurredBitmap, called with 50, is passed through
			// createBitmap and wrapped in a drawable.
			bm = Bitmap
					.createBitmap(Snippet2.GetBlurredBitmap(bm, 50));
			bg_drawable = new BitmapDrawable(bm);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// setBackground needs API 16, which the NewApi suppression covers.
			centerContainer.setBackground(bg_drawable);
			pd.dismiss();
		}
	}

	// Compression AsynTask
	class ImageCompressionAsyncTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Created with the application context, so the helper holds no reference to this activity.
		 */
		private ImageLoadingUtils util = new ImageLoadingUtils(
				getApplicationContext());
		/**
		 * Copied from the static flag at construction; this field shadows the static flag for the
		 * rest of the task.
		 */
		private boolean fromGallery;

		public ImageCompressionAsyncTask(boolean fromGallery) {
			this.fromGallery = fromGallery;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// On an IOException the stack trace is printed and null is delivered to onPostExecute.
			Bitmap mBitmap = null;
			try {
				mBitmap = compressImage(params[0], false);

			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fromGallery == false) {
				getContentResolver().delete(Uri.parse(params[0]), null, null);
			}
			return mBitmap;
		}

		public Bitmap compressImage(String imageUri, boolean secondBitmap)
				throws IOException {
			// A file path is resolved first, because BitmapFactory and ExifInterface both work
			// from a path.
			String filePath = getRealPathFromURI(imageUri);
			Log.e("FILE_PATH", filePath);
			Bitmap scaledBitmap = null;

			BitmapFactory.Options options = new BitmapFactory.Options();

//          by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//          you try the use the bitmap here, you will get null.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

			int actualHeight = options.outHeight;
			int actualWidth = options.outWidth;

			// max height and width of the compressed image: 968x720 for gallery images, the screen size otherwise

			float maxHeight, maxWidth;
			if (fromGallery) {
				maxHeight = 968.0f;
				maxWidth = 720.0f;
			} else {
				maxHeight = mH;
				maxWidth = mW;
			}
			// Worked example for a 3000 x 4000 gallery photo: imgRatio 0.75 exceeds maxRatio 720 /
			// 968 = 0.744, so the width is capped. imgRatio becomes 720 / 3000 = 0.24 and the
			// target is 720 x 960. Images already inside both limits keep their size.
			float imgRatio = (float) actualWidth / actualHeight;
			float maxRatio = maxWidth / maxHeight;

			// width and height values are set maintaining the aspect ratio of the image

			if (actualHeight > maxHeight || actualWidth > maxWidth) {
				// A relatively taller image is bounded by height and a wider one by width; an
				// exact ratio match takes both limits as they are.
				if (imgRatio < maxRatio) {
					imgRatio = maxHeight / actualHeight;
					actualWidth = (int) (imgRatio * actualWidth);
					actualHeight = (int) maxHeight;
				} else if (imgRatio > maxRatio) {
					imgRatio = maxWidth / actualWidth;
					actualHeight = (int) (imgRatio * actualHeight);
					actualWidth = (int) maxWidth;
				} else {
					actualHeight = (int) maxHeight;
					actualWidth = (int) maxWidth;

				}
			}

			// setting inSampleSize value allows to load a scaled down version of the original image

			options.inSampleSize = util.calculateInSampleSize(options,
					actualWidth, actualHeight);

			// inJustDecodeBounds set to false to load the actual bitmap
			options.inJustDecodeBounds = false;

			// this options allow android to claim the bitmap memory if it runs low on memory
			options.inDither = false;
			// inPurgeable and inInputShareable are deprecated flags that newer platforms ignore.
			// inTempStorage gives the decoder a 16 KB scratch buffer.
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inTempStorage = new byte[16 * 1024];

			try {
				//  load the bitmap from its path
				bmp = BitmapFactory.decodeFile(filePath, options);
			} catch (OutOfMemoryError exception) {
				exception.printStackTrace();

			}
			try {
				// The target has the exact computed size, because inSampleSize can only shrink by
				// whole-number factors.
				scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError exception) {
				exception.printStackTrace();
			}

			// After the full decode, outWidth and outHeight describe the sampled bitmap, so these
			// ratios finish the scaling. Continuing the example, a 1500 x 2000 decode gives 0.48
			// on both axes.
			float ratioX = actualWidth / (float) options.outWidth;
			float ratioY = actualHeight / (float) options.outHeight;
			float middleX = actualWidth / 2.0f;
			float middleY = actualHeight / 2.0f;

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

			Canvas canvas = new Canvas(scaledBitmap);
			canvas.setMatrix(scaleMatrix);
			// The bitmap is drawn centered on the middle point and the matrix scales about that
			// point, so it fills the target. In the example, the left edge at 360 - 750 = -390
			// maps to 360 + (-390 - 360) * 0.48 = 0.
			canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY
					- bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

			// check the rotation of the image and display it properly
			ExifInterface exif = new ExifInterface(filePath);

			// Gallery images follow the EXIF orientation tag: 6, 3 and 8 mean rotate by 90, 180
			// and 270 degrees, and any other value leaves the image as stored.
			int orientation = exif.getAttributeInt("Orientation", 0);
			Matrix matrix = new Matrix();

			if (fromGallery) {
				if (orientation == 6) {
					matrix.postRotate(90);
					Log.d("EXIF", "Exif: " + orientation);
				} else if (orientation == 3) {
					matrix.postRotate(180);
					Log.d("EXIF", "Exif: " + orientation);
				} else if (orientation == 8) {
					matrix.postRotate(270);
					Log.d("EXIF", "Exif: " + orientation);
				}
			} else {
				// Camera captures ignore EXIF and rotate by PictureCallback2.currentCameraId. Id 0
				// turns 90 degrees. Id 1 turns 270 degrees unless secondBitmap is set, as it is
				// when the sticker is decoded. Other ids get no rotation.
				if (PictureCallback2.currentCameraId == 0) {

					matrix.postRotate(90);
				} else if (PictureCallback2.currentCameraId == 1) {

					if (secondBitmap == false) {
						matrix.postRotate(270);
					}
				}
			}
			// The matrix is applied with filtering over the whole bitmap, which swaps width and
			// height for 90 and 270 degrees.
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
					scaledBitmap.getWidth(), scaledBitmap.getHeight(),
					matrix, true);

			return scaledBitmap;
		}

		// get absolute path of imageURI by performing dummy query on mediaStore

		private String getRealPathFromURI(String contentURI) {
			// Queries the URI and reads the DATA column of its first row. Without a cursor, the
			// URI's own path is returned, which for a plain file path is that path.
			Uri contentUri = Uri.parse(contentURI);
			Cursor cursor = getContentResolver().query(contentUri, null, null,
					null, null);
			if (cursor == null) {
				return contentUri.getPath();
			} else {
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				String path = cursor.getString(idx);
				cursor.close();
				return path;
			}
		}

		/**
		 * Scales an image to fit inside imgWidth x imgHeight while keeping its aspect ratio. The
		 * smaller of the two factors is applied to both axes, and a factor of exactly 0 falls back
		 * to 1. Example: 2000 x 1000 into 500 x 500 gives factors 0.25 and 0.5, so 0.25 yields 500
		 * x 250. Smaller images are enlarged the same way.
		 */
		public Bitmap setBitmapInImageView(Bitmap selectedImage, float imgWidth,
				float imgHeight) {
			float scaleWidth, scaleHeight;

			// resize the image to match the imageview size

			if (selectedImage.getHeight() > imgHeight
					&& selectedImage.getWidth() > imgWidth) {

				scaleWidth = 1f / (selectedImage.getWidth() / imgWidth);
				scaleHeight = 1f / (selectedImage.getHeight() / imgHeight);

			} else {

				scaleWidth = imgWidth / selectedImage.getWidth();
				scaleHeight = imgHeight / selectedImage.getHeight();

			}

			Matrix matrix = new Matrix();

			if (scaleWidth < scaleHeight) {

				if (scaleWidth == 0)
					scaleWidth = 1.0f;

				matrix.setScale(scaleWidth, scaleWidth);

			} else {

				if (scaleHeight == 0)
					scaleHeight = 1.0f;

				matrix.setScale(scaleHeight, scaleHeight);

			}

			return Bitmap.createBitmap(selectedImage, 0, 0,
					selectedImage.getWidth(), selectedImage.getHeight(),
					matrix, true);

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The view stack is created here rather than in onCreate, so handlers that touch
			// resultImage, vignette or centerOfCenter rely on this having run.
			if (fromGallery == false) {
				try {

					centerOfCenter = new RelativeLayout(getBaseContext());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					resultImage = new ImageView(getBaseContext());
					vignette = new ImageViewVignette(getBaseContext());
					centerOfCenter.setLayoutParams(layoutParams);
					// The container background is produced from the photo by a separate task.
					new BackgroundAsync(result).execute();
					centerContainer.addView(centerOfCenter);

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					resultImage.setLayoutParams(lp);
					vignette.setLayoutParams(lp);
					centerOfCenter.addView(resultImage);
					centerOfCenter.addView(vignette);
					// The sticker is decoded with the same routine on the UI thread, passing true
					// so it skips the 270-degree turn used for camera id 1. For id 0 it is
					// additionally turned 270 degrees here.
					shapeBitmap = Bitmap.createBitmap(
							compressImage(stickerUri.toString(), true)).copy(
							Bitmap.Config.ARGB_8888, true);
					if (PictureCallback2.currentCameraId == 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(270);
						shapeBitmap = Bitmap.createBitmap(shapeBitmap, 0, 0,
								shapeBitmap.getWidth(), shapeBitmap.getHeight(),
								matrix, true);

					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Stretched to the photo's exact size so mergeBitmap lays it over the whole
				// picture.
				shapeBitmap = Bitmap.createScaledBitmap(shapeBitmap,
						result.getWidth(), result.getHeight(), true).copy(
						Bitmap.Config.ARGB_8888, true);
				if (PictureCallback2.currentCameraId == 1) {
					Matrix flipHorizontalMatrix = new Matrix();
					// Horizontal mirror: scaling x by -1 flips around x = 0, and translating by
					// the width moves the result back into view.
					flipHorizontalMatrix.setScale(-1, 1);
					flipHorizontalMatrix.postTranslate(shapeBitmap.getWidth(),
							0);
					shapeBitmap = Bitmap.createBitmap(shapeBitmap, 0, 0,
							shapeBitmap.getWidth(), shapeBitmap.getHeight(),
							flipHorizontalMatrix, true);
					shapeBitmap = Bitmap.createScaledBitmap(shapeBitmap,
							shapeBitmap.getWidth(), shapeBitmap.getHeight(),
							true);
				}

				bitmap = mergeBitmap(result, shapeBitmap);
				resultImage.setImageBitmap(bitmap);
				// The hidden vignette view is given the same merged picture ahead of the vignette
				// panel opening.
				vignette.setDisplayType(DisplayType.FIT_TO_SCREEN);
				vignette.setImageBitmap(bitmap);
				vignette.setVisibility(View.INVISIBLE);

				// UserObject receives a mutable copy, so later canvas work on it does not draw
				// into the displayed bitmap.
				UserObject.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
			} else {
				centerOfCenter = new RelativeLayout(getBaseContext());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				resultImage = new ImageView(getBaseContext());
				vignette = new ImageViewVignette(getBaseContext());
				collageSticker = new CollageViewMaker(getBaseContext());
				centerOfCenter.setLayoutParams(layoutParams);
				centerContainer.addView(centerOfCenter);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				resultImage.setLayoutParams(lp);
				resultImage.setImageBitmap(result);
				new BackgroundAsync(result).execute();
				centerOfCenter.addView(resultImage);

				RelativeLayout.LayoutParams imageSizeParams = new RelativeLayout.LayoutParams(
						result.getWidth(), result.getHeight());
				imageSizeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				vignette.setLayoutParams(lp);
				collageSticker.setLayoutParams(lp);

				centerOfCenter.addView(vignette);
				// Added last, so the sticker draws above both the photo and the vignette view.
				centerOfCenter.addView(collageSticker);
				vignette.setDisplayType(DisplayType.FIT_IF_BIGGER);
				vignette.setImageBitmap(result);

				vignette.setVisibility(View.INVISIBLE);
				shapebmp = BitmapFactory
						.decodeResource(getResources(),
								shapeAdapter.SHAPE_Id[0]).copy(
								Bitmap.Config.ARGB_8888, true);
				// The first shape is placed at the container's center at scale 1.5 and recorded in
				// MBitmapImage as its untouched source, which the opacity and feather sliders read
				// at index 0.
				collageSticker.loadImages(ResultActivity.this, shapebmp,
						centerContainer.getWidth() / 2,
						centerContainer.getHeight() / 2, 1.5f, 1.5f, 0);
				MBitmapImage.add(shapebmp);
				UserObject
						.setBitmap(result.copy(Bitmap.Config.ARGB_8888, true));
			}
			
		}
	}

	/**
	 * Saves the composed screen. The snapshot is taken in onPreExecute on the UI thread and
	 * written as a PNG in the background, and on success NewActivity opens.
	 */
	class SaveTask extends AsyncTask<Void, String, String> {
		private ProgressDialog dialog;
		/**
		 * Set from compress's return value; it decides which message is shown and whether the next
		 * screen opens.
		 */
		boolean isSaved = false;
		Bitmap bmp = null;
		boolean isShare = true;
		String fileName = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(ResultActivity.this, "Please Wait",
					"Saving Your Picture", false);

			try {

				centerContainer.setDrawingCacheEnabled(true);
				centerContainer.setDrawingCacheQuality(1024 * 1024);
				// Copied so the bitmap outlives the cache being disabled right after; on any
				// failure bmp stays null.
				bmp = centerContainer.getDrawingCache().copy(
						Bitmap.Config.ARGB_8888, true);
				centerContainer.setDrawingCacheEnabled(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			FileOutputStream out = null;

			// Target folder on external storage, created when missing.
			File file = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/Insta_Face_Changer");
			if (!file.exists()) {
				file.mkdirs();
			}

			try {
				// Names use the current time down to the second, so two saves within the same
				// second produce the same name and the later one overwrites the earlier.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				Date now = new Date();
				fileName = file.getAbsolutePath() + "/"
						+ formatter.format(now) + ".png";
				Log.e("file Name", fileName);

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				out = new FileOutputStream(fileName);
				// PNG is lossless, so the quality argument of 100 has no effect.
				isSaved = bmp
						.compress(Bitmap.CompressFormat.PNG, 100, out);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Close errors are swallowed, including the case where the stream was never
				// opened.
				try {
					out.close();
				} catch (Throwable ignore) {
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			dialog.dismiss();
			// The file is re-read from disk; when the save failed the decode yields null, and the
			// screen stays with a message instead of opening the next one.
			Bitmap SavedBitmap=BitmapFactory.decodeFile(fileName);
			UserObject.setBitmapForSaving(SavedBitmap);
			if (isSaved) {
				
				Toast.makeText(ResultActivity.this, "Image Successful Saved",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ResultActivity.this, "Image Not Saved",
						Toast.LENGTH_SHORT).show();
				return;
			}
				// Reached only after a successful save.
				Intent i = new Intent(ResultActivity.this, NewActivity.class);
					startActivity(i);
			
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key acts like the back button: the activity just finishes.
		finish();
	}

}
