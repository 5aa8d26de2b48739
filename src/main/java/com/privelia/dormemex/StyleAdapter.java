package com.privelia.dormemex;

import android.content.Context;

/**
 * The face-part style list of the morph screen; the screen only creates it.
 */
public class StyleAdapter {

	/**
	 * Keeps nothing from the context; the class has no state.
	 */
	public StyleAdapter(Context context) {
	}
}
