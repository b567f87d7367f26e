/*
 * Settings of one page request as read by PageLoadTask: a remote or local source, a progress
 * message id, a loaded flag, and a retry counter that the task changes.
 */
package unnamed;

public class RequestParams {
	private String baseUrl;
	private int messageId;
	private boolean local;
	private String prefix;
	private String contentId;
	private int chapterPosition;
	private boolean requiresLogin;
	/**
	 * When true, PageLoadTask passes remote text on as is, without the readerapp check.
	 */
	private boolean loaded;
	public int retryCount;

	public RequestParams(String url, int messageId, boolean local, String prefix) {
		baseUrl = url;
		this.messageId = messageId;
		this.local = local;
		this.prefix = prefix;
	}

	public RequestParams(String url, int messageId, boolean local, String prefix,
			boolean requiresLogin) {
		baseUrl = url;
		this.messageId = messageId;
		this.local = local;
		this.prefix = prefix;
		this.requiresLogin = requiresLogin;
	}

	/**
	 * messageId stays 0 and requiresLogin stays false here.
	 */
	public RequestParams(String url, boolean local, String prefix, String contentId,
			int chapterPosition, boolean unused) {
		baseUrl = url;
		this.local = local;
		this.prefix = prefix;
		this.contentId = contentId;
		this.chapterPosition = chapterPosition;
	}

	/**
	 * A remote url gets prefix in front, so prefix p? with url id=1 gives p?id=1; a local one is
	 * returned unchanged.
	 */
	public String buildUrl() {
		return isLocal() ? baseUrl : (prefix + baseUrl);
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public int getChapterPosition() {
		return chapterPosition;
	}

	public String getContentId() {
		return contentId;
	}

	public boolean isRequiresLogin() {
		return requiresLogin;
	}

	public int getMessageId() {
		return this.messageId;
	}

	public boolean isLocal() {
		return this.local;
	}

	public boolean isLoaded() {
		return loaded;
	}

}
