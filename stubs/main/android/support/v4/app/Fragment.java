/*
 * Stand-in for the support library's Fragment (no served version has what this project calls):
 * a screen part whose view onCreateView builds; FragmentTransaction.replace puts that view in a
 * container of the FragmentActivity, which this fragment then hands its calls on to.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	FragmentActivity mActivity;

	public FragmentActivity getActivity() {
		return mActivity;
	}

	public Context getContext() {
		return mActivity;
	}

	public Resources getResources() {
		// When no activity is set, this throws NullPointerException, where the library throws
		// IllegalStateException.
		return mActivity.getResources();
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
}
