package com.privelia.dormemex;

import android.content.Context;

import com.privelia.dormemex.util.ImageList;
import com.privelia.dormemex.view.HorizontalImageAdapter;

/**
 * Lists the emoji stickers, in the order of ImageList.emojiImage.
 */
public class EmojiAdapter extends HorizontalImageAdapter {

	/**
	 * All emoji are decoded as thumbnails here, when the adapter is made.
	 */
	public EmojiAdapter(Context context) {
		super(context, ImageList.emojiImage);
	}
}
