/*
 * Three update policies; their constant names are what the preferences store.
 */
package valnonix.apps.vd.adblock;

/**
 * Stored by constant name; an unrecognised saved name reads back as AUTOMATIC_ONLY_WIFI.
 */
public enum UpdatePolicy {

	MANUAL,
	AUTOMATIC_ONLY_WIFI,
	AUTOMATIC_ANY

}
