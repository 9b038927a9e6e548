/*
 * Typed getters and setters for app settings, each reading or writing one preference key through
 * Preferences with a hard-coded default. Numeric settings are stored as strings and parsed. Enum
 * settings are stored as constant names and fall back to a fixed constant when the key is missing
 * or unreadable. The static initializer computes a default download directory and writes the
 * effective directory back, so the first use of this class touches both storage and preferences.
 * Dismissal flags for messages can only be set to one value here, and the locations where the
 * delete warning was dismissed are kept as a string set.
 */
package valnonix.apps.vd.common;

import android.content.SharedPreferences;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import valnonix.apps.vd.utils.FileUtils;
import valnonix.apps.vd.utils.StorageUtils;
import valnonix.apps.vd.utils.UrlUtils;

public class Settings {

	// Browser
	public static String getStartPage() {
		// A stored value that UrlUtils.isUrl rejects is passed through UrlUtils.toUrl instead of
		// being returned unchanged.
		String startPage = Preferences.getString("browserStartPage", "http://www.google.com/");
		if (UrlUtils.isUrl(startPage)) {
		    return startPage;
        } else {
		    return UrlUtils.toUrl(startPage);
        }
	}

	/**
	 * hasHistory reads the same key with the same default, so a stored size of 0 makes that method
	 * return false.
	 */
	public static int getHistorySize() {
		return Preferences.getInt("browserHistorySize", "250");
	}

	public static GeolocationRequestHandling getGeolocationRequestHandling() {
		try {
			// A missing key, or a stored name that matches no constant, makes valueOf throw, and
			// the catch then returns ASK.
			String serializedValue = Preferences.getPreferences().getString("browserGeolocationRequestHandling", "");
			return GeolocationRequestHandling.valueOf(serializedValue);
		} catch (Exception e) {
			return GeolocationRequestHandling.ASK;
		}
	}

	public static String getUserAgent() {
		return Preferences.getString("browserUserAgent", "DEFAULT");
	}

	/**
	 * Uses the same key and the same "DEFAULT" fallback as getUserAgent, so an unset key counts as
	 * the default.
	 */
	public static boolean isDefaultUserAgent() {
		return Preferences.getString("browserUserAgent", "DEFAULT").equals("DEFAULT");
	}

	public static boolean shouldShowDownloadDialog() {
		return Preferences.getBoolean("browserShowDownloadDialog", true);
	}

	public static boolean shouldClearDataOnExit() {
		return Preferences.getBoolean("browserClearDataOnExit", false);
	}

	// Files
	public static boolean shouldConfirmDelete() {
		return Preferences.getBoolean("fileConfirmDelete", true);
	}

	public static boolean shouldShowCurrentFilePath() {
		return Preferences.getBoolean("fileShowCurrentFilePath", true);
	}

	public static boolean shouldShowHiddenFiles() {
		return Preferences.getBoolean("fileShowHiddenFiles", false);
	}

	public static boolean shouldUpdateGallery() {
		return Preferences.getBoolean("fileUpdateGallery", true);
	}

	// Download
	public static int getMaxActiveDownloads() {
		// These download limits are parsed from string preferences. The defaults 2, 12 and 30
		// apply when a key is unset or holds a value that is not numeric.
		return Preferences.getInt("downloadMaxActiveDownloads", "2");
	}

	public static int getMaxConnections() {
		return Preferences.getInt("downloadMaxConnections", "12");
	}

	public static int getBatteryThreshold() {
		return Preferences.getInt("downloadBatteryThreshold", "30");
	}

    /**
     * Built once in the static initializer from the storage root and the localized default album
     * name. getDownloadDirectoryRoot falls back to this value.
     */
    private static final String defaultDownloadDirectory;

    static {
        // This field must be assigned before getDownloadDirectoryRoot is called below, because
        // until then it reads as null and null would be passed as the fallback.
        String rootPath = StorageUtils.getRootPath();
        defaultDownloadDirectory = new File(rootPath, Preferences.getDefaultAlbumName()).getAbsolutePath();

        // Store the effective download directory so the preference is always set
        setDownloadDirectoryRoot(getDownloadDirectoryRoot());
    }

	/**
	 * apply updates the in-memory preferences at once and writes to disk in the background. Any
	 * exception leaves the key as it was.
	 */
	public static void setDownloadDirectoryRoot(String downloadDirectoryRoot) {
        try {
            SharedPreferences.Editor editor = Preferences.getPreferences().edit();
            editor.putString("downloadDirectoryRoot", downloadDirectoryRoot);
            editor.apply();
        } catch (Exception e) {  // Failures to store the setting are ignored
        }
    }

    /**
     * Returns the stored path, or the computed default directory when the key is unset or does not
     * hold a string.
     */
    public static String getDownloadDirectoryRoot() {
        return Preferences.getString("downloadDirectoryRoot", defaultDownloadDirectory);
    }

	public static boolean shouldShowProgressNotification() {
		return Preferences.getBoolean("downloadShowProgressNotification", true);
	}

