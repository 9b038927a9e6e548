/*
 * Handles one downloaded filter list. It stores the raw text in the registry, parses it, and then
 * takes one of three paths: it reports invalid data, it follows a redirect by starting a new
 * download, or it applies the list's title and update interval and puts the parsed rules into the
 * store. Each download gets its own instance, which carries how many redirects led to it.
 */
package valnonix.apps.vd.filters;

import valnonix.apps.vd.adblock.filter.parser.FilterListParser;
import valnonix.apps.vd.adblock.filter.reporting.ErrorReporter;
import valnonix.apps.vd.adblock.filter.rules.FilterListData;
import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.model.FilterList;

final class FilterDownloadCallback implements FilterCallback {
	
	final FilterManager manager;
	final FilterList filterList;
	final int redirectCount;

	FilterDownloadCallback(final FilterManager manager, final FilterList filterList, final int redirectCount) {
		this.manager = manager;
		this.filterList = filterList;
		this.redirectCount = redirectCount;
	}
	
	@Override
	public final void onDownloaded(final String content) {
		// The raw text is saved before validation, so the registry keeps the content even when
		// parsing then fails and only an error is reported.
		FilterRegistry.getInstance().setContent(this.filterList, content);
		final FilterListData filterListData = FilterListParser.parse(this.filterList.getUrl(), content, 0);

		if (!filterListData.isValid()) {
			new ErrorReporter().report(this.filterList.getTitle(), this.filterList.getUrl());
			return;
		}

		// Follow at most two redirects
		if (filterListData.hasRedirect() && this.redirectCount < 2) {
			// Every caller starts at 0, so counts 0 and 1 may redirect and a third download (count
			// 2) is treated as final. A redirect it still names is ignored, and its data is
			// stored.
			FilterRegistry.getInstance().setRedirect(this.filterList, filterListData.getRedirectUrl());
			this.manager.downloadFilterList(this.filterList, this.redirectCount + 1);
			return;
		}

		if (filterListData.hasTitle()) {
			FilterRegistry.getInstance().setTitle(this.filterList, filterListData.getTitle());
		}

		if (filterListData.hasUpdateInterval()) {
			// The interval is raised to a floor of 345600 but never lowered: a list asking for
			// 3600 gets 345600, and one asking for 604800 keeps 604800.
			final long seconds = Math.max(filterListData.getUpdateInterval(), 345600L);
			FilterRegistry.getInstance().setUpdateInterval(this.filterList, seconds);
		}

		FilterManager.storeFilterList(filterListData);
	}

}
