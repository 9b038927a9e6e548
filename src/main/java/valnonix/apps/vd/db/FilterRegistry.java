/*
 * Stores filter list subscriptions in a SQLite table in "filters.db", through one process-wide
 * helper created on the first getInstance(). Rows are found by URL, not by _id, so each update or
 * delete touches every row with that URL. add() doesn't look for an existing row; containsUrl()
 * lets a caller check first. getFilterLists() returns title, URL, enabled flag and stored content
 * in _id order, which AUTOINCREMENT keeps as insertion order.
 */
package valnonix.apps.vd.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.MyApplication;
import valnonix.apps.vd.model.FilterList;

/**
 * The filter list subscriptions, one row each, in the order they were added.
 */
public class FilterRegistry extends SQLiteOpenHelper {

	private static final String TABLE = "filter_lists"; //$NON-NLS-1$
	private static final String WHERE_URL = "url = ?"; //$NON-NLS-1$

	private static FilterRegistry instance;

	/**
	 * Synchronized so two threads can't each create a helper; MyApplication.onCreate must have run
	 * first, since the constructor uses its instance as the Context.
	 */
	public static synchronized FilterRegistry getInstance() {
		if (instance == null) {
			instance = new FilterRegistry();
		}
		return instance;
	}

	private FilterRegistry() {
		// Schema version 1; SQLiteOpenHelper runs onCreate when the file is first opened, not
		// here.
		super(MyApplication.getInstance(), "filters.db", null, 1); //$NON-NLS-1$
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT NOT NULL, " //$NON-NLS-1$ //$NON-NLS-2$
				+ "enabled INTEGER NOT NULL DEFAULT 1, content TEXT, update_interval INTEGER)"); //$NON-NLS-1$
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	public final boolean containsUrl(final String url) {
		// The URL goes in as a bound argument, so it needs no escaping.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, WHERE_URL, new String[] { url }) > 0;
	}

	public final void add(final FilterList filterList) {
		final ContentValues values = new ContentValues();
		values.put("title", filterList.getTitle()); //$NON-NLS-1$
		values.put("url", filterList.getUrl()); //$NON-NLS-1$
		// The boolean is stored as 1 or 0; content and update_interval stay NULL until they are
		// set.
		values.put("enabled", filterList.isEnabled()); //$NON-NLS-1$
		getWritableDatabase().insert(TABLE, null, values);
	}

	public final void remove(final FilterList filterList) {
		getWritableDatabase().delete(TABLE, WHERE_URL, new String[] { filterList.getUrl() });
	}

	public final List getFilterLists() {
		final List filterLists = new ArrayList();
		final Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "title", "url", "enabled", "content" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				null, null, null, null, "_id"); //$NON-NLS-1$
		try {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection above: title, url, enabled, content;
				// update_interval is never read back.
				filterLists.add(new FilterList(cursor.getString(0), cursor.getString(1), cursor.getInt(2) != 0, cursor.getString(3)));
			}
		} finally {
			// Closed in finally so an exception during the read doesn't leave the cursor open.
			cursor.close();
		}
		return filterLists;
	}

	public final void setContent(final FilterList filterList, final String content) {
		update(filterList, "content", content); //$NON-NLS-1$
	}

	public final void setTitle(final FilterList filterList, final String title) {
		update(filterList, "title", title); //$NON-NLS-1$
	}

	public final void setUpdateInterval(final FilterList filterList, final long seconds) {
		final ContentValues values = new ContentValues();
		values.put("update_interval", seconds); //$NON-NLS-1$
		getWritableDatabase().update(TABLE, values, WHERE_URL, new String[] { filterList.getUrl() });
	}

	/**
	 * Moves the subscription to the new URL, in the table and on the object, so that the next
	 * download fetches it.
	 */
	public final void setRedirect(final FilterList filterList, final String url) {
		// The row is updated first because update() finds it by filterList.getUrl(); setting the
		// object's URL first would make the WHERE clause miss the old row.
		update(filterList, "url", url); //$NON-NLS-1$
		filterList.setUrl(url);
	}

	private void update(final FilterList filterList, final String column, final String value) {
		final ContentValues values = new ContentValues();
		values.put(column, value);
		// When no row has the URL, nothing changes and no error is raised.
		getWritableDatabase().update(TABLE, values, WHERE_URL, new String[] { filterList.getUrl() });
	}

}
