package com.privelia.dormemex;

import android.app.Application;

/**
 * The application class that the manifest names. The screens name its analytics tracker; the
 * tracking itself is not part of this build.
 */
public class Controller extends Application {
	/**
	 * APP_TRACKER is the only tracker name the screens can use.
	 */
	public enum TrackerName {
		APP_TRACKER
	}
}
