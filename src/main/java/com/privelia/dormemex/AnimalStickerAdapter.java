package com.privelia.dormemex;

import android.content.Context;

import com.privelia.dormemex.util.ImageList;
import com.privelia.dormemex.view.HorizontalImageAdapter;

/**
 * Lists the animal stickers of the full-face mode, in the order of ImageList.stickerImage.
 */
public class AnimalStickerAdapter extends HorizontalImageAdapter {

	/**
	 * All stickers are decoded as thumbnails here, when the adapter is made.
	 */
	public AnimalStickerAdapter(Context context) {
		super(context, ImageList.stickerImage);
	}
}
