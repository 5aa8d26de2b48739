/*
 * Photo editing screen that lays emoji faces over a user image and adds colour filters, a vignette
 * and saving. onCreateView reads the image from UserObject, shows it, starts BackgroundAsync to
 * put a blurred copy behind it, and wires the tool buttons to onClick. Three bitmaps carry the
 * edit state: mainImageBmp is the source every filter starts from, bitmap2 is the current filter
 * preview, and updatedBitmap is the committed result that the vignette draws on. onClick swaps
 * which tool panel is visible, and apply commits either the filter preview or the vignette,
 * depending on whether the filter list is showing. SaveTask snapshots the whole mainContainer,
 * writes it as a PNG and then opens SaveFragment.
 */
package com.privelia.dormemex.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.dormemex.privelia.R;
import com.example.jony_filters.Mix_Filters;
import com.syneFen.uiActivity.EffectAdapter;
import com.privelia.dormemex.CollageViewMaker;
import com.privelia.dormemex.Controller;
import com.privelia.dormemex.EmojiAdapter;
import com.privelia.dormemex.HorizontalListView;
import com.privelia.dormemex.util.ImageList;
import com.privelia.dormemex.util.Snippet2;
import com.privelia.dormemex.util.UserObject;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import vignettee.java.com.example.alessandro.vignette.ImageViewVignette;

