/*
 * Unchecked exception that holds a saved version number along with the current version, which is
 * always 1. toString reports both numbers.
 */
package valnonix.apps.vd.c.b.serial;

public final class VersionMismatchException extends RuntimeException {

    private long savedVersion;
    private long currentVersion;

    public VersionMismatchException(long savedVersion) {
        this.savedVersion = savedVersion;
        this.currentVersion = 1L;
    }

    @Override
    public String toString() {
        return "savedVersion: " + savedVersion + " doesn't match currentVersion: " + currentVersion;
    }

}
