/*
 * Hands the face drawables to HorizontalImageAdapter. CameraPreviewTestActivity indexes SHAPE_Id
 * by the tapped position, so the array's order is also the list's order.
 */
package com.syneFen.uiActivity;

import android.content.Context;

import com.dormemex.privelia.R;
import com.privelia.dormemex.view.HorizontalImageAdapter;

/**
 * Lists the zombie faces of the fun camera, in the order of SHAPE_Id.
 */
public class ShapeAdapter extends HorizontalImageAdapter {

	/**
	 * Public and static so that callers can map a position straight to its drawable.
	 */
	public static final int[] SHAPE_Id = { R.drawable.zombi_f1, R.drawable.zombi_f2,
			R.drawable.zombi_f3, R.drawable.zombi_f4, R.drawable.zombi_f5, R.drawable.zombi_f6,
			R.drawable.zombi_f8, R.drawable.zombi_f10, R.drawable.zombi_f11, R.drawable.zombi_f12,
			R.drawable.zombi_f13, R.drawable.zombi_f14, R.drawable.zombi_f15, R.drawable.zombi_f16,
			R.drawable.zombi_f17, R.drawable.zombi_f18, R.drawable.zombi_f19, R.drawable.zombi_f20,
			R.drawable.zombi_f21 };

	public ShapeAdapter(Context context) {
		super(context, SHAPE_Id);
	}
}
