package com.privelia.dormemex.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image per drawable in a horizontal list; the picker lists build on it with their
 * picture ids.
 */
public class HorizontalImageAdapter extends BaseAdapter {

	/** Longest side, in px, the pictures of an id list are decoded to at most (about). */
	private static final int THUMB_SIZE = 128;

	private final Context context;
	private final List<Drawable> drawables;

	public HorizontalImageAdapter(Context context, List<Drawable> drawables) {
		this.context = context;
		// Keeps the given list itself, not a copy.
		this.drawables = drawables;
	}

	/** Shows the pictures of these drawable or raw ids, decoded scaled down. */
	protected HorizontalImageAdapter(Context context, int... ids) {
		this(context, thumbnails(context.getResources(), ids));
	}

	private static List<Drawable> thumbnails(Resources resources, int[] ids) {
		List<Drawable> thumbs = new ArrayList<Drawable>();
		// Every picture is decoded when the adapter is made, not when it is shown.
		for (int id : ids) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(resources, id, options);
			// Example: a 1000 x 800 picture gives 1000 / 128 = 7; pictures under 128 px give 0,
			// raised to 1.
			options.inSampleSize = Math.max(1,
					Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
			options.inJustDecodeBounds = false;
			thumbs.add(new BitmapDrawable(resources,
					BitmapFactory.decodeResource(resources, id, options)));
		}
		return thumbs;
	}

	@Override
	public int getCount() {
		return drawables.size();
	}

	@Override
	public Object getItem(int position) {
		return drawables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			// 64 dp cells: at density 3 that is 192 px wide with 12 px padding.
			int size = (int) (64 * context.getResources().getDisplayMetrics().density);
			image = new ImageView(context);
			image.setLayoutParams(new ViewGroup.LayoutParams(size,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setPadding(size / 16, size / 16, size / 16, size / 16);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// A recycled view keeps its size and padding; only the picture changes.
		image.setImageDrawable(drawables.get(position));
		return image;
	}
}
