/*
 * Turns the text of a filter list into a FilterListData. parse() checks the header line, collects
 * the Title, Redirect and Expires values from comment lines and hands every other usable line to
 * parseRule(). parseRule() strips the "@@" mark and the "$" options, and toRegex() builds the URL
 * regex. Text without the header yields data with no Info, which isValid() reports as invalid. A
 * rule with an unknown option is dropped, not the whole list.
 */
package valnonix.apps.vd.adblock.filter.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.adblock.filter.rules.FilterListData;
import valnonix.apps.vd.adblock.filter.rules.FilterRule;
import valnonix.apps.vd.core.filters.model.Info;
import valnonix.apps.vd.core.filters.model.TextItem;

/**
 * Parses the Adblock Plus list syntax: the "[Adblock" header, "! Title/Redirect/Expires" comments,
 * "@@" exceptions, "||", "|", "^", "*" and "/regex/" patterns and content type options. Element
 * hiding lines and rules with any other option are skipped.
 */
public final class FilterListParser {

	/**
	 * Option names are compared with this list exactly, so case matters: "$Script" drops the rule.
	 */
	private static final List TYPES = Arrays.asList("script", "image", "stylesheet", "object", "xmlhttprequest", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"subdocument", "document", "media", "font", "other"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static final Pattern HEADER = Pattern.compile("^!\\s*(Title|Redirect|Expires)\\s*:\\s*(.*)$", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern EXPIRES = Pattern.compile("(\\d+)\\s*(day|hour)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	/**
	 * Only a trailing run of "$" options counts, because the match has to reach the end of the
	 * line.
	 */
	private static final Pattern OPTIONS = Pattern.compile("\\$(~?[\\w-]+(?:=[^,]*)?(?:,~?[\\w-]+(?:=[^,]*)?)*)$"); //$NON-NLS-1$

	/**
	 * source tells a download (0) from the stored copy (1); both parse the same.
	 */
	public static FilterListData parse(final String url, final String content, final int source) {
		// "\\r?\\n" splits both line ends; split always returns at least one element, so lines[0]
		// exists even for empty content.
		final String[] lines = content.split("\\r?\\n"); //$NON-NLS-1$
		// Only the first line is checked for the header; empty or header-less text returns data
		// with null Info and no rules.
		if (!lines[0].trim().startsWith("[Adblock")) { //$NON-NLS-1$
			return new FilterListData(url, null, new ArrayList());
		}

		String title = null;
		String redirectUrl = null;
		long updateInterval = 0L;
		final List rules = new ArrayList();
		for (int i = 1; i < lines.length; i++) {
			final String line = lines[i].trim();
			if (line.startsWith("!")) { //$NON-NLS-1$
				final Matcher header = HEADER.matcher(line);
				// A "!" line that isn't one of the three headers is an ordinary comment and is
				// ignored; a later header of the same kind overwrites an earlier one.
				if (header.matches()) {
					final String key = header.group(1).toLowerCase();
					final String value = header.group(2).trim();
					if (key.equals("title")) { //$NON-NLS-1$
						title = value;
					} else if (key.equals("redirect")) { //$NON-NLS-1$
						redirectUrl = value;
					} else {
						final Matcher expires = EXPIRES.matcher(value);
						if (expires.find()) {
							// "! Expires: 4 days" gives 4 × 86400 = 345600, and "12 hours" gives
							// 43200. A value with no match leaves 0, meaning no interval. A digit
							// run too long for a long throws NumberFormatException out of parse().
							updateInterval = Long.parseLong(expires.group(1)) * (expires.group(2).equalsIgnoreCase("day") ? 86400L : 3600L); //$NON-NLS-1$
						}
					}
				}
			} else if (line.length() > 0 && !line.contains("##") && !line.contains("#@#")) { //$NON-NLS-1$ //$NON-NLS-2$
				// Blank lines and element hiding lines ("##", "#@#") never reach here.
				final FilterRule rule = parseRule(line);
				if (rule != null) {
					rules.add(rule);
				}
			}
		}
		// Info is made whenever the header was present, even with no headers or rules, so such a
		// list is still valid.
		return new FilterListData(url, new Info(title, redirectUrl, updateInterval), rules);
	}

	/**
	 * Returns null for a rule with an option other than a content type.
	 */
	private static FilterRule parseRule(String text) {
		final boolean exception = text.startsWith("@@"); //$NON-NLS-1$
		if (exception) {
			// The rest is parsed like a blocking rule; only the flag differs.
			text = text.substring(2);
		}

		final List types = new ArrayList();
		final List excludedTypes = new ArrayList();
		final Matcher options = OPTIONS.matcher(text);
		if (options.find()) {
			// The options are cut off before the regex is built, so they never end up in it.
			text = text.substring(0, options.start());
			// For "||ads.test^$script,~image" this gives types [script] and excluded types
			// [image].
			for (final String option : options.group(1).split(",")) { //$NON-NLS-1$
				final boolean excluded = option.startsWith("~"); //$NON-NLS-1$
				final String type = excluded ? option.substring(1) : option;
				if (!TYPES.contains(type)) {
					// One unknown option, such as "domain=x", discards the rule even when its
					// other options are types.
					return null;
				}
				(excluded ? excludedTypes : types).add(new TextItem(type));
			}
		}
		// FilterRule compiles the regex in its constructor, so a bad "/regex/" throws
		// PatternSyntaxException there and aborts the whole parse.
		return new FilterRule(toRegex(text), types, excludedTypes, exception);
	}

	private static String toRegex(final String pattern) {
		// Text between slashes is used as a raw regex, unescaped; the length check keeps "/" and
		// "//" as plain text.
		if (pattern.length() > 2 && pattern.startsWith("/") && pattern.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
			return pattern.substring(1, pattern.length() - 1);
		}

		final StringBuilder regex = new StringBuilder();
		int start = 0;
		int end = pattern.length();
		if (pattern.startsWith("||")) { //$NON-NLS-1$
			// Any scheme, then any subdomains of the host that follows
			regex.append("^[\\w.+-]+://([^/?#]*\\.)?"); //$NON-NLS-1$
			// "||ads.test^" becomes "^[\w.+-]+://([^/?#]*\.)?ads\.test(?:[^\w\-.%]|$)".
			start = 2;
		} else if (pattern.startsWith("|")) { //$NON-NLS-1$
			regex.append('^');
			start = 1;
		}
		// The check on end > start stops a lone "|" from being both anchors: start and end are
		// both 1 and the regex is just "^".
		final boolean anchoredEnd = end > start && pattern.endsWith("|"); //$NON-NLS-1$
		if (anchoredEnd) {
			end--;
		}
		for (int i = start; i < end; i++) {
			final char c = pattern.charAt(i);
			if (c == '*') {
				regex.append(".*"); //$NON-NLS-1$
			} else if (c == '^') {
				// A separator: anything but a letter, digit, "_", "-", "." or "%", or the end
				regex.append("(?:[^\\w\\-.%]|$)"); //$NON-NLS-1$
			} else if (Character.isLetterOrDigit(c)) {
				// Letters and digits pass through unchanged; every other character gets a
				// backslash, so "." and "?" match literally, and a backslash before a non-letter
				// is always a literal in Java regex.
				regex.append(c);
			} else {
				regex.append('\\').append(c);
			}
		}
		if (anchoredEnd) {
			regex.append('$');
		}
		// Without anchors the regex can match anywhere in the URL, because FilterRule uses find().
		return regex.toString();
	}

}
