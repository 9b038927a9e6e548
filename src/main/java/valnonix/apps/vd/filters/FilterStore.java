/*
 * Holds the parsed filter rules of all lists in one process-wide instance and answers URL-blocking
 * queries against them. Every access to the rule storage goes through a read-write lock. Queries
 * and serialization take the read lock and may run together. Adding, removing and replacing the
 * whole storage take the write lock and save right after the change. Serialize and deserialize
 * turn the whole storage into bytes and back.
 */
package valnonix.apps.vd.filters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import valnonix.apps.vd.adblock.filter.rules.FilterListData;
import valnonix.apps.vd.adblock.filter.rules.FilterRule;
import valnonix.apps.vd.adblock.filter.rules.FilterStorage;

public class FilterStore {
	
	private static FilterStore instance;

	/**
	 * The instance is created on first use; the method is synchronized so that two threads calling
	 * it at once cannot each create one.
	 */
	public static synchronized FilterStore getInstance() {
		if (instance == null) {
			instance = new FilterStore();
		}
		return instance;
	}

	/**
	 * Replaced wholesale by deserialize, so it must only be read while a lock is held.
	 */
	private FilterStorage lists;

	private ReadWriteLock lock;

	private FilterStore() {
		this.lists = new FilterStorage();
		this.lock = new ReentrantReadWriteLock();
	}

	public final boolean hasLists() {
		try {
			this.lock.readLock().lock();
			return this.lists.hasEntries();
		} finally {
			this.lock.readLock().unlock();
		}
	}

	public final List getLists() {
		try {
			this.lock.readLock().lock();
			return this.lists.getLists();
		} finally {
			this.lock.readLock().unlock();
		}
	}

	public final void addOrUpdate(final FilterListData list) {
		// Invalid data returns early, without taking the lock, and leaves the store unchanged.
		if (!list.isValid()) {
			return;
		}

		try {
			this.lock.writeLock().lock();

			// The change and its save happen under one write lock, so no query or other writer
			// runs between them.
			this.lists.put(list);
			this.lists.save();
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	public final void remove(final String filterListUrl) {
		try {
			this.lock.writeLock().lock();

			// Removing a URL that is not stored does nothing and skips the save.
			if (this.lists.containsList(filterListUrl)) {
				this.lists.remove(filterListUrl);
				this.lists.save();
			}
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	public final byte[] serialize() {
		try {
			// The 4194304-byte starting capacity only sizes the buffer; ByteArrayOutputStream
			// grows past it when needed.
			final ByteArrayOutputStream stream = new ByteArrayOutputStream(4194304);
			final DataOutputStream output = new DataOutputStream(stream);
			
			try {
				// Only the read lock is needed because writing reads the storage; queries may run
				// alongside, but changes wait until writing is done.
				this.lock.readLock().lock();
				this.lists.write(output);
			} finally {
				this.lock.readLock().unlock();
			}
			
			return stream.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * False when the data can't be read; the stored lists then stay as they were.
	 */
	public final boolean deserialize(final byte[] data) {
		try {
			final ByteArrayInputStream stream = new ByteArrayInputStream(data);
			final DataInputStream input = new DataInputStream(stream);
			// The bytes are parsed before the write lock is taken, so lookups keep using the old
			// storage while the data is read, and the lock is held only for the swap and save.
			final FilterStorage storage = FilterStorage.read(input);

			try {
				this.lock.writeLock().lock();

				this.lists = storage;
				this.lists.save();
			} finally {
				this.lock.writeLock().unlock();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * This query and the three that follow each take the read lock. Many lookups can run at once,
	 * but they wait while an add, remove or deserialize holds the write lock.
	 */
	public final boolean matchesUrl(final String requestUrl, final String contentType) {
		try {
			this.lock.readLock().lock();
			return this.lists.urlMatches(requestUrl, contentType);
		} finally {
			this.lock.readLock().unlock();
		}
	}
	
	public final boolean isWhitelisted(final String referrer, final String parentReferrer) {
		try {
			this.lock.readLock().lock();
			return this.lists.isWhitelisted(referrer, parentReferrer);
		} finally {
			this.lock.readLock().unlock();
		}
	}

	public final List getMatches(final String requestUrl, final String contentType) {
		try {
			this.lock.readLock().lock();
			return this.lists.getMatches(requestUrl, contentType);
		} finally {
			this.lock.readLock().unlock();
		}
	}
	
	public final List getExceptions(final String requestUrl, final String contentType) {
		try {
			this.lock.readLock().lock();
			return this.lists.getExceptions(requestUrl, contentType);
		} finally {
			this.lock.readLock().unlock();
		}
	}

	public final boolean matchesRule(final String ruleUrl, final FilterRule exclusion, final String requestUrl, final String contentType) {
		try {
			this.lock.readLock().lock();
			return this.lists.ruleMatches(ruleUrl, exclusion, requestUrl, contentType);
		} finally {
			this.lock.readLock().unlock();
		}
	}

}
