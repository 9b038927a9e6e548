/*
 * Broadcasts an "ADBLOCK_PARSING_ERROR_MSG" intent with the list's title and URL as the extras
 * "title" and "url", sent through the application object.
 */
package valnonix.apps.vd.adblock.filter.reporting;

import android.content.Intent;

import valnonix.apps.vd.MyApplication;

/**
 * Tells the app that a filter list could not be parsed; ReceiverRegistration binds the receiver.
 */
public class ErrorReporter {

	public void report(final String title, final String url) {
		final Intent intent = new Intent("ADBLOCK_PARSING_ERROR_MSG"); //$NON-NLS-1$
		intent.putExtra("title", title); //$NON-NLS-1$
		intent.putExtra("url", url); //$NON-NLS-1$
		// Needs MyApplication.onCreate to have run; before that getInstance() is null and this
		// throws NullPointerException.
		MyApplication.getInstance().sendBroadcast(intent);
	}

}
