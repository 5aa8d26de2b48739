package com.syneFen.uiActivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dormemex.privelia.R;
import com.syneFen.fileUtils.UserObject;

/**
 * The last screen of the fun camera: shows the picture that was saved.
 */
public class NewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the bitmap UserObject holds for saving when this screen is created.
		setContentView(R.layout.activity_new);
		((ImageView) findViewById(R.id.iv_imageView))
				.setImageBitmap(UserObject.getBitmapForSaving());
	}
}
