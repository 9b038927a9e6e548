/*
 * Starts a fresh download, with a redirect count of 0, for each enabled list in the registry.
 * Unlike UpdateTask, it ignores the update policy and the network state. Each download runs as its
 * own task, so this task finishes before they do.
 */
package valnonix.apps.vd.filters;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.model.FilterList;

final class ScheduleTask extends AsyncTask {
	
	final FilterManager manager;

	ScheduleTask(final FilterManager manager) {
		this.manager = manager;
	}
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		final List filterLists = FilterRegistry.getInstance().getFilterLists();
		for (final Iterator it = filterLists.iterator(); it.hasNext();) {
			final FilterList filterList = (FilterList) it.next();
			if (filterList.isEnabled()) {
				this.manager.downloadFilterList(filterList, 0);
			}
		}
		
		return null;
	}

}
