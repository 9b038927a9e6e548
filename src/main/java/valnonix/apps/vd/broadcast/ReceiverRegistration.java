/*
 * Ties one receiver to broadcasts carrying the parsing-error action on one context. Calls must be
 * paired: register before unregister, because Android's unregisterReceiver throws
 * IllegalArgumentException for a receiver that is not registered.
 */
package valnonix.apps.vd.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverRegistration {
	
	private Context context;
	private BroadcastReceiver receiver;

	public ReceiverRegistration(final Context context, final BroadcastReceiver receiver) {
		this.context = context;
		this.receiver = receiver;
	}

	public final void register() {
		this.context.registerReceiver(this.receiver, new IntentFilter("ADBLOCK_PARSING_ERROR_MSG")); //$NON-NLS-1$
	}

	public final void unregister() {
		this.context.unregisterReceiver(this.receiver);
	}

}
