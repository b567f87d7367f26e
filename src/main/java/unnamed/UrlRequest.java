/*
 * One API request: a path appended to ApiConfig.apiBaseUrl, plus the failure counters that the
 * load tasks raise and reset across retries.
 */
package unnamed;

public class UrlRequest {
	private String path;
	private boolean local;
	private int messageId;
	public int jsonFailCount;
	public int errorCount;

	public UrlRequest(String path) {
		this.path = path;
		jsonFailCount = 0;
		this.errorCount = 0;
	}

	public UrlRequest(String path, int messageId) {
		this.path = path;
		this.messageId = messageId;
		jsonFailCount = 0;
		this.errorCount = 0;
	}

	/**
	 * apiBaseUrl ends in ?, so a path such as cmd=list gives ...aspx?cmd=list.
	 */
	public String buildUrl() {
		return isLocal() ? path : (ApiConfig.apiBaseUrl + path);
	}

	public boolean isLocal() {
		return local;
	}

	public int getMessageId() {
		return this.messageId;
	}
}
