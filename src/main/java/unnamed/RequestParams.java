package unnamed;

public class RequestParams {
	private String baseUrl;
	private int pageIndex;
	private boolean local;
	private String prefix;
	private String extra;
	private int count;
	private boolean requiresLogin;
	private boolean loaded;
	public int retryCount;

	public RequestParams(String url, int index, boolean flag, String prefix) {
		baseUrl = url;
		pageIndex = index;
		local = flag;
		this.prefix = prefix;
	}

	public RequestParams(String url, int index, boolean flag, String prefix,
			boolean secure) {
		baseUrl = url;
		pageIndex = index;
		local = flag;
		this.prefix = prefix;
		requiresLogin = secure;
	}

	public RequestParams(String url, boolean flag, String prefix, String extra,
			int count, boolean unused) {
		baseUrl = url;
		local = flag;
		this.prefix = prefix;
		this.extra = extra;
		this.count = count;
	}

	public String buildUrl() {
		return isLocal() ? baseUrl : (prefix + baseUrl);
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public int getCount() {
		return count;
	}

	public String getExtra() {
		return extra;
	}

	public boolean isRequiresLogin() {
		return requiresLogin;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	public boolean isLocal() {
		return this.local;
	}

	public boolean isLoaded() {
		return loaded;
	}

}
