/*
 * Builds a photo editing screen where a sticker from a horizontal list is placed over the photo
 * and can be faded, feathered or erased, while the photo itself can take a colour filter and a
 * vignette. A save snapshots the whole composition to a PNG file. The photo comes from UserObject,
 * and a blurred copy built on a background task becomes the background behind it. Four stacked
 * views are built at startup: photo, sticker collage, vignette and eraser. Every sticker tool
 * follows one rule: mImageArray holds the committed sticker at index 0, and each preview rebuilds
 * the collage's single image from it while keeping the current center, scale and angle. Tool
 * buttons toggle their controls by visibility, the next and back buttons swap between the
 * mainOptions and moreOptions bars, and apply commits whichever tool Current_Feature names.
 */
package com.privelia.dormemex.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dormemex.privelia.R;
import com.example.jony_filters.Mix_Filters;
import com.syneFen.uiActivity.EffectAdapter;
import com.privelia.dormemex.AnimalStickerAdapter;
import com.privelia.dormemex.CollageViewMaker;
import com.privelia.dormemex.Controller;
import com.privelia.dormemex.HorizontalListView;
import com.privelia.dormemex.util.ImageList;
import com.privelia.dormemex.util.Snippet2;
import com.privelia.dormemex.util.UserObject;
import com.privelia.dormemex.view.EraserView;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import vignettee.java.com.example.alessandro.vignette.ImageViewVignette;

