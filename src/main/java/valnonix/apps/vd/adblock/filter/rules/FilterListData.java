/*
 * Pairs a list's URL with its parsed header Info and its FilterRule list and exposes the header
 * values through has/get pairs. It writes itself as URL, then Info, then rules through
 * StreamCodec, and read() rebuilds it in that order.
 */
package valnonix.apps.vd.adblock.filter.rules;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import valnonix.apps.vd.c.b.serial.StreamCodec;
import valnonix.apps.vd.c.b.serial.Writable;
import valnonix.apps.vd.core.filters.model.Info;

/**
 * A parsed filter list: its URL, its header (null when the text is no filter list) and its rules.
 */
public final class FilterListData implements Writable {

	private final String url;
	private final Info info;
	private final List rules;

	public FilterListData(final String url, final Info info, final List rules) {
		this.url = url;
		this.info = info;
		this.rules = rules;
	}

	/**
	 * The header accessors below all read through info, so callers must check this first; on an
	 * invalid list they throw NullPointerException.
	 */
	public final boolean isValid() {
		return this.info != null;
	}

	public final String getUrl() {
		return this.url;
	}

	/**
	 * Returns the field itself; changes reach FilterStorage's matchers only at its next save().
	 */
	public final List getRules() {
		return this.rules;
	}

	public final boolean hasTitle() {
		return this.info.getTitle() != null;
	}

	public final String getTitle() {
		return this.info.getTitle();
	}

	public final boolean hasRedirect() {
		return this.info.getRedirectUrl() != null;
	}

	public final String getRedirectUrl() {
		return this.info.getRedirectUrl();
	}

	public final boolean hasUpdateInterval() {
		// Zero, the parser's value when Expires is absent or unreadable, counts as no interval.
		return this.info.getUpdateInterval() > 0;
	}

	public final long getUpdateInterval() {
		return this.info.getUpdateInterval();
	}

	@Override
	public final void write(final DataOutputStream os) throws IOException {
		os.writeUTF(this.url);
		StreamCodec.writeWritable(os, this.info);
		StreamCodec.writeList(os, this.rules);
	}

	/**
	 * Reads the fields in write()'s order; the rules come back through readPairList.
	 */
	public static FilterListData read(final DataInputStream dis) throws IOException {
		return new FilterListData(dis.readUTF(), StreamCodec.readInfo(dis), StreamCodec.readPairList(dis));
	}

}