	public static boolean shouldShowFinishNotification() {
		return Preferences.getBoolean("downloadShowFinishNotification", true);
	}

	public static boolean shouldVibrateOnFinish() {
		return Preferences.getBoolean("downloadVibrateOnFinish", true);
	}

	public static boolean shouldShowErrorNotification() {
		return Preferences.getBoolean("downloadShowErrorNotification", true);
	}

	public static boolean shouldVibrateOnError() {
		return Preferences.getBoolean("downloadVibrateOnError", true);
	}

	// User data consent
	public static boolean shouldPersonalizeAds() {
		// Defaults to false, so ads are not personalized unless this key has been stored as true.
		return Preferences.getBoolean("userConsentSettingsPersonalizeAds", false);
	}

	public static DownloadInterface getDownloadInterface() {
		try {
			String serializedValue = Preferences.getPreferences().getString("downloadInterface", "");
			// A missing key, or a name that matches no constant, makes valueOf throw, and the
			// catch then returns ONLY_WIFI.
			return DownloadInterface.valueOf(serializedValue);
		} catch (Exception e) {
			return DownloadInterface.ONLY_WIFI;
		}
	}

	// App specific preferences
	public static boolean isFirstLaunch() {
		// Inverts the stored flag, so this returns true until markApplicationLaunched has stored
		// true.
		return !Preferences.getBoolean("wasApplicationLaunched", false);
	}

	/**
	 * Unlike setDownloadDirectoryRoot, this method and the other flag setters below do not catch
	 * exceptions from the editor.
	 */
	public static void markApplicationLaunched() {
        SharedPreferences.Editor editor = Preferences.getPreferences().edit();
		editor.putBoolean("wasApplicationLaunched", true);
		editor.apply();
	}

	/**
	 * disablePowerSavingOnMsg is the only writer of this key and only stores false, so once the
	 * message is dismissed it stays off.
	 */
	public static boolean shouldShowPowerSavingOnMsg() {
		return Preferences.getBoolean("showPowerSavingOnMsg", true);
	}

	public static void disablePowerSavingOnMsg() {
	    SharedPreferences.Editor editor = Preferences.getPreferences().edit();
		editor.putBoolean("showPowerSavingOnMsg", false);
		editor.apply();
	}

	/**
	 * Each cancel method stores true through apply, and this class never resets the flag to false.
	 */
	public static boolean wasStorageNotMountedMsgCancelled() {
		return Preferences.getBoolean("cancelledStorageNotMountedMsg", false);
	}

	public static void cancelStorageNotMountedMsg() {
        SharedPreferences.Editor editor = Preferences.getPreferences().edit();
		editor.putBoolean("cancelledStorageNotMountedMsg", true);
		editor.apply();
	}

	public static boolean wasSdCardNeedsRootMsgCancelled() {
		return Preferences.getBoolean("cancelledSdCardNeedsRootMsg", false);
	}

	public static void cancelSdCardNeedsRootMsg() {
        SharedPreferences.Editor editor = Preferences.getPreferences().edit();
		editor.putBoolean("cancelledSdCardNeedsRootMsg", true);
		editor.apply();
	}

	public static boolean wasStoragePermissionMsgCancelled() {
		return Preferences.getBoolean("cancelledStoragePermissionMsg", false);
	}

	public static void cancelStoragePermissionMsg() {
        SharedPreferences.Editor editor = Preferences.getPreferences().edit();
		editor.putBoolean("cancelledStoragePermissionMsg", true);
		editor.apply();
	}

	/**
	 * Tests the path against each dismissed location with FileUtils.isInside and returns at the
	 * first match. An empty set returns false.
	 */
	public static boolean isDeleteFilesMsgCancelledFor(String path) {
        File file = new File(path);
        for (String locationPath: (Set<String>) getCancelledDeleteFilesLocations()) {
            File location = new File (locationPath);
            if (FileUtils.isInside(file, location)) {
                return true;
            }
        }

		return false;
	}

	public static void addCancelledDeleteFilesLocation(String path) {
        // Copy, because the set returned by SharedPreferences must not be modified
        Set locations = new HashSet(getCancelledDeleteFilesLocations());
        // Adding a path that is already present leaves the set unchanged.
        locations.add(path);

        SharedPreferences.Editor editor = Preferences.getPreferences().edit();
        editor.putStringSet("cancelledDeleteFilesMsgLocations", locations);
        editor.apply();
    }

    /**
     * Returns the stored set, or a new empty one when the key is unset. Callers in this class only
     * read it and copy it before adding.
     */
    private static Set getCancelledDeleteFilesLocations() {
        return Preferences.getPreferences().getStringSet("cancelledDeleteFilesMsgLocations", new HashSet());
    }

	/**
	 * Uses the same key and default as getHistorySize, so the default of 250 gives true and a
	 * stored 0 gives false.
	 */
	public static boolean hasHistory() {
		return Preferences.getInt("browserHistorySize", "250") > 0;
	}

}
