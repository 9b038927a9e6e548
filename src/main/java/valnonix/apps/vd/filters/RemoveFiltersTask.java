package valnonix.apps.vd.filters;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.c.b.serial.Setup;
import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.model.FilterList;

/**
 * Unsubscribes from lists in both the registry and the in-memory store, then saves the store.
 */
final class RemoveFiltersTask extends AsyncTask {
	
	final FilterManager manager;
	private List filters;

	public RemoveFiltersTask(final FilterManager manager, final List filters) {
		this.manager = manager;
		this.filters = filters;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		for (final Iterator it = this.filters.iterator(); it.hasNext();) {
			final FilterList filterList = (FilterList) it.next();
			FilterRegistry.getInstance().remove(filterList);
			FilterStore.getInstance().remove(filterList.getUrl());
		}

		// With no lists left, the saved store is reset to its defaults instead.
		if (FilterRegistry.getInstance().getFilterLists().size() > 0) {
			Setup.saveToPreferences();
		} else {
			Setup.initDefaults();
		}
		
		return null;
	}

}
