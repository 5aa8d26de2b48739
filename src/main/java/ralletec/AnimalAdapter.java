package ralletec;

import android.content.Context;

import com.dormemex.privelia.R;
import com.privelia.dormemex.view.HorizontalImageAdapter;

/**
 * Lists the thumbnails of the five GIFs, gif1t to gif5t.
 */
public class AnimalAdapter extends HorizontalImageAdapter {

	/**
	 * Thumbnails in order: list positions 0 to 4 are gif1t to gif5t.
	 */
	public AnimalAdapter(Context context) {
		super(context, R.drawable.gif1t, R.drawable.gif2t, R.drawable.gif3t, R.drawable.gif4t,
				R.drawable.gif5t);
	}
}