public class FaceBlendFragmentNew extends Fragment implements
		View.OnClickListener {

	View view;


	AnimalStickerAdapter faceAdapter;
	HorizontalListView animalHorizontalList;
	ImageView image;
	CollageViewMaker collage;
	/**
	 * The opacity slider maps progress to an alpha as min + progress * step, so with step 1 and
	 * min 50 a progress of 0 gives 50 and a progress of 120 gives 170.
	 */
	int step = 1;
	int max = 255;
	int min = 50;

	/**
	 * Original photo from UserObject; back and an unfiltered apply restore the display to it.
	 */
	Bitmap mainImageBmp;
	/**
	 * Photo as committed by filter and vignette apply; the filter and vignette tools start from it
	 * rather than from the original.
	 */
	private Bitmap updatedBitmap;
	/**
	 * Alpha last previewed by the opacity slider, held until apply copies it into alpha.
	 */
	private int tempAlpha;

	/**
	 * Blurred background that matches updatedBitmap; it starts as the same object as bluredBitmap
	 * and is replaced when a filter is applied.
	 */
	private Bitmap updatedBlurBitmap;
	/**
	 * Blurred copy of the original photo, null until BackgroundAsync has finished its background
	 * work; the filter list copies it, so it must be set before a filter is picked.
	 */
	Bitmap bluredBitmap;

	LinearLayout mainOptions;
	LinearLayout moreOptions;
	RelativeLayout vignetteSeekLayout;

	RelativeLayout faces;
	RelativeLayout opacity, eraser, feather, filter, vignettee;
	public final int OPACITY_CURRENT = 2;
	public final int FEATHER_CURRENT = 3;
	public final int ERASER_CURRENT = 4;
	public final int FILTER_CURRENT = 5;
	public final int VIGNETTE_CURRENT = 6;
	/**
	 * Holds one of the *_CURRENT constants and tells apply which tool to commit; it is set when a
	 * tool is opened, and the filter and vignette buttons also set it when they hide their tool.
	 */
	int Current_Feature;

	RelativeLayout back, next, save, apply, undo, redo;

	SeekBar opacitySeekbar, featherSeek, eraserWidthSeekbar, vigFeather,
			vigIntensity;

	/**
	 * Static, so it is shared by every instance: true while mainOptions is shown and false after
	 * next has moved to moreOptions.
	 */
	public static boolean backCheck = true;
	ImageView help_button;
	ImageView help_image;

	RelativeLayout centerContainer, centerOfCenter;

	/**
	 * Committed sticker, always read at index 0 by the slider previews; picking a face, feather
	 * apply and eraser apply replace its contents.
	 */
	ArrayList<Bitmap> mImageArray = new ArrayList<Bitmap>();
	EraserView eraserView;
	/**
	 * Committed sticker opacity, applied only inside featherTest; the opacity preview itself works
	 * from the index 0 sticker and tempAlpha.
	 */
	private int alpha = 255;
	/**
	 * Filtered photo and filtered blurred background from the last filter pick, kept as a preview
	 * until apply copies them into updatedBitmap and updatedBlurBitmap.
	 */
	private Bitmap bitmap2 = null;
	private Bitmap bluredBitmap2 = null;

	/**
	 * Scratch copy of the sticker's placement, read from the collage just before its image list is
	 * cleared so the rebuilt image lands in the same spot.
	 */
	float centerX, centerY, scaleX, scaleY, angle;
	EffectAdapter effectAdapter;
	ImageViewVignette vignette;
	HorizontalListView filterList;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_face_blend, container, false);
		faceAdapter = new AnimalStickerAdapter(view.getContext());
		effectAdapter = new EffectAdapter(view.getContext());
		help_button = (ImageView) view.findViewById(R.id.help_button);
		help_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				help_image.setVisibility(View.VISIBLE);
			}
		});

		help_image = (ImageView) view.findViewById(R.id.help_image);
		help_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				help_image.setVisibility(View.GONE);
			}
		});

		// Both fields start as the same bitmap object; updatedBitmap is later replaced, not
		// modified, by filter and vignette apply.
		mainImageBmp = UserObject.getBitmap();
		updatedBitmap = UserObject.getBitmap();

		mainOptions = (LinearLayout) view.findViewById(R.id.mainOptions);
		moreOptions = (LinearLayout) view.findViewById(R.id.moreOptions);

		vignetteSeekLayout = (RelativeLayout) view.findViewById(R.id.vignetteSeekLayout);

		centerContainer = (RelativeLayout) view
				.findViewById(R.id.centerContainer);

		faces = (RelativeLayout) view.findViewById(R.id.faces);
		opacity = (RelativeLayout) view.findViewById(R.id.opacity);
		eraser = (RelativeLayout) view.findViewById(R.id.eraser);
		feather = (RelativeLayout) view.findViewById(R.id.feather);
		filter = (RelativeLayout) view.findViewById(R.id.filter);
		vignettee = (RelativeLayout) view.findViewById(R.id.vignettee);

		back = (RelativeLayout) view.findViewById(R.id.back);
		next = (RelativeLayout) view.findViewById(R.id.next);
		save = (RelativeLayout) view.findViewById(R.id.save);
		apply = (RelativeLayout) view.findViewById(R.id.apply);
		undo = (RelativeLayout) view.findViewById(R.id.undo);
		redo = (RelativeLayout) view.findViewById(R.id.redo);

		faces.setOnClickListener(this);
		opacity.setOnClickListener(this);
		eraser.setOnClickListener(this);
		feather.setOnClickListener(this);
		filter.setOnClickListener(this);
		vignettee.setOnClickListener(this);

		back.setOnClickListener(this);
		next.setOnClickListener(this);
		save.setOnClickListener(this);
		apply.setOnClickListener(this);
		undo.setOnClickListener(this);
		redo.setOnClickListener(this);

		// Must run before the next line, because it creates the image view and the other overlay
		// views that the rest of this method and the listeners use.
		setViewParameters1();
		image.setImageBitmap(updatedBitmap);

		// The blur runs off the UI thread; until it finishes, bluredBitmap and updatedBlurBitmap
		// are still null.
		new BackgroundAsync().execute();

		featherSeek = (SeekBar) view.findViewById(R.id.featherSeekbar);
		featherSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Each feather step rebuilds the sticker from the committed copy at index 0, so
				// blur does not pile up across slider moves; it needs a sticker already on the
				// collage and in mImageArray.
				centerX = collage.mImages.get(0).getCenterX();
				centerY = collage.mImages.get(0).getCenterY();
				scaleX = collage.mImages.get(0).getScaleX();
				scaleY = collage.mImages.get(0).getScaleY();
				angle = collage.mImages.get(0).getAngle();

				collage.mImages.clear();

				// The result also carries the committed alpha, because featherTest ends with
				// makeTransparent(…, alpha).
				collage.loadImages(view.getContext(),
						featherTest(mImageArray.get(0), progress), centerX,
						centerY, scaleX, scaleY, angle);
				collage.invalidate();
			}
		});

		opacitySeekbar = (SeekBar) view.findViewById(R.id.opacitySeekbar);
		opacitySeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// For example, a progress of 30 gives an alpha of 80, which is kept in
						// tempAlpha below so apply can commit it.
						int Pro = min + seekBar.getProgress() * step;

						centerX = collage.mImages.get(0).getCenterX();
						centerY = collage.mImages.get(0).getCenterY();
						scaleX = collage.mImages.get(0).getScaleX();
						scaleY = collage.mImages.get(0).getScaleY();
						angle = collage.mImages.get(0).getAngle();

						collage.mImages.clear();
						// The preview always fades the committed sticker, not the last preview, so
						// moving the slider back raises the opacity again.
						collage.loadImages(getContext(),
								makeTransparent(mImageArray.get(0), Pro),
								centerX, centerY, scaleX, scaleY, angle, 0);
						collage.invalidate();
						tempAlpha = Pro;
					}
				});

		eraserWidthSeekbar = (SeekBar) view
				.findViewById(R.id.eraserWidthSeekbar);
		eraserWidthSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						eraserView.setEraserWidth(progress);
					}
				});

		vigFeather = (SeekBar) view.findViewById(R.id.vigfeather);
		vigFeather.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The slider progress is scaled to a fraction, so 40 becomes 0.4.
				vignette.setVignetteFeather((float) progress / 100f);

			}
		});
		vigIntensity = (SeekBar) view.findViewById(R.id.vigIntensity);
		vigIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The slider progress is centered on zero: 0 gives -100, 50 gives 0 and 100 gives
				// 100.
				int value = progress * 2 - 100;
				vignette.setVignetteIntensity(value);

			}
		});

		animalHorizontalList = (HorizontalListView) view
				.findViewById(R.id.faceList);
		animalHorizontalList.setAdapter(faceAdapter);
		animalHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The list position indexes ImageList.stickerImage directly, so it must be below
				// that array's length.
				Bitmap b = BitmapFactory.decodeResource(getResources(),
						ImageList.stickerImage[position]);

				b = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(),
						true);

				// The first sticker is placed at the photo view's center with scale 1 and angle 0;
				// a later pick swaps the bitmap but keeps the current placement.
				if (collage.mImages.size() == 0) {

					collage.loadImages(view.getContext(), b,
							image.getWidth() / 2, image.getHeight() / 2, 1,
							1, 0);
					collage.invalidate();
					mImageArray.add(b);
				} else {

					centerX = collage.mImages.get(0).getCenterX();
					centerY = collage.mImages.get(0).getCenterY();
					scaleX = collage.mImages.get(0).getScaleX();
					scaleY = collage.mImages.get(0).getScaleY();
					angle = collage.mImages.get(0).getAngle();

					collage.mImages.clear();

					collage.loadImages(view.getContext(), b, centerX, centerY,
							scaleX, scaleY, angle);

					collage.invalidate();
					mImageArray.clear();
					mImageArray.add(b);

				}

			}
		});

		filterList = (HorizontalListView) view.findViewById(R.id.filterList);

		filterList.setAdapter(effectAdapter);
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private int pos;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 7 and above are shifted up by one, so filter number 7 is never
				// requested: position 6 gives 6, position 7 gives 8 and position 15 gives 16.
				if (position >= 7)
					pos = position + 1;
				else
					pos = position;

				// Only filter numbers below 17 are computed; for a higher one bitmap2 and
				// bluredBitmap2 keep the previous pick's bitmaps. Both inputs are copied to
				// mutable ARGB_8888 bitmaps first, so the original photo and its blurred copy stay
				// as they were.
				if (pos < 17) {
					bitmap2 = Mix_Filters.getSlumberEffect(
							mainImageBmp.copy(Bitmap.Config.ARGB_8888, true),
							pos);
					bluredBitmap2 = Mix_Filters.getSlumberEffect(
							bluredBitmap.copy(Bitmap.Config.ARGB_8888, true),
							pos);
				}

				// This shows only a preview, built from the original photo rather than
				// updatedBitmap; nothing is committed until apply runs with FILTER_CURRENT.
				image.setImageBitmap(bitmap2);

				Drawable bg_drawable = new BitmapDrawable(bluredBitmap2);
				centerContainer.setBackground(bg_drawable);
			}
		});

		Controller application = (Controller) getActivity()
				.getApplication();
		Controller.TrackerName name = Controller.TrackerName.APP_TRACKER;

		return view;
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of src, cleared to fully transparent and then drawn
	 * with src at paint alpha value, so each pixel's alpha is scaled by value/255. With value 255
	 * the result is an unchanged copy, and with 128 a pixel at alpha 200 ends near 100.
	 */
	public Bitmap makeTransparent(Bitmap src, int value) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap transBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(transBitmap);
		canvas.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setAlpha(value);
		canvas.drawBitmap(src, 0, 0, paint);
		return transBitmap;
	}

	/**
	 * Softens the sticker's edges in two passes. First, drawing the bitmap onto itself with DST_IN
	 * multiplies its alpha by itself, and that result is blurred. Then the sharp sticker is drawn
	 * again and masked with DST_IN by the blurred copy, so its colours stay while its alpha
	 * follows the blurred mask: an edge pixel at 255 whose blurred alpha is 128 ends near 128.
	 * Last, the committed alpha is applied, and with alpha 200 that pixel ends near 100.
	 */
	public Bitmap featherTest(Bitmap bmp, int blurValue) {
		Bitmap fullBmp = bmp;
		Bitmap pngBmp = bmp;

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		Paint paint2 = new Paint();
		paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		Bitmap finalBmp = Bitmap
				.createBitmap(fullBmp.getWidth(), fullBmp.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);

		Bitmap finalBmp2 = Bitmap
				.createBitmap(fullBmp.getWidth(), fullBmp.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		Canvas c2 = new Canvas(finalBmp2);
		Canvas c = new Canvas(finalBmp);
		// With no paint this draw copies the sticker, and the DST_IN draw after it keeps the
		// destination scaled by the source alpha.
		c.drawBitmap(fullBmp, 0, 0, null);
		c.drawBitmap(pngBmp, 0, 0, paint);
		// The blurred bitmap replaces finalBmp, but c still draws into the unblurred bitmap, so
		// only the returned bitmap is used from here on.
		finalBmp = blur(finalBmp, blurValue);
		c2.drawBitmap(fullBmp, 0, 0, null);
		c2.drawBitmap(finalBmp, 0, 0, paint2);

		return makeTransparent(finalBmp2, alpha);
	}

	/**
	 * Builds its mask from two bundled drawables, scaling the second to the first's size, and uses
	 * DST_OUT instead of DST_IN. Each pass therefore removes where the mask is opaque, and the
	 * result is the first drawable with the blurred mask's shape cut out, softened by blurValue
	 * and faded by alpha.
	 */
	public Bitmap featherTest2(Bitmap bmp, int blurValue) {
		Bitmap fullBmp = BitmapFactory.decodeResource(getResources(),
				com.example.testsdk.R.drawable.icn);
		Bitmap pngBmp = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(getResources(),
						com.example.testsdk.R.drawable.iconlc),
				fullBmp.getWidth(), fullBmp.getHeight(), true);

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		Paint paint2 = new Paint();
		paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		Bitmap finalBmp = Bitmap
				.createBitmap(fullBmp.getWidth(), fullBmp.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);

		Bitmap finalBmp2 = Bitmap
				.createBitmap(fullBmp.getWidth(), fullBmp.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		Canvas c2 = new Canvas(finalBmp2);
		Canvas c = new Canvas(finalBmp);
		c.drawBitmap(fullBmp, 0, 0, null);
		c.drawBitmap(pngBmp, 0, 0, paint);
		finalBmp = blur(finalBmp, blurValue);
		c2.drawBitmap(fullBmp, 0, 0, null);
		c2.drawBitmap(finalBmp, 0, 0, paint2);

		return makeTransparent(finalBmp2, alpha);
	}

	/**
	 * Applies the RenderScript Gaussian blur intrinsic, which accepts a radius above 0 and up to
	 * 25. A blurValue of 0 skips the blur and returns the input bitmap itself, and a null input
	 * returns null.
	 */
	@SuppressLint("NewApi")
	public Bitmap blur(Bitmap image, int blurValue) {

		if (null == image)
			return null;

		// Output bitmap the size of the input; the blur writes into it through tmpOut and copyTo.
		Bitmap outputBitmap = Bitmap.createBitmap(image);
		if (blurValue != 0) {
			// A new RenderScript context is created on every call, and destroyed once the result
			// is copied out. The slider handler calls this for every progress change.
			final RenderScript renderScript = RenderScript.create(view
					.getContext());
			Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
			Allocation tmpOut = Allocation.createFromBitmap(renderScript,
					outputBitmap);

			// Intrinsic Gausian blur filter
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(
					renderScript, Element.U8_4(renderScript));

			theIntrinsic.setRadius(blurValue);
			theIntrinsic.setInput(tmpIn);

			theIntrinsic.forEach(tmpOut);
			tmpOut.copyTo(outputBitmap);
			renderScript.destroy();
		} else {
			outputBitmap = image;
		}

		return outputBitmap;
	}

	/**
	 * Builds a wrap-content holder centered in centerContainer and stacks four match-parent views
	 * in it. Children added later are drawn above earlier ones, so the eraser view sits on top of
	 * the vignette, then the sticker collage, then the photo. The eraser and vignette views start
	 * hidden.
	 */
	public void setViewParameters1() {

		centerOfCenter = new RelativeLayout(view.getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		image = new ImageView(view.getContext());
		collage = new CollageViewMaker(view.getContext());
		eraserView = new EraserView(view.getContext());
		vignette = new ImageViewVignette(view.getContext());

		centerOfCenter.setLayoutParams(layoutParams);

		centerContainer.addView(centerOfCenter);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		image.setLayoutParams(lp);
		collage.setLayoutParams(lp);
		eraserView.setLayoutParams(lp);
		vignette.setLayoutParams(lp);

		centerOfCenter.addView(image);
		centerOfCenter.addView(collage);
		centerOfCenter.addView(vignette);
		centerOfCenter.addView(eraserView);

		eraserView.setVisibility(View.INVISIBLE);
		vignette.setVisibility(View.INVISIBLE);
	}

	/**
	 * Saves the visible composition as a PNG. The snapshot is taken on the UI thread before the
	 * task starts, the file is written in the background, and the result is shown and handed on
	 * afterwards.
	 */
	class SaveTask extends AsyncTask<Void, String, String> {

		private ProgressDialog dialog;
		boolean isSaved = false;
		Bitmap bmp = null;
		boolean isShare = true;
		String fileName = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is not cancelable, because the fourth argument is false.
			dialog = ProgressDialog.show(getContext(), "Please Wait",
					"Saving Your Picture", false);
			try {
				centerContainer.setDrawingCacheEnabled(true);
				centerContainer.setDrawingCacheQuality(1048576);
				// The drawing cache is copied into a mutable bitmap before the cache is turned
				// off, so bmp stays valid after the cache is released. If this step throws, bmp
				// stays null and the compress below fails, leaving isSaved false.
				bmp = centerContainer.getDrawingCache().copy(
						Bitmap.Config.ARGB_8888, true);
				centerContainer.setDrawingCacheEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			// Files go to a fixed folder at the top of external storage, which is created on first
			// use.
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/Insta_Face_Changer");
			if (!file.exists())
				file.mkdirs();

			try {
				// The name comes from the current time down to the second, so two saves within the
				// same second write the same file.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				Date now = new Date();
				fileName = file.getAbsolutePath() + "/" + formatter.format(now)
						+ ".png";

				Log.e("file Name", fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			FileOutputStream out = null;
			try {

				out = new FileOutputStream(fileName);
				// PNG is lossless, so the quality argument of 100 does not change the output;
				// isSaved is true only when compress reports success.
				isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// If the stream was never opened, out is null and the exception is swallowed
					// here along with any close failure.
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
			// The saved file is decoded back and handed on, so the next screen shows what was
			// actually written. If nothing was written, the screen stays with a message.
			Bitmap SavedBitmap = BitmapFactory.decodeFile(fileName);
			com.syneFen.fileUtils.UserObject.setBitmapForSaving(SavedBitmap);

			if (isSaved) {
				Toast.makeText(getContext(), "Image Successful Saved",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "Image Not Saved",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// After a successful save, this screen is replaced by SaveFragment and the change is
			// pushed on the back stack, so back returns to the editor.
			MainFragmentActivity fca = (MainFragmentActivity) getActivity();
			fca.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, new SaveFragment())
					.addToBackStack("tag").commit();
		}

	}

	/**
	 * Hides the sticker list, the three sticker sliders, the collage and the eraser view, but not
	 * the filter list or the vignette controls; callers show the collage again when the sticker
	 * should stay visible.
	 */
	public void setAllToolInvisible() {
		animalHorizontalList.setVisibility(View.INVISIBLE);
		opacitySeekbar.setVisibility(View.INVISIBLE);
		featherSeek.setVisibility(View.INVISIBLE);
		eraserWidthSeekbar.setVisibility(View.INVISIBLE);
		collage.setVisibility(View.INVISIBLE);
		eraserView.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			// While moreOptions is shown, back returns to mainOptions and shows the original photo
			// over the original blur; updatedBitmap keeps any committed filter or vignette.
			// Otherwise the activity handles back as usual.
			if (moreOptions.getVisibility() == View.VISIBLE) {
				moreOptions.setVisibility(View.INVISIBLE);
				next.setVisibility(View.VISIBLE);
				save.setVisibility(View.INVISIBLE);
				mainOptions.setVisibility(View.VISIBLE);
				image.setImageBitmap(mainImageBmp);
				Drawable bg_drawable = new BitmapDrawable(bluredBitmap);
				centerContainer.setBackground(bg_drawable);

				vignette.setVisibility(View.INVISIBLE);
				vignetteSeekLayout.setVisibility(View.INVISIBLE);
				filterList.setVisibility(View.INVISIBLE);

				backCheck = true;

			} else {
				MainFragmentActivity fca = (MainFragmentActivity) getActivity();
				fca.onBackPressed();
			}
			break;
		case R.id.next:
			// Next works only from mainOptions and only once a sticker is placed; otherwise it
			// shows a toast. It reloads the committed sticker at full opacity, so an unapplied
			// opacity or feather preview is dropped.
			if (mainOptions.getVisibility() == View.VISIBLE) {

				if (collage.mImages.size() > 0) {
					eraserView.mPath.reset();

					centerX = collage.mImages.get(0).getCenterX();
					centerY = collage.mImages.get(0).getCenterY();
					scaleX = collage.mImages.get(0).getScaleX();
					scaleY = collage.mImages.get(0).getScaleY();
					angle = collage.mImages.get(0).getAngle();

					collage.mImages.clear();

					collage.loadImages(getContext(),
							makeTransparent(mImageArray.get(0), 255), centerX,
							centerY, scaleX, scaleY, angle, 0);
					collage.invalidate();

					mainOptions.setVisibility(View.INVISIBLE);
					moreOptions.setVisibility(View.VISIBLE);
					save.setVisibility(View.VISIBLE);
					next.setVisibility(View.INVISIBLE);

					vignette.setVisibility(View.INVISIBLE);
					// The vignette view is preloaded with the original photo; opening the vignette
					// tool later swaps in updatedBitmap.
					vignette.setImageBitmap(mainImageBmp);
					animalHorizontalList.setVisibility(View.INVISIBLE);
					eraserWidthSeekbar.setVisibility(View.INVISIBLE);
					featherSeek.setVisibility(View.INVISIBLE);
					opacitySeekbar.setVisibility(View.INVISIBLE);
					eraserView.setVisibility(View.INVISIBLE);
					image.setVisibility(View.VISIBLE);
					apply.setVisibility(View.INVISIBLE);
					undo.setVisibility(View.INVISIBLE);
					redo.setVisibility(View.INVISIBLE);

					collage.setVisibility(View.VISIBLE);

					backCheck = false;
				} else {
					Toast.makeText(getContext(), "Choose A Face First",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.save:

			SaveTask s = new SaveTask();
			s.execute();

			break;

		case R.id.faces:
			// The faces button toggles the sticker list; opening it first hides the other sticker
			// tools.
			if (animalHorizontalList.getVisibility() == View.VISIBLE) {
				animalHorizontalList.setVisibility(View.INVISIBLE);
			} else {
				setAllToolInvisible();
				animalHorizontalList.setVisibility(View.VISIBLE);
				collage.setVisibility(View.VISIBLE);
				undo.setVisibility(View.INVISIBLE);
				redo.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.filter:
			// When the filter tool opens, it shows the committed photo and its blurred background.
			// Current_Feature is set to FILTER_CURRENT whether the list is being opened or closed.
			if (filterList.getVisibility() == View.INVISIBLE) {
				apply.setVisibility(View.VISIBLE);

				vignetteSeekLayout.setVisibility(View.INVISIBLE);
				vignette.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);

				filterList.setVisibility(View.VISIBLE);

				image.setImageBitmap(updatedBitmap);
				Drawable bg_drawable = new BitmapDrawable(updatedBlurBitmap);
				centerContainer.setBackground(bg_drawable);

			} else {
				filterList.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
			}
			Current_Feature = FILTER_CURRENT;
			break;
		case R.id.vignettee:
			if (vignetteSeekLayout.getVisibility() == View.VISIBLE) {
				vignetteSeekLayout.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
				vignette.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
			} else {

				// The vignette view takes the photo's place, scaled to fit, and works on the
				// committed photo; its view matrix is used again when apply renders the result.
				Drawable bg_drawable = new BitmapDrawable(updatedBlurBitmap);
				centerContainer.setBackground(bg_drawable);
				image.setVisibility(View.INVISIBLE);
				vignette.setVisibility(View.VISIBLE);
				vignette.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				vignette.setImageBitmap(updatedBitmap);

				vignetteSeekLayout.setVisibility(View.VISIBLE);
				apply.setVisibility(View.VISIBLE);
				filterList.setVisibility(View.INVISIBLE);
			}
			Current_Feature = VIGNETTE_CURRENT;
			break;
		case R.id.undo:
			// Undo and redo only set the eraser view's redraw flag, true for undo and false for
			// redo.
			eraserView.redraw = true;
			break;
		case R.id.redo:
			eraserView.redraw = false;
			break;
		case R.id.opacity:
			// Opacity, feather and eraser do nothing until a sticker is on the collage.
			if (collage.mImages.size() > 0) {

				if (opacitySeekbar.getVisibility() == View.VISIBLE) {
					opacitySeekbar.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
					undo.setVisibility(View.INVISIBLE);
					redo.setVisibility(View.INVISIBLE);
				} else {

					// Moving here from feather or eraser reloads the committed sticker at full
					// alpha, so the other tool's unapplied preview is not carried over.
					if (featherSeek.getVisibility() == View.VISIBLE
							|| eraserWidthSeekbar.getVisibility() == View.VISIBLE) {
						eraserView.mPath.reset();
						centerX = collage.mImages.get(0).getCenterX();
						centerY = collage.mImages.get(0).getCenterY();
						scaleX = collage.mImages.get(0).getScaleX();
						scaleY = collage.mImages.get(0).getScaleY();
						angle = collage.mImages.get(0).getAngle();

						collage.mImages.clear();

						collage.loadImages(getContext(),
								makeTransparent(mImageArray.get(0), 255),
								centerX, centerY, scaleX, scaleY, angle, 0);
						collage.invalidate();

					}
					setAllToolInvisible();
					collage.setVisibility(View.VISIBLE);
					eraserView.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.VISIBLE);
					undo.setVisibility(View.INVISIBLE);
					redo.setVisibility(View.INVISIBLE);
					opacitySeekbar.setVisibility(View.VISIBLE);
					Current_Feature = OPACITY_CURRENT;
				}
			}
			break;
		case R.id.feather:
			if (collage.mImages.size() > 0) {

				if (featherSeek.getVisibility() == View.VISIBLE) {
					featherSeek.setVisibility(View.INVISIBLE);
					apply.setVisibility(View.INVISIBLE);
				} else {

					if (opacitySeekbar.getVisibility() == View.VISIBLE
							|| eraserWidthSeekbar.getVisibility() == View.VISIBLE) {
						eraserView.mPath.reset();

						centerX = collage.mImages.get(0).getCenterX();
						centerY = collage.mImages.get(0).getCenterY();
						scaleX = collage.mImages.get(0).getScaleX();
						scaleY = collage.mImages.get(0).getScaleY();
						angle = collage.mImages.get(0).getAngle();

						collage.mImages.clear();

						collage.loadImages(getContext(),
								makeTransparent(mImageArray.get(0), 255),
								centerX, centerY, scaleX, scaleY, angle, 0);
						collage.invalidate();

					}
					setAllToolInvisible();
					collage.setVisibility(View.VISIBLE);
					featherSeek.setVisibility(View.VISIBLE);
					apply.setVisibility(View.VISIBLE);
					undo.setVisibility(View.INVISIBLE);
					redo.setVisibility(View.INVISIBLE);

					Current_Feature = FEATHER_CURRENT;
				}
			}
			break;
		case R.id.eraser:
			if (collage.mImages.size() > 0) {

				if (eraserWidthSeekbar.getVisibility() == View.VISIBLE) {
					eraserWidthSeekbar.setVisibility(View.INVISIBLE);
					eraserView.setVisibility(View.INVISIBLE);
					collage.setVisibility(View.VISIBLE);

					apply.setVisibility(View.INVISIBLE);
					undo.setVisibility(View.INVISIBLE);
					redo.setVisibility(View.INVISIBLE);
				} else {

					if (opacitySeekbar.getVisibility() == View.VISIBLE
							|| featherSeek.getVisibility() == View.VISIBLE) {
						centerX = collage.mImages.get(0).getCenterX();
						centerY = collage.mImages.get(0).getCenterY();
						scaleX = collage.mImages.get(0).getScaleX();
						scaleY = collage.mImages.get(0).getScaleY();
						angle = collage.mImages.get(0).getAngle();

						collage.mImages.clear();

						collage.loadImages(getContext(),
								makeTransparent(mImageArray.get(0), 255),
								centerX, centerY, scaleX, scaleY, angle, 0);
						collage.invalidate();

					}

					// The eraser receives a snapshot of the whole collage view, with the sticker
					// already drawn at its current center, scale and angle, rather than the
					// sticker bitmap itself.
					collage.setDrawingCacheEnabled(true);
					collage.setDrawingCacheQuality(100);
					Bitmap b = Bitmap.createBitmap(collage.getDrawingCache());
					Log.d("zzz",
							"BWidth:BHeight:" + b.getWidth() + ":"
									+ b.getHeight());
					// drawCircle is a static flag on EraserView; it is set while erasing and
					// cleared on apply before the final snapshot.
					EraserView.drawCircle = true;
					eraserView.redraw = false;
					eraserView.firstTime = true;
					eraserView.mPath.reset();

					eraserView.setImage(b);
					collage.setDrawingCacheEnabled(false);
					setAllToolInvisible();
					eraserWidthSeekbar.setVisibility(View.VISIBLE);
					eraserView.setVisibility(View.VISIBLE);
					apply.setVisibility(View.VISIBLE);
					undo.setVisibility(View.VISIBLE);
					redo.setVisibility(View.VISIBLE);

					Current_Feature = ERASER_CURRENT;
				}
			}
			break;

		case R.id.apply:
			switch (Current_Feature) {
			case OPACITY_CURRENT:
				// Only the value is stored here; the collage already shows the matching preview,
				// and later featherTest calls apply this alpha.
				alpha = tempAlpha;
				Log.d("zzz", "alpha" + alpha);
				apply.setVisibility(View.INVISIBLE);
				opacitySeekbar.setVisibility(View.INVISIBLE);
				break;
			case FEATHER_CURRENT:
				// The sticker feathered at full alpha becomes the new base, so later edits start
				// from the feathered sticker and apply the committed alpha to it only once.
				int committed = alpha;
				alpha = 255;
				Bitmap feathered = featherTest(mImageArray.get(0), featherSeek.getProgress());
				alpha = committed;
				mImageArray.clear();
				mImageArray.add(feathered);

				apply.setVisibility(View.INVISIBLE);
				featherSeek.setVisibility(View.INVISIBLE);
				break;
			case ERASER_CURRENT:
				// The eraser view is snapshotted after drawCircle is cleared and the view
				// invalidated. Since the snapshot already holds the sticker's placement, it is
				// loaded untransformed at the container center and becomes the new committed
				// sticker.
				collage.mImages.clear();
				EraserView.drawCircle = false;
				eraserView.invalidate();

				eraserView.setDrawingCacheEnabled(true);
				eraserView.setDrawingCacheQuality(100);
				Bitmap erasedBmp = Bitmap
						.createBitmap(eraserView.getDrawingCache());

				collage.loadImages(view.getContext(), erasedBmp,
						centerContainer.getWidth() / 2,
						centerContainer.getHeight() / 2, 1, 1, 0);
				collage.invalidate();
				mImageArray.clear();
				mImageArray.add(erasedBmp);

				eraserView.mPath.reset();
				EraserView.drawImage = false;
				eraserView.firstTime = false;

				eraserView.setDrawingCacheEnabled(false);

				setAllToolInvisible();

				collage.setVisibility(View.VISIBLE);
				apply.setVisibility(View.INVISIBLE);
				undo.setVisibility(View.INVISIBLE);
				redo.setVisibility(View.INVISIBLE);
				break;
			case FILTER_CURRENT:
				// If no filter was picked, the original photo and blur are shown but updatedBitmap
				// is left as it was; either way, the vignette view is then loaded with
				// updatedBitmap.
				if (bitmap2 != null) {
					updatedBitmap = bitmap2;
					updatedBlurBitmap = bluredBitmap2;
					image.setImageBitmap(updatedBitmap);

					Drawable bg_drawable = new BitmapDrawable(updatedBlurBitmap);
					centerContainer.setBackground(bg_drawable);
				} else {
					image.setImageBitmap(mainImageBmp);

					Drawable bg_drawable = new BitmapDrawable(bluredBitmap);
					centerContainer.setBackground(bg_drawable);
				}

				vignette.setImageBitmap(updatedBitmap);
				filterList.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
				vignette.setVisibility(View.INVISIBLE);
				vignetteSeekLayout.setVisibility(View.INVISIBLE);
				break;
			case VIGNETTE_CURRENT:
				// Renders the committed photo into a new bitmap the size of the photo view, using
				// the vignette view's matrix so the photo sits where it is shown. It then lets the
				// vignette view draw its effect on top, and the result becomes the new committed
				// photo.
				Bitmap b = Bitmap.createBitmap(image.getWidth(),
						image.getHeight(), Bitmap.Config.ARGB_8888).copy(
						Bitmap.Config.ARGB_8888, true);
				Canvas c = new Canvas(b);
				c.drawBitmap(updatedBitmap, vignette.getImageMatrix(), null);
				vignette.drawVig(c);
				updatedBitmap = b;
				image.setImageBitmap(b);
				vignette.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				vignetteSeekLayout.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Loads the blurred background: it shows a progress dialog, builds a blurred copy of the
	 * original photo off the UI thread, and sets it as centerContainer's background on the UI
	 * thread.
	 */
	public class BackgroundAsync extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		Drawable bg_drawable;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getContext());
			pd.setTitle("Please Wait");
			pd.setMessage("Loading..");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The same blurred bitmap is assigned to both fields, so the original and the
			// committed backgrounds start out identical.
			bluredBitmap = Bitmap
					.createBitmap(Snippet2.GetBlurredBitmap(mainImageBmp, 50));
			updatedBlurBitmap = bluredBitmap;
			bg_drawable = new BitmapDrawable(updatedBlurBitmap);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// The background view is changed here and not in doInBackground because views may only
			// be touched on the UI thread.
			centerContainer.setBackground(bg_drawable);

			pd.dismiss();
		}

	}

}
