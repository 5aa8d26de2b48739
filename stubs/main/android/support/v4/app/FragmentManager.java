/*
 * Stand-in for the support library's FragmentManager: starts transactions and keeps their back
 * stack, each entry holding what its container showed before.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
	final FragmentActivity mActivity;
	final ArrayList<BackStackEntry> mBackStack = new ArrayList<BackStackEntry>();

	static class BackStackEntry {
		final ViewGroup container;
		final ArrayList<View> shownBefore = new ArrayList<View>();

		BackStackEntry(ViewGroup container) {
			this.container = container;
			for (int i = 0; i < container.getChildCount(); i++) {
				shownBefore.add(container.getChildAt(i));
			}
		}
	}

	FragmentManager(FragmentActivity activity) {
		mActivity = activity;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	/**
	 * This pops at once here; the library only queues the pop.
	 */
	public void popBackStack() {
		popBackStackImmediate();
	}

	/** Puts back what the container showed before the last transaction; false when none is left. */
	boolean popBackStackImmediate() {
		if (mBackStack.isEmpty()) {
			return false;
		}
		BackStackEntry entry = mBackStack.remove(mBackStack.size() - 1);
		entry.container.removeAllViews();
		for (View v : entry.shownBefore) {
			entry.container.addView(v);
		}
		return true;
	}
}
