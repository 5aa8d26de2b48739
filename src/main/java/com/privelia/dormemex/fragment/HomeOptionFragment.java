/*
 * Shows the home menu: four image buttons, plus a splash image and loading bar laid over them.
 * Each button records the chosen mode in static flags on MainFragmentActivity, with exactly one
 * set true. It then either starts CameraPreviewTestActivity or swaps a new fragment into
 * R.id.content with a back-stack entry. The splash shows only while MainFragmentActivity.firstTime
 * is false; a delayed task hides it after 7000 ms and sets that flag, so later inflations hide it
 * at once.
 */
package com.privelia.dormemex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormemex.privelia.R;
import com.example.customGallary.CustomGalleryFragment;
import com.syneFen.uiActivity.CameraPreviewTestActivity;

public class HomeOptionFragment extends Fragment {
	ImageButton camoption, faceOption, gifOption, emojiOption;
	RelativeLayout rl_nativeContainer;
	/**
	 * Static, so its value outlives this fragment: the GIF button sets 2, the animal-face and
	 * emoji buttons set 0, and the camera button leaves it unchanged.
	 */
	public static int gifTurn;
	ImageView iv_splashScreen;
	LinearLayout tv_loading;
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.home_option_fragment, container, false);
		iv_splashScreen=(ImageView)view.findViewById(R.id.iv_splashScreen);
		tv_loading=(LinearLayout)view.findViewById(R.id.tv_loading);
		// firstTime true means the delayed hide has already run, so the splash views are hidden
		// straight away.
		if(MainFragmentActivity.firstTime==true)
		{
			iv_splashScreen.setVisibility(View.GONE);
			tv_loading.setVisibility(View.GONE);
		}
		// Captured once here; the listeners below use it to reach the activity's fragment manager.
		final MainFragmentActivity fca = (MainFragmentActivity) getActivity();
		camoption=(ImageButton)view.findViewById(R.id.funCamOption);
		camoption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All four flags are written on each click so none stays true from an earlier
				// choice.
				MainFragmentActivity.funCamClick=true;
				MainFragmentActivity.emojiClick=false;
				MainFragmentActivity.animalfaceClick=false;
				MainFragmentActivity.gifMakerClick=false;
				ChooseFeature_Fragment.FaceFeature=0;
				Intent in=new Intent(view.getContext(),CameraPreviewTestActivity.class);
				startActivity(in);
			}
		});
	
		faceOption=(ImageButton)view.findViewById(R.id.animalFaceOption);
		faceOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainFragmentActivity.funCamClick=false;
				MainFragmentActivity.emojiClick=false;
				MainFragmentActivity.animalfaceClick=true;
				MainFragmentActivity.gifMakerClick=false;
				// FaceFeature is not reset by this button, unlike the other three, so it keeps
				// whatever value it already holds when ChooseFeature_Fragment opens.
				gifTurn=0;
				fca.getSupportFragmentManager().beginTransaction().replace(R.id.content, new ChooseFeature_Fragment())
						.addToBackStack("tag").commit();
				
			}
		});
		
		gifOption=(ImageButton)view.findViewById(R.id.gifMakerOption);
		gifOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainFragmentActivity.funCamClick=false;
				MainFragmentActivity.emojiClick=false;
				MainFragmentActivity.animalfaceClick=false;
				MainFragmentActivity.gifMakerClick=true;
				ChooseFeature_Fragment.FaceFeature=0;
				gifTurn=2;
				
				// The GIF and emoji buttons open the same CustomGalleryFragment and differ only in
				// the flags and gifTurn value they set first.
				fca.getSupportFragmentManager().beginTransaction().replace(R.id.content, new CustomGalleryFragment())
						.addToBackStack("tag").commit();
			}
		});
		
		emojiOption=(ImageButton)view.findViewById(R.id.emojiOption);
		emojiOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainFragmentActivity.funCamClick=false;
				MainFragmentActivity.emojiClick=true;
				MainFragmentActivity.animalfaceClick=false;
				MainFragmentActivity.gifMakerClick=false;
				ChooseFeature_Fragment.FaceFeature=0;
				gifTurn=0;
				
				fca.getSupportFragmentManager().beginTransaction().replace(R.id.content, new CustomGalleryFragment())
						.addToBackStack("tag").commit();
			}
		});
		if(MainFragmentActivity.firstTime==false)
		{
			// hide the splash screen after 7 seconds on the first launch
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				iv_splashScreen.setVisibility(View.GONE);
				tv_loading.setVisibility(View.GONE);
				// Set only after the delay, so if the view is rebuilt within those 7000 ms,
				// firstTime is still false and another delayed hide is posted.
				MainFragmentActivity.firstTime=true;
			  }
			}, 7000);
		}
		
		rl_nativeContainer = (RelativeLayout)view.findViewById(R.id.rl_nativeContainer);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
		return view;
}


}
