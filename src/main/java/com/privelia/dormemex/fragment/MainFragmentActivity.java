package com.privelia.dormemex.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dormemex.privelia.R;
import com.privelia.dormemex.util.Permission_Utility;

/**
 * The launcher: hosts every screen of the app as a fragment in R.id.content, starting with the
 * home screen. The static flags tell later screens which mode the home screen chose.
 */
public class MainFragmentActivity extends FragmentActivity {
	/**
	 * Static, so screens read them without a reference to this activity; they keep their values
	 * until set again.
	 */
	public static boolean firstTime, funCamClick, emojiClick, animalfaceClick, gifMakerClick;
	/**
	 * Set by a screen through setCroppedBitmap.
	 */
	Bitmap croppedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainfrag_content);
		Permission_Utility.checkPermission(this, this, false);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, new HomeOptionFragment()).commit();
	}

	public void setCroppedBitmap(Bitmap bitmap) {
		croppedBitmap = bitmap;
	}
}
