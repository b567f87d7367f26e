package unnamed;

public class UrlRequest {
	private String path;
	private boolean local;
	private int pageIndex;
	public int jsonFailCount;
	public int errorCount;

	public UrlRequest(String path) {
		this.path = path;
		jsonFailCount = 0;
		this.errorCount = 0;
	}

	public UrlRequest(String path, int pageIndex) {
		this.path = path;
		this.pageIndex = pageIndex;
		jsonFailCount = 0;
		this.errorCount = 0;
	}

	public String buildUrl() {
		return isLocal() ? path : (ApiConfig.apiBaseUrl + path);
	}

	public boolean isLocal() {
		return local;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}
}