public class EmojiBlendFragment extends Fragment implements OnClickListener{
	RelativeLayout chechLayout, moreOptions, mainOptions,
			featherSeekLayout, faces, vignettee, filter, back, save, apply,mainContainer,delete;
	SeekBar vig_feather, vig_intensity;
	HorizontalListView emojiList,filterList;
	ImageViewVignette vignette_view;
	ImageView bg_image,image,help_button,help_image;
	EmojiAdapter emojiAdapter;
	EffectAdapter effectAdapter;
	/**
	 * Filter source; it is passed to the filters only as a mutable copy, so whatever a filter does
	 * lands on the copy.
	 */
	Bitmap mainImageBmp;
	Bitmap blurBitmap;
	/**
	 * Committed result: set by apply for a filter or a vignette, shown again when the filter list
	 * closes, and the base the vignette is drawn over.
	 */
	Bitmap updatedBitmap;
	/**
	 * Latest filter preview; it stays null until a filter is tapped, and in that case apply shows
	 * mainImageBmp instead.
	 */
	private Bitmap bitmap2 = null;
	CollageViewMaker collage;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		 final View view = inflater.inflate(R.layout.fragment_emoji_blend, container, false);
		 emojiAdapter =  new EmojiAdapter(view.getContext());
		 effectAdapter = new EffectAdapter(view.getContext());
		 help_button = (ImageView) view.findViewById(R.id.help_button);
			help_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					help_image.setVisibility(View.VISIBLE);

				}
			});
			help_image = (ImageView) view.findViewById(R.id.help_image);
			help_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					help_image.setVisibility(View.GONE);

				}
			});
		 
		 mainImageBmp = UserObject.getBitmap();
		 blurBitmap = UserObject.getBitmap();
		 updatedBitmap = UserObject.getBitmap();
		 image = (ImageView) view.findViewById(R.id.image);
		 vignette_view = (ImageViewVignette) view.findViewById(R.id.vignette);
		 collage  = (CollageViewMaker) view.findViewById(R.id.collage);
		 mainContainer = (RelativeLayout)view.findViewById(R.id.mainContainer);
		 mainOptions = (RelativeLayout) view.findViewById(R.id.mainOptions);
		 moreOptions = (RelativeLayout) view
					.findViewById(R.id.moreOptions);
		 featherSeekLayout = (RelativeLayout) view
					.findViewById(R.id.featherSeekLayout);
		 chechLayout = (RelativeLayout) view
					.findViewById(R.id.checkLayout1);
		 // Consume touches so they don't reach the views underneath
		 chechLayout.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		 faces = (RelativeLayout) view
					.findViewById(R.id.faces);
		 filter = (RelativeLayout) view
					.findViewById(R.id.filter);
		 vignettee = (RelativeLayout) view
					.findViewById(R.id.vignettee);
		 back = (RelativeLayout) view
					.findViewById(R.id.back);
		 save = (RelativeLayout) view
					.findViewById(R.id.save);
		 apply = (RelativeLayout) view
					.findViewById(R.id.apply_layout);
		 delete = (RelativeLayout) view
					.findViewById(R.id.delete_layout);
		 vig_feather = (SeekBar) view.findViewById(R.id.vigfeather);
			vig_feather
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Maps progress to a fraction, e.g. progress 50 gives 0.5f and
							// progress 100 gives 1.0f.
							vignette_view.setVignetteFeather(progress / 100f);
						}
					});
			vig_intensity = (SeekBar) view.findViewById(R.id.vigIntensity);
			vig_intensity
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Centres the range on zero: progress 0 gives -100, 50 gives 0 and 100
							// gives 100.
							int value = progress * 2 - 100;
							vignette_view.setVignetteIntensity(value);
						}
					});
		 
		 faces.setOnClickListener(this);
		 filter.setOnClickListener(this);
		 vignettee.setOnClickListener(this);
		 back.setOnClickListener(this);
		 save.setOnClickListener(this);
		 apply.setOnClickListener(this);
		 delete.setOnClickListener(this);
		 
		 emojiList=(HorizontalListView) view.findViewById(R.id.faceList);
		 emojiList.setAdapter(emojiAdapter);
		 image.setImageBitmap(updatedBitmap);
		 // Blurring runs off the UI thread; the task's progress dialog stays up until the backdrop
		 // is set.
		 new BackgroundAsync().execute();
		 
		 
		 // Waits one second so mainContainer has had time to be laid out and report a non-zero
		 // size. Its centre then places a default 250x250 copy of the first emoji, but only if the
		 // collage is still empty.
		 new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(collage.mImages.size() == 0){
						collage.loadImages(view.getContext(), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),ImageList.emojiImage[0]),250,250,true), mainContainer.getWidth()/2, mainContainer.getHeight()/2, 1.0f, 1.0f, 0.0f);
						collage.invalidate();
					}
				}
			}, 1000);
		 
		 emojiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	   Bitmap b = BitmapFactory.decodeResource(getResources(),
	            			   ImageList.emojiImage[position]);
	            	  // Each tapped emoji is decoded, halved in both dimensions and centred on the
	            	  // image view; once the collage holds 3 images, further taps only show a
	            	  // toast.
	            	  b = Bitmap.createScaledBitmap(b, b.getWidth()/2 , b.getHeight()/2, true);
	            	  if(collage.mImages.size() < 3){
	            	  collage.loadImages(view.getContext(), b, image.getWidth()/2, image.getHeight()/2, 1.0f, 1.0f, 0.0f);
	            	  collage.invalidate();
	            	  }else{
	            		  Toast.makeText(getContext(), "You Can Select Only 3 Faces At A Time!", Toast.LENGTH_LONG).show();
	            	  }
	            	 
	            }
	          });
		 
		 
		  filterList=(HorizontalListView) view.findViewById(R.id.filterList);
		  filterList.setAdapter(effectAdapter);
		  filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	int pos;
	            	// List positions map to filter indices with 7 skipped: positions 0 to 6 pass
	            	// through, position 7 becomes 8 and position 15 becomes 16. A position that
	            	// gives 17 or more runs no filter, and the image then shows whatever bitmap2
	            	// already holds.
	            	if(position >= 7){
	            		pos = position + 1;
	            	}else{
	            		pos = position;
	            	}
	            		if(pos < 17){
	            		// Each preview starts from a copy of the original, so filters do not stack
	            		// on one another or on an applied vignette.
	            		bitmap2 = Mix_Filters.getSlumberEffect(mainImageBmp.copy(Config.ARGB_8888, true), pos);
	            		}
	            		image.setImageBitmap(bitmap2);
	            		
	            	
	                
	               
	            }
	          });
	     Controller application = (Controller) getActivity().getApplication();
          Controller.TrackerName name = Controller.TrackerName.APP_TRACKER;
		return view;
	}
	
	
	/**
	 * Runs RenderScript's intrinsic Gaussian blur at radius blurValue into a new bitmap created
	 * from image. A blurValue of 0 returns image itself, and a null image returns null.
	 */
	@SuppressLint("NewApi")
	public Bitmap blur(Bitmap image, int blurValue) {
	    if (image == null) return null;
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        if(blurValue != 0){
		    final RenderScript renderScript = RenderScript.create(getContext());
		    Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
		    Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
		    // U8_4 describes four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps.
		    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		    theIntrinsic.setRadius(blurValue);
		    theIntrinsic.setInput(tmpIn);
		    theIntrinsic.forEach(tmpOut);
		    tmpOut.copyTo(outputBitmap);
        } else {
            outputBitmap = image;
        }
	    return outputBitmap;
	}
	
	/**
	 * Builds the blurred backdrop. The blur runs in doInBackground, and the drawable is attached
	 * to mainContainer only in onPostExecute, because views must be changed on the UI thread.
	 */
	public class BackgroundAsync extends AsyncTask<Void, Void, Void>{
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
			// Blurs blurBitmap through Snippet2 with the argument 50 and wraps a bitmap made from
			// the result in a drawable.
			Bitmap b = Bitmap.createBitmap(Snippet2.GetBlurredBitmap(blurBitmap, 50));
			bg_drawable = new BitmapDrawable(b);;
			return null;
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mainContainer.setBackground(bg_drawable);
			pd.dismiss();
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back goes through the activity's own back handling rather than being handled inside
			// this fragment.
			MainFragmentActivity fca = (MainFragmentActivity) getActivity();
			Log.d("zzz","back");
			fca.onBackPressed();

			break;
		case R.id.faces:
			// Toggles the emoji list; opening it closes the vignette and filter panels and shows
			// the image, collage, save and delete controls.
			if (emojiList.getVisibility() == View.VISIBLE) {
				emojiList.setVisibility(View.INVISIBLE);
				
			} else {
				emojiList.setVisibility(View.VISIBLE);
				vignette_view.setVisibility(View.INVISIBLE);
				featherSeekLayout.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				apply.setVisibility(View.INVISIBLE);
				filterList.setVisibility(View.INVISIBLE);
				save.setVisibility(View.VISIBLE);
				collage.setVisibility(View.VISIBLE);
				delete.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.apply_layout:
			// apply serves two tools: a visible filter list means the filter preview is being
			// committed, otherwise the vignette is.
			if(filterList.getVisibility() == View.VISIBLE){
				// Committing copies the preview reference into updatedBitmap; with no preview yet,
				// the original is shown and updatedBitmap keeps its value.
				if(bitmap2 != null){
					updatedBitmap = bitmap2;
					image.setImageBitmap(updatedBitmap);
				}else{
					image.setImageBitmap(mainImageBmp);
				}
				filterList.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
				save.setVisibility(View.VISIBLE);
				collage.setVisibility(View.VISIBLE);

			}else{
			// Bakes in the vignette. A bitmap the size of the image view gets updatedBitmap drawn
			// with vignette_view's fit-to-screen matrix and the vignette overlay on top, so the
			// result matches what was on screen.
			Bitmap b = Bitmap.createBitmap(image.getWidth(),
						image.getHeight(), Config.ARGB_8888).copy(
						Config.ARGB_8888, true);
				Canvas c = new Canvas(b);
				c.drawBitmap(updatedBitmap, vignette_view.getImageMatrix(),
						null);
				vignette_view.drawVig(c);
				updatedBitmap = b;
				image.setImageBitmap(b);
				vignette_view.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				featherSeekLayout.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
				save.setVisibility(View.VISIBLE);
				collage.setVisibility(View.VISIBLE);
			}
			break;
			case R.id.save:
				// The save runs as an AsyncTask so the PNG write does not block the UI thread.
				new SaveTask().execute();
			break;

		case R.id.filter:
			// Opening the filter list hides save and delete until the filter is applied or the
			// list is closed. Closing it without apply puts updatedBitmap back on screen in place
			// of the preview.
			if (filterList.getVisibility() == View.INVISIBLE) {
				apply.setVisibility(View.VISIBLE);
				featherSeekLayout.setVisibility(View.INVISIBLE);
				vignette_view.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				filterList.setVisibility(View.VISIBLE);
				emojiList.setVisibility(View.INVISIBLE);
				save.setVisibility(View.INVISIBLE);
				delete.setVisibility(View.INVISIBLE);
				collage.setVisibility(View.VISIBLE);
			} else {
				filterList.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
				image.setImageBitmap(updatedBitmap);
				save.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.delete_layout:
			Log.d("zzz","Size:"+collage.mImages.size());
			if(collage.deleteSelectedImage()>0){
				collage.deleteSelectedImage();
				collage.invalidate();
				Log.d("zzz","Size:"+collage.mImages.size());
				// The delete button is hidden once the last collage image is gone.
				if(collage.mImages.size() == 0){
					Log.d("zzz","Size:"+collage.mImages.size());
					delete.setVisibility(View.INVISIBLE);
				}
			}
			
			break;
			
		case R.id.vignettee:
			// Toggles vignette mode; leaving it without apply shows the plain image again, and the
			// vignette is not kept.
			if (featherSeekLayout.getVisibility() == View.VISIBLE) {
				featherSeekLayout.setVisibility(View.INVISIBLE);
				apply.setVisibility(View.INVISIBLE);
				vignette_view.setVisibility(View.INVISIBLE);
				image.setVisibility(View.VISIBLE);
				collage.setVisibility(View.VISIBLE);
				save.setVisibility(View.VISIBLE);
			} else {
				// Entering swaps the plain image for vignette_view loaded with updatedBitmap and
				// set to fit the screen, whose matrix apply later reuses. The collage and other
				// tools are hidden meanwhile.
				image.setVisibility(View.INVISIBLE);
				vignette_view.setVisibility(View.VISIBLE);
				vignette_view
						.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				vignette_view.setImageBitmap(updatedBitmap);
				featherSeekLayout.setVisibility(View.VISIBLE);
				apply.setVisibility(View.VISIBLE);
				filterList.setVisibility(View.INVISIBLE);
				emojiList.setVisibility(View.INVISIBLE);
				save.setVisibility(View.INVISIBLE);
				delete.setVisibility(View.INVISIBLE);
				collage.setVisibility(View.INVISIBLE);
				
			}
			break;
		}	
	}
	
	
	/**
	 * Saves the composed screen in three steps: the snapshot is taken in onPreExecute on the UI
	 * thread, the file is written in doInBackground, and the outcome is reported in onPostExecute.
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
			dialog = ProgressDialog.show(getContext(), "Please Wait",
					"Saving Your Picture", false);

			try {
				// The drawing cache captures mainContainer with its blurred background, the edited
				// image and the collage overlay, and the copy keeps those pixels after the cache
				// is disabled. A failure before the copy leaves bmp null; compress on it then
				// throws, so isSaved stays false.
				mainContainer
						.setDrawingCacheEnabled(true);
				mainContainer
						.setDrawingCacheQuality(1048576);
				bmp = mainContainer
						.getDrawingCache().copy(Config.ARGB_8888,
								true);
				mainContainer
						.setDrawingCacheEnabled(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			FileOutputStream out = null;

			// Pictures go to the Insta_Face_Changer folder at the root of external storage, which
			// is created along with any missing parents.
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/Insta_Face_Changer");


			if (!file.exists()) {
				file.mkdirs();
			}

			try {
				// The file is named by the current time to the second as
				// year_month_day_hour_minute_second.png, so two saves within the same second use
				// the same name.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				Date now = new Date();
				fileName = file.getAbsolutePath() + "/" + formatter.format(now)
						+ ".png";
				Log.e("file Name", fileName);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				out = new FileOutputStream(fileName);
				// isSaved stays false if the stream or compress fails; a failure toast then shows
				// and SaveFragment does not open.
				isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing is attempted even after a failure; any error from close, including a
					// stream that was never opened, is ignored.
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

			// decodeFile returns null if nothing was written; then the screen stays.
			Bitmap SavedBitmap = BitmapFactory.decodeFile(fileName);
			// The read-back bitmap is stored before isSaved is checked, so after a failed save it
			// holds whatever decodeFile returned.
			com.syneFen.fileUtils.UserObject.setBitmapForSaving(SavedBitmap);

			if (isSaved) {

				Toast.makeText(getContext(), "Image Successful Saved",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "Image Not Saved",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// On success the content container switches to SaveFragment, and the back stack entry
			// lets back return to this editor.
			MainFragmentActivity fca = (MainFragmentActivity) getActivity();
			fca.getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, new SaveFragment()).addToBackStack("tag").commit();

		}

	}
}
