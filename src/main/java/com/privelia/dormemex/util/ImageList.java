/*
 * Holds three static arrays of resource ids that the picker adapters turn into thumbnails, one per
 * entry and in array order, so a picker position is an index into the matching array.
 */
package com.privelia.dormemex.util;

import com.dormemex.privelia.R;

/**
 * The picture lists the pickers show: animal faces for the morph (raw), emoji and animal stickers.
 */
public class ImageList {

	/**
	 * Twenty raw resources for the animal face picker; HorizontalImageAdapter decodes them with
	 * BitmapFactory, so each one must hold a decodable image.
	 */
	public static int[] mImageIds = { R.raw.anim01, R.raw.anim04, R.raw.anim06, R.raw.anim19,
			R.raw.anim21, R.raw.anim22, R.raw.anim23, R.raw.anim25, R.raw.anim26, R.raw.anim28,
			R.raw.anim29, R.raw.anim31, R.raw.anim33, R.raw.anim34, R.raw.anim35, R.raw.anim36,
			R.raw.anim37, R.raw.anim38, R.raw.anim41, R.raw.anim42 };

	/**
	 * The 35 emoji drawables shown by EmojiAdapter; adding an id here adds a picker item. Each
	 * adapter decodes all of its pictures when it is constructed, so a longer array slows the
	 * picker's set-up.
	 */
	public static int[] emojiImage = { R.drawable.emoji_a1, R.drawable.emoji_a2,
			R.drawable.emoji_a3, R.drawable.emoji_a4, R.drawable.emoji_a5, R.drawable.emoji_a6,
			R.drawable.emoji_a7, R.drawable.emoji_a8, R.drawable.emoji_a9, R.drawable.emoji_a10,
			R.drawable.emoji_a11, R.drawable.emoji_a12, R.drawable.emoji_a13, R.drawable.emoji_a14,
			R.drawable.emoji_a15, R.drawable.emoji_a16, R.drawable.emoji_a17, R.drawable.emoji_a18,
			R.drawable.emoji_a19, R.drawable.emoji_a20, R.drawable.emoji_a21, R.drawable.emoji_a22,
			R.drawable.emoji_a23, R.drawable.emoji_a24, R.drawable.emoji_a25, R.drawable.emoji_a26,
			R.drawable.emoji_a27, R.drawable.emoji_a28, R.drawable.emoji_a29, R.drawable.emoji_a30,
			R.drawable.emoji_a31, R.drawable.emoji_a32, R.drawable.emoji_a33, R.drawable.emoji_a34,
			R.drawable.emoji_a35 };

	/**
	 * The 23 animal sticker drawables shown by AnimalStickerAdapter.
	 */
	public static int[] stickerImage = { R.drawable.animal_sticker1, R.drawable.animal_sticker2,
			R.drawable.animal_sticker3, R.drawable.animal_sticker4, R.drawable.animal_sticker5,
			R.drawable.animal_sticker6, R.drawable.animal_sticker7, R.drawable.animal_sticker8,
			R.drawable.animal_sticker9, R.drawable.animal_sticker10, R.drawable.animal_sticker11,
			R.drawable.animal_sticker12, R.drawable.animal_sticker13, R.drawable.animal_sticker14,
			R.drawable.animal_sticker15, R.drawable.animal_sticker16, R.drawable.animal_sticker17,
			R.drawable.animal_sticker18, R.drawable.animal_sticker19, R.drawable.animal_sticker20,
			R.drawable.animal_sticker21, R.drawable.animal_sticker22, R.drawable.animal_sticker23 };
}
