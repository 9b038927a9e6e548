/*
 * A mutable subscription record of title, URL, enabled flag and downloaded text; after
 * construction only the URL can change, through setUrl().
 */
package valnonix.apps.vd.model;

/**
 * One subscription; its content is the list's text as last downloaded, null until then.
 */
public class FilterList {

	private String title;
	private String url;
	private boolean enabled;
	private String content;

	public FilterList(final String title, final String url) {
		// A new subscription starts enabled and not installed.
		this(title, url, true, null);
	}

	public FilterList(final String title, final String url, final boolean enabled, final String content) {
		this.title = title;
		this.url = url;
		this.enabled = enabled;
		this.content = content;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final boolean isInstalled() {
		// Any stored text, even an empty string, counts as installed.
		return this.content != null;
	}

	public final String getContent() {
		return this.content;
	}

}
