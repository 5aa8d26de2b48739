/*
 * Stand-in for the support library's FragmentActivity: an Activity with a FragmentManager whose
 * back stack Back pops before the activity closes.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private final FragmentManager mFragments = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	@Override
	public void onBackPressed() {
		if (!mFragments.popBackStackImmediate()) {
			super.onBackPressed();
		}
	}
}
