/*
 * Shows the bitmap held by UserObject inside a ZoomViewMaker within an ImageCropView, and saves
 * what that view draws as a new image. onCreateView loads the bitmap and starts BackgroundAsync,
 * which blurs it off the UI thread and sets the result as the zoom view's background. Save runs
 * SaveImage1: it snapshots the zoom view on the UI thread, then writes a PNG to external storage
 * in the background. Finally it hands the decoded file to MainFragmentActivity and opens
 * MutliMaskActivityFragment.
 */
package com.privelia.dormemex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dormemex.privelia.R;
import com.privelia.dormemex.Controller;
import com.privelia.dormemex.util.Snippet2;
import com.privelia.dormemex.util.UserObject;
import com.privelia.dormemex.view.HorizontalListView2;
import com.privelia.dormemex.HorizontalListView;
import com.privelia.dormemex.view.ImageCropView;
import com.privelia.dormemex.view.ZoomViewMaker;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCropActivity extends Fragment {
	public int feature ;
	ImageCropView imageCropView;
	HorizontalListView2 horizontalListView2;
	HorizontalListView horizontalView;
 	LinearLayout fl_back;
 	private LinearLayout layoutheader;
 	private LinearLayout save_frame; 	
 	ImageView help;
 	ZoomViewMaker galleryImage;
 	FrameLayout image_layout;

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_facecrop, container,
				false);
		fl_back = (LinearLayout) view.findViewById(R.id.fl_back);
		help  = (ImageView) view.findViewById(R.id.help_crop);
		image_layout = (FrameLayout) view.findViewById(R.id.image);
		layoutheader = (LinearLayout) view.findViewById(R.id.layoutheader);
		// consume touches so they do not reach the views below the header
		layoutheader.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		}); 
		help.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   final Dialog dialog = new Dialog(getActivity());
				   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				   ImageView imageView = new ImageView(getActivity());
				   imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.selected_old));
				   imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				   imageView.setOnClickListener(new View.OnClickListener() {

					   @Override
					   public void onClick(View v) {
						   dialog.dismiss();
					   }
				   });

				   dialog.setContentView(imageView); 
				   dialog.show();
			   }
		});
		fl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {			
				MainFragmentActivity fca = (MainFragmentActivity) getActivity(); 
				fca.onBackPressed();
			}
		});
		horizontalListView2 = (HorizontalListView2) view
				.findViewById(R.id.control_bar);
		horizontalView = (HorizontalListView) view.findViewById(R.id.gallery);

		imageCropView = (ImageCropView) view.findViewById(R.id.facecrop);
		save_frame = (LinearLayout) view.findViewById(R.id.save);
		
		// Looked up inside imageCropView rather than the fragment root, so the id must be in that
		// view's own layout.
		galleryImage=(ZoomViewMaker)imageCropView.findViewById(R.id.img_pic);

		imageCropView.setModel(1);
		
		save_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SaveImage1().execute();
			}
		});

		
		// The tapped position is passed unchanged to the crop view.
		horizontalView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageCropView.makeChanges(position);
			}
		});
		
		galleryImage.deleteSelectedImage();
		
		MainFragmentActivity activity = (MainFragmentActivity)getActivity();
		
		Bitmap bitmap = UserObject.getBitmap();
		galleryImage.loadImages(getActivity(), bitmap);

		new ImageCropActivity.BackgroundAsync(bitmap).execute();
		
		Controller application = (Controller) getActivity().getApplication();
		Controller.TrackerName name = Controller.TrackerName.APP_TRACKER;
		
		return view;
	}		
	
		/**
		 * Shows a progress dialog and builds the blurred drawable off the UI thread. It then
		 * applies the drawable and dismisses the dialog in onPostExecute, on the UI thread, where
		 * views may be changed.
		 */
		public class BackgroundAsync extends AsyncTask<Void, Void, Void> {

			Bitmap bm;
			Drawable bg_drawable;
			ProgressDialog pd;
			
			public BackgroundAsync(Bitmap bm){
				this.bm = bm;
			}
			
			@Override
	        protected void onPreExecute() {
				super.onPreExecute();
				pd = new ProgressDialog(getContext());
				pd.setTitle("Please Wait");
				pd.setMessage("Loading..");
				pd.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				// Wrapped in a drawable here so onPostExecute only has to assign it as the
				// background.
				bg_drawable = new BitmapDrawable(Snippet2.GetBlurredBitmap(bm, 50));
				return null;
			}
			
			/**
			 * setBackground needs API 16, hence the lint suppression.
			 */
			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				galleryImage.setBackground(bg_drawable);
				pd.dismiss();
			}
						
	    }
		
		class SaveImage1 extends AsyncTask<Void, Void, Void> {

			private String fileName;
			Bitmap bmp = null;
			boolean isSaved = false;
			/**
			 * ProgressDialog.show runs when the task object is built, so SaveImage1 must be
			 * created on the UI thread while the fragment is attached; onPreExecute calls show
			 * again on the same dialog.
			 */
			private ProgressDialog dialog = ProgressDialog.show(getActivity(), "Please Wait",
					"Processing...", true);

			/**
			 * Capture happens here rather than in doInBackground because view drawing must run on
			 * the UI thread.
			 */
			protected void onPreExecute() {
				
				super.onPreExecute();
				try {
					dialog.show();
					galleryImage.setDrawingCacheEnabled(true);
					// The cache bitmap belongs to the view and is released by destroyDrawingCache
					// on the next line, so an immutable ARGB_8888 copy keeps the pixels.
					bmp = galleryImage.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
					galleryImage.destroyDrawingCache();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even if the capture throws, which leaves bmp null. In that case
					// compress fails, isSaved stays false and the screen stays.
					galleryImage.setDrawingCacheEnabled(false);
				}
			}

			protected Void doInBackground(Void... params) {
				// If the folder cannot be made, opening the stream below throws, the exception is
				// caught, and isSaved stays false.
				File folder = new File(Environment
						.getExternalStorageDirectory().toString() + "/AnimalFaceTemp");
				if (!folder.exists()) {

					folder.mkdirs();
				}

				try {
					// Each save writes to the same tmp.png, so a later save overwrites the earlier
					// file.
					fileName = folder.getAbsolutePath() + "/" + "tmp.png";
				} catch (Exception e) {
					e.printStackTrace();
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(fileName);
					// PNG is lossless, so the quality value 90 has no effect; compress returns
					// false if the bitmap could not be written.
					isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// If the stream never opened, out is null and the resulting exception is
						// swallowed by the catch below.
						out.close();
					} catch (Throwable ignore) {
					}
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				dialog.dismiss();
				// isSaved is only set by compress, so a failure in capture, opening or writing
				// ends here with a toast.
				if (!isSaved) {
					Toast.makeText(getContext(), "Image Not Saved", Toast.LENGTH_SHORT).show();
					return;
				}
								
				MainFragmentActivity fca = (MainFragmentActivity) getActivity();
					// The cropped image is decoded again from the saved file rather than taken
					// from bmp.
					fca.setCroppedBitmap(BitmapFactory.decodeFile(fileName));
					// The new fragment replaces this one in R.id.content, and the back-stack entry
					// lets back navigation return here.
					fca.getSupportFragmentManager().beginTransaction().replace(R.id.content, new MutliMaskActivityFragment())
					.addToBackStack("tag").commit();
			}
		}

}
