/*
 * Shows a MultiMaskImageView inside a frame layout, lets the user choose which face region the
 * mask covers and which animal face to apply, and saves the composed picture. Five buttons pass
 * fixed codes to changeMask, and taps on the horizontal animal list pass the tapped position to
 * changeAnimal. Two toggles switch between the face-part bar and the animal list. The save button
 * runs SaveTask, which snapshots the frame, writes it as a PNG, reads it back for UserObject, and
 * opens SaveFragment.
 */
package com.privelia.dormemex.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dormemex.privelia.R;
import com.syneFen.fileUtils.UserObject;
import com.privelia.dormemex.HorizontalListView;
import com.privelia.dormemex.AnimalFaceAdapter;
import com.privelia.dormemex.Controller;
import com.privelia.dormemex.StyleAdapter;
import com.privelia.dormemex.view.MultiMaskImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MutliMaskActivityFragment extends Fragment{
	
	private Bitmap mIcon;

	protected boolean isEffectLayoutVisible;
	protected boolean isAnimalListVisible;
	protected boolean isTextBarVisible;
	
	HorizontalListView animal_listView;
	FrameLayout frameLayout;
	RelativeLayout header;
	LinearLayout FacePartList_layout;
	ImageButton eyes_only, left_eye_mouth, right_eye_mouth,mouth_only,full_face;
	AnimalFaceAdapter animalFaceAdapter;
	StyleAdapter styleAdapter;
	MultiMaskImageView multiMaskImageView;
	
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_facepart_multimask,
                container, false);
    	frameLayout = (FrameLayout) view.findViewById(R.id.image);
		
		// The image view is created in code and placed inside frameLayout, and SaveTask snapshots
		// frameLayout, so anything added to this frame ends up in the saved picture.
		multiMaskImageView = new MultiMaskImageView(getActivity());
		frameLayout.addView(multiMaskImageView);
		multiMaskImageView.invalidate();
		
		header = (RelativeLayout) view.findViewById(R.id.header);
		
		// Consume touches on the header so they don't reach the views below
		header.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		
		animalFaceAdapter = new AnimalFaceAdapter(view.getContext());
		styleAdapter = new StyleAdapter(view.getContext());
		
		
		eyes_only = (ImageButton) view.findViewById(R.id.eye_only);
		left_eye_mouth = (ImageButton) view.findViewById(R.id.left_eye_mouth);
		right_eye_mouth = (ImageButton) view.findViewById(R.id.right_eye_mouth);
		mouth_only = (ImageButton) view.findViewById(R.id.mouth_only);
		full_face = (ImageButton) view.findViewById(R.id.full_face);
		
		FacePartList_layout = (LinearLayout) view.findViewById(R.id.FacePartList_layout);
		// Codes per button: eye_only 1, mouth_only 2, left_eye_mouth 3, right_eye_mouth 4,
		// full_face 5; each click only forwards its code to the view.
		eyes_only.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				multiMaskImageView.changeMask(1);
			}
		});
		
		left_eye_mouth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				multiMaskImageView.changeMask(3);

			}
		});
		
		right_eye_mouth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				multiMaskImageView.changeMask(4);

			}
		});

		mouth_only.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				multiMaskImageView.changeMask(2);

			}
		});
		
		full_face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				multiMaskImageView.changeMask(5);

			}
		});
		
		RelativeLayout select_animal_face = (RelativeLayout) view.findViewById(R.id.faces);
		
		RelativeLayout select_animal_style = (RelativeLayout) view.findViewById(R.id.styleLayout);
		
		// These two listeners use animal_listView, which is assigned further down; this works
		// because clicks can only arrive after onCreateView has returned.
		select_animal_style.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {

				// Opening the face-part bar hides the animal list so the two panels never show at
				// once, while closing it leaves the list as it is.
				if (FacePartList_layout.getVisibility() == View.INVISIBLE) {
					animal_listView.setVisibility(View.INVISIBLE);
					FacePartList_layout.setVisibility(View.VISIBLE);
				}else{
					FacePartList_layout.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		select_animal_face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if (animal_listView.getVisibility()==View.INVISIBLE) {
					animal_listView.setVisibility(View.VISIBLE);
					FacePartList_layout.setVisibility(View.INVISIBLE);
				} else {
					animal_listView.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		
		animal_listView = (HorizontalListView) view.findViewById(R.id.animalList);
		animal_listView.setAdapter(animalFaceAdapter);
		
		animal_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter position is passed unchanged as the animal index, so item order in
				// AnimalFaceAdapter decides which animal each tap selects.
				multiMaskImageView.changeAnimal(arg2 );
				
			}
		});

		RelativeLayout fl_back = (RelativeLayout) view.findViewById(R.id.back_layout);
		RelativeLayout fl_save = (RelativeLayout) view.findViewById(R.id.save_layout);
		
		fl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				// Back pops the fragment back stack, returning to whatever screen added this one.
				fm.popBackStack();
				
			}
		});
		
		fl_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SaveTask().execute();
			}
		});
		
		Controller application = (Controller) getActivity().getApplication();
		Controller.TrackerName name = Controller.TrackerName.APP_TRACKER;
        return view;
    }
    
    
    /**
     * The three phases hand data through fields rather than parameters: onPreExecute fills bmp on
     * the UI thread, doInBackground sets fileName and isSaved, and onPostExecute reads them,
     * relying on AsyncTask running these steps in that order.
     */
    class SaveTask extends AsyncTask<Void, String, String>{
    	
    	private ProgressDialog dialog;
    	boolean isSaved = false;
    	Bitmap bmp = null ;
    	boolean isShare = true;
    	String fileName = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog =  ProgressDialog.show(getContext(), "Please Wait","Saving Your Picture", false);
			
			   try{
			    	// The snapshot must be taken on the UI thread, which is why it happens here
			    	// and not in doInBackground; the copy keeps the pixels after the cache is
			    	// disabled and released, and any failure leaves bmp null.
			    	frameLayout.setDrawingCacheEnabled(true);
			    	frameLayout.setDrawingCacheQuality(FrameLayout.DRAWING_CACHE_QUALITY_HIGH);
			     
			    	bmp = frameLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
			     
			    	frameLayout.setDrawingCacheEnabled(false);
			    }catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			
				// The folder sits at the root of external storage and is created if absent; the
				// result of mkdirs is not checked.
				File file = new File(Environment.getExternalStorageDirectory().toString() + "/Insta_Face_Changer");
			    if (!file.exists()) {
			     file.mkdirs();
			    }
			
				  try {
					  // Names have one-second resolution, so two saves in the same second get the
					  // same name and the second write replaces the first file.
					  SimpleDateFormat formatter = new SimpleDateFormat(
							  "yyyy_MM_dd_HH_mm_ss");
					  Date now = new Date();
					  fileName = file.getAbsolutePath() + "/" + formatter.format(now) + ".png"; 
					  Log.e("file Name", fileName);
				  }catch (Exception e) {
					e.printStackTrace();
				}
				  
				FileOutputStream outStream = null;
				    try
				    {
				    	outStream = new FileOutputStream(fileName);
					    // PNG is lossless, so the quality value 100 has no effect; isSaved turns
					    // true only when compress reports success, and a null bmp or a failed open
					    // throws into the catch, leaving it false.
					    isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				    }catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Closing has its own try catching Throwable, so a close failure,
						// including a null stream after a failed open, never escapes
						// doInBackground.
						try{
							outStream.close();
						}catch (Throwable ignore){}
					}		
			// The return value is unused; results travel through isSaved and fileName.
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
		  	// The saved file is read back from disk, so the next screen gets the image as written;
		  	// if the write failed the screen stays with a message.
		  	Bitmap SavedBitmap = BitmapFactory.decodeFile(fileName);
		  	// This runs before the isSaved check, so UserObject receives the decode result even
		  	// after a failed save, and that result is null when the file cannot be decoded.
		  	UserObject.setBitmapForSaving(SavedBitmap);
		 
		    if(isSaved)
		    {
		    	Toast.makeText(getContext(), "Image Successful Saved", Toast.LENGTH_SHORT).show();
		    }
		    else
		    {
		    	Toast.makeText(getContext(), "Image Not Saved", Toast.LENGTH_SHORT).show();
		    	return;
		    }
			
		  	 // The host activity must be a MainFragmentActivity or this cast throws; SaveFragment
		  	 // replaces the R.id.content container, and because the transaction is kept on the
		  	 // back stack, pressing back from SaveFragment restores this screen.
		  	 MainFragmentActivity fca = (MainFragmentActivity)getActivity();
	        
	        fca.getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content, new SaveFragment())
            .addToBackStack("tag")//Add current fragment to backStack
            .commit();

		}
    }
}
