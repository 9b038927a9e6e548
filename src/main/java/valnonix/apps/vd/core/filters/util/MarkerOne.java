/*
 * Final class with no members, so it carries no state or behavior.
 */
package valnonix.apps.vd.core.filters.util;

public final class MarkerOne {

}
