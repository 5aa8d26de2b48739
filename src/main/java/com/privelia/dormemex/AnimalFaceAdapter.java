package com.privelia.dormemex;

import android.content.Context;

import com.privelia.dormemex.util.ImageList;
import com.privelia.dormemex.view.HorizontalImageAdapter;

/**
 * Lists thumbnails of the animal faces of the morph mode, in the order of ImageList.mImageIds.
 */
public class AnimalFaceAdapter extends HorizontalImageAdapter {

	/**
	 * All faces are decoded as thumbnails here, when the adapter is made.
	 */
	public AnimalFaceAdapter(Context context) {
		super(context, ImageList.mImageIds);
	}
}
