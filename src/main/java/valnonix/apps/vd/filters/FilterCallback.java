/*
 * Receives the text of a finished download; FilterDownloader calls it on its worker thread, and
 * only when the download succeeds.
 */
package valnonix.apps.vd.filters;

public interface FilterCallback {

	void onDownloaded(String content);

}
