/*
 * Reads the stored ad-block update policy, kept under "adBlockUpdatePolicy" as an UpdatePolicy
 * constant name, and falls back to AUTOMATIC_ONLY_WIFI when reading fails.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.common.Preferences;

public class Settings {

	public UpdatePolicy getUpdatePolicy() {
		try {
			// An empty default makes valueOf throw, so an unset or unknown name falls back.
			String serializedValue = Preferences.getPreferences().getString("adBlockUpdatePolicy", ""); //$NON-NLS-1$ //$NON-NLS-2$
			return UpdatePolicy.valueOf(serializedValue);
		} catch (Exception e) {
			// A value saved under the key with a non-string type also lands here, because
			// getString then throws.
			return UpdatePolicy.AUTOMATIC_ONLY_WIFI;
		}
	}

}
