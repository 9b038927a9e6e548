/*
 * Keeps parsed filter lists keyed by URL and, after save(), the flat block and exception rule
 * lists that the matching methods scan in list order. put() and remove() change only the map, so
 * matches reflect them only after save(); ruleMatches() alone reads a list's rules directly.
 * write() stores only the lists, and read() refills the map without calling save(), so a storage
 * just read matches nothing until save() runs.
 */
package valnonix.apps.vd.adblock.filter.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.c.b.serial.StreamCodec;

/**
 * The stored filter lists by URL; save() gathers their rules into the block and exception rules
 * that the matchers scan, so a change counts only once saved. Not thread-safe: FilterStore locks.
 */
public final class FilterStorage {

	/**
	 * Insertion-ordered; putting an existing URL replaces its data but keeps its place.
	 */
	private final Map lists = new LinkedHashMap();
	private List blockRules = new ArrayList();
	private List exceptionRules = new ArrayList();

	public final boolean hasEntries() {
		return !this.lists.isEmpty();
	}

	public final List getLists() {
		// A new list on each call, so callers can't change the map through it.
		return new ArrayList(this.lists.values());
	}

	public final boolean containsList(final String url) {
		return this.lists.containsKey(url);
	}

	public final void put(final FilterListData list) {
		this.lists.put(list.getUrl(), list);
	}

	public final void remove(final String url) {
		this.lists.remove(url);
	}

	/**
	 * Builds new lists and swaps them in at the end rather than clearing the old ones; each rule
	 * goes to exactly one of the two, by isException().
	 */
	public final void save() {
		final List block = new ArrayList();
		final List exceptions = new ArrayList();
		for (final Iterator it = this.lists.values().iterator(); it.hasNext();) {
			for (final Iterator rules = ((FilterListData) it.next()).getRules().iterator(); rules.hasNext();) {
				final FilterRule rule = (FilterRule) rules.next();
				(rule.isException() ? exceptions : block).add(rule);
			}
		}
		this.blockRules = block;
		this.exceptionRules = exceptions;
	}

	public final List getMatches(final String url, final String contentType) {
		return matching(this.blockRules, url, contentType);
	}

	public final List getExceptions(final String url, final String contentType) {
		return matching(this.exceptionRules, url, contentType);
	}

	public final boolean urlMatches(final String url, final String contentType) {
		return anyMatches(this.blockRules, url, contentType) && !anyMatches(this.exceptionRules, url, contentType);
	}

	/**
	 * A page is whitelisted when an exception rule matches it, or its parent, as a document.
	 */
	public final boolean isWhitelisted(final String referrer, final String parentReferrer) {
		// A null argument is skipped; the type is fixed to "document", so exception rules limited
		// to that type also count.
		return (referrer != null && anyMatches(this.exceptionRules, referrer, "document")) //$NON-NLS-1$
				|| (parentReferrer != null && anyMatches(this.exceptionRules, parentReferrer, "document")); //$NON-NLS-1$
	}

	/**
	 * True when the list stored under listUrl has a block rule that matches, and the exclusion, if
	 * any, does not.
	 */
	public final boolean ruleMatches(final String listUrl, final FilterRule exclusion, final String url, final String contentType) {
		final FilterListData list = (FilterListData) this.lists.get(listUrl);
		// An unknown listUrl gives false, and so does a request the exclusion matches, before any
		// rule is tried.
		if (list == null || (exclusion != null && exclusion.matches(url, contentType))) {
			return false;
		}
		for (final Iterator it = list.getRules().iterator(); it.hasNext();) {
			final FilterRule rule = (FilterRule) it.next();
			// Exception rules in the list are ignored here; only the exclusion passed in can veto
			// a match.
			if (!rule.isException() && rule.matches(url, contentType)) {
				return true;
			}
		}
		return false;
	}

	private static boolean anyMatches(final List rules, final String url, final String contentType) {
		for (final Iterator it = rules.iterator(); it.hasNext();) {
			if (((FilterRule) it.next()).matches(url, contentType)) {
				return true;
			}
		}
		return false;
	}

	private static List matching(final List rules, final String url, final String contentType) {
		final List matches = new ArrayList();
		for (final Iterator it = rules.iterator(); it.hasNext();) {
			final FilterRule rule = (FilterRule) it.next();
			if (rule.matches(url, contentType)) {
				matches.add(rule);
			}
		}
		return matches;
	}

	public final void write(final DataOutputStream os) throws IOException {
		StreamCodec.writeList(os, getLists());
	}

	public static FilterStorage read(final DataInputStream dis) throws IOException {
		final FilterStorage storage = new FilterStorage();
		for (final Iterator it = StreamCodec.readReferenceList(dis).iterator(); it.hasNext();) {
			storage.put((FilterListData) it.next());
		}
		return storage;
	}

}
