package com.privelia.dormemex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormemex.privelia.R;
import com.syneFen.fileUtils.UserObject;

/**
 * The last screen of the animal face and emoji modes: shows the picture that was saved.
 */
public class SaveFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.save_fragment, null);
		((ImageView) view.findViewById(R.id.iv_imageView))
				.setImageBitmap(UserObject.getBitmapForSaving());
		return view;
	}
}
