/*
 * Network choice for downloads. Settings stores it by constant name and parses it back with
 * valueOf.
 */
package valnonix.apps.vd.common;

public enum DownloadInterface {

	ONLY_WIFI,
	ANY

}
