/*
 * Fetches a filter list's text over HTTP on a background thread and hands it to a callback. Any
 * failure makes download return null, and then no callback runs, so a failed fetch leaves no
 * trace.
 */
package valnonix.apps.vd.filters;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.StreamUtils;

public class FilterDownloader extends AsyncTask {

	private String url;
	private FilterCallback callback;

	public FilterDownloader(final String url, final FilterCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	/**
	 * Any status other than 200, including 404, is turned into an IOException, which the catch
	 * below turns into null. The stream is closed in finally whether reading succeeds or not.
	 */
	private static String download(final String url) {
		InputStream stream = null;
		try {
			final HttpResponse response = new HttpRequest().setUrl(url).execute();
			if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException();
			}
			if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException();
			}

			stream = response.getStream();
			// The limit passed here, 1024*1024*4 = 4194304, matches the initial buffer size that
			// FilterStore.serialize uses.
			final byte[] data = StreamUtils.read(stream, 1024 * 1024 * 4);
			return new String(data);
		} catch (Exception e) {
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		final String filter = download(this.url);
		if (filter != null) {
			this.callback.onDownloaded(filter);
		}
		return null;
	}

}
