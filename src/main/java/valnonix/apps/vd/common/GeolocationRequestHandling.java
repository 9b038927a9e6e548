/*
 * How geolocation requests are answered. Settings stores it by constant name and parses it back
 * with valueOf.
 */
package valnonix.apps.vd.common;

public enum GeolocationRequestHandling {

    ALLOW,
    ASK,
    DENY

}
