/*
 * Backs a list of sixteen named filter tiles. Each tile's colour is computed once, at
 * construction, by running Mix_Filters.getSlumberEffect over a 1x1 bitmap of one sample colour, so
 * getView only has to set a name and a stored colour.
 */
package com.syneFen.uiActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.jony_filters.Mix_Filters;

/**
 * The filter list: one named swatch per effect the screens request (0 to 6, then 8 to 16, as
 * their click handlers map positions). A swatch shows the effect laid over one sample colour.
 */
public class EffectAdapter extends ArrayAdapter<String> {

	private static final String[] NAMES = { "Grey", "Sepia", "Invert", "Warm", "Cool",
			"Contrast", "Bright", "Vintage", "Vivid", "Fade", "Rose", "Lime", "Ocean", "Gold",
			"Night", "Noir" };

	/**
	 * One colour per name, at the same index.
	 */
	private final int[] swatches = new int[NAMES.length];

	public EffectAdapter(Context context) {
		super(context, 0, NAMES);
		Bitmap sample = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		sample.eraseColor(Color.rgb(200, 140, 90));
		for (int i = 0; i < swatches.length; i++) {
			// Index i uses effect i for 0 to 6 and effect i + 1 after that, so effect 7 is
			// skipped: i = 7 (Vintage) takes effect 8, and i = 15 (Noir) takes 16.
			swatches[i] = Mix_Filters.getSlumberEffect(sample, i < 7 ? i : i + 1).getPixel(0, 0);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its styling; only a new view is styled.
		TextView name = (TextView) convertView;
		if (name == null) {
			// 64 dp in pixels; at density 2 that is 128 px.
			int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
			name = new TextView(getContext());
			name.setLayoutParams(new ViewGroup.LayoutParams(size,
					ViewGroup.LayoutParams.MATCH_PARENT));
			name.setGravity(Gravity.CENTER);
			name.setTextColor(Color.WHITE);
			name.setShadowLayer(2, 1, 1, Color.BLACK);
		}
		name.setText(NAMES[position]);
		name.setBackgroundColor(swatches[position]);
		return name;
	}
}
