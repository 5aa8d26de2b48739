/*
 * Stand-in for the support library's FragmentTransaction: replace shows the fragment's view in
 * the container; commit does it at once.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public class FragmentTransaction {
	private final FragmentManager mManager;
	private int mContainerId;
	private Fragment mFragment;
	private boolean mAddToBackStack;

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		mContainerId = containerViewId;
		mFragment = fragment;
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		mAddToBackStack = true;
		return this;
	}

	public int commit() {
		FragmentActivity activity = mManager.mActivity;
		ViewGroup container = (ViewGroup) activity.findViewById(mContainerId);
		if (mAddToBackStack) {
			mManager.mBackStack.add(new FragmentManager.BackStackEntry(container));
		}
		mFragment.mActivity = activity;
		View view = mFragment.onCreateView(activity.getLayoutInflater(), container, null);
		container.removeAllViews();
		if (view != null) {
			container.addView(view);
		}
		// Unlike the library, which returns a negative number without addToBackStack, this stub
		// always returns back stack size minus one.
		return mManager.mBackStack.size() - 1;
	}
}
