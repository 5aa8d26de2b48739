/*
 * Lets the user pick one of two face modes before a photo is chosen. Each button tap writes
 * FULL_FACE or MORPH_FACE into the public static FaceFeature. It then swaps the activity's content
 * container for a new CustomGalleryFragment and adds the swap to the back stack, so pressing back
 * returns to this choice.
 */
package com.privelia.dormemex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dormemex.privelia.R;
import com.example.customGallary.CustomGalleryFragment;

public class ChooseFeature_Fragment extends Fragment implements OnClickListener {
	View view;
	/**
	 * Static, so the last chosen mode is kept after this fragment is replaced; it is 0 until a
	 * button has been tapped.
	 */
	public static int FaceFeature;
	public static final int FULL_FACE = 1999;
	public static final int MORPH_FACE = 2999;
	ImageButton fullFace, morphFace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.choose_feature_fragment, null);
		fullFace = (ImageButton) view.findViewById(R.id.fullFace);
		morphFace = (ImageButton) view.findViewById(R.id.morphFace);

		fullFace.setOnClickListener(this);
		morphFace.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The cast assumes the host is MainFragmentActivity; any other host throws
		// ClassCastException on tap.
		MainFragmentActivity mfa = (MainFragmentActivity) getActivity();

		switch (v.getId()) {
		case R.id.fullFace:
			FaceFeature = FULL_FACE;
			mfa.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content, CustomGalleryFragment.newInstance())
					.addToBackStack("tag").commit();
			break;
		case R.id.morphFace:
			FaceFeature = MORPH_FACE;
			mfa.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content, CustomGalleryFragment.newInstance())
					.addToBackStack("tag").commit();
			break;
		}
	}
}
