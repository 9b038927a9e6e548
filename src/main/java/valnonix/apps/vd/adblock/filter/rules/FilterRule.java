/*
 * Holds one parsed rule and decides whether it applies to a request. The regex is compiled once,
 * case-insensitively, and matches() checks it against the URL, then checks the excluded types and
 * the included types. FilterStorage sorts rules into block and exception sets by isException().
 * write() stores the source regex, not the compiled Pattern.
 */
package valnonix.apps.vd.adblock.filter.rules;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import valnonix.apps.vd.c.b.serial.StreamCodec;
import valnonix.apps.vd.c.b.serial.Writable;

/**
 * One blocking or exception rule: a regex over the request URL and the content types (lists of
 * TextItem) it applies to; no types means every type but "document".
 */
public final class FilterRule implements Writable {

	private final String regex;
	private final List types;
	private final List excludedTypes;
	private final boolean exception;
	private final Pattern pattern;

	public FilterRule(final String regex, final List types, final List excludedTypes, final boolean exception) {
		this.regex = regex;
		this.types = types;
		this.excludedTypes = excludedTypes;
		this.exception = exception;
		// An invalid regex throws PatternSyntaxException here, from the constructor.
		this.pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}

	public final boolean isException() {
		return this.exception;
	}

	public final boolean matches(final String url, final String contentType) {
		// An excluded type beats everything. With types [] and excluded [image], a matching URL
		// gives false for "image", true for "script" and false for "document".
		if (!this.pattern.matcher(url).find() || contains(this.excludedTypes, contentType)) {
			return false;
		}
		return this.types.isEmpty() ? !"document".equals(contentType) : contains(this.types, contentType); //$NON-NLS-1$
	}

	private static boolean contains(final List items, final String contentType) {
		for (final Iterator it = items.iterator(); it.hasNext();) {
			// Compares each item's toString(), which for TextItem is its text, exactly and
			// case-sensitively.
			if (it.next().toString().equals(contentType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * In PairReader's order: regex, types, excluded types, exception flag.
	 */
	@Override
	public final void write(final DataOutputStream os) throws IOException {
		os.writeUTF(this.regex);
		StreamCodec.writeList(os, this.types);
		StreamCodec.writeList(os, this.excludedTypes);
		os.writeBoolean(this.exception);
	}

}
