/*
 * Keeps the one Application object in a static field set in onCreate, so code without a Context
 * can reach preferences and system services, then starts the filter update check.
 */
package valnonix.apps.vd;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import valnonix.apps.vd.filters.FilterManager;

/**
 * The app object the manifest names; loads the filters at start-up.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the update check so anything it calls can already use getInstance(); before
		// onCreate the field is null.
		instance = this;
		new FilterManager().checkForUpdates();
	}

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

}
