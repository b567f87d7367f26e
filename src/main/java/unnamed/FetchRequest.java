/*
 * Holds one GET request, which is either a complete URL or a host plus query that getUrl joins,
 * along with the listener for its results. NetworkFetcher resubmits this same object on a retry,
 * so its retry count carries across attempts.
 */
package unnamed;

public class FetchRequest{
	private boolean isFullUrl;
	private String query;
	private String host;
	/**
	 * A one-element array lets NetworkFetcher.shouldRetry update the count in place; because the
	 * request object is reused, the count survives resubmission.
	 */
	public int[] retryCounter = new int[]{0};
	private int contentType = 0;
	private ResultListener callback;

	public FetchRequest(ResultListener callback,boolean isFullUrl, String URL){
		super();
		this.callback = callback;
		this.isFullUrl = isFullUrl;
		this.query = URL;
	}

	public FetchRequest(ResultListener callback,boolean isFullUrl, String HOST, String URL) {
		super();
		this.callback = callback;
		this.isFullUrl = isFullUrl;
		this.host = HOST;
		this.query = URL;
	}

	public void setContentType(int type){
		this.contentType = type;
	}
 
	public boolean isFullUrl(){
		return this.isFullUrl;
	}
	
	public String getUrl() {
		StringBuffer sb = new StringBuffer();
		if (this.isFullUrl()) {
			if(this.query == null){
				sb.append("");
			}else{
				sb.append(this.query);
			}
		} else {
			sb.append("http://");
			if(this.host == null){
				sb.append("");
			}else{
				sb.append(this.host);
			}
			if(this.query == null){
				sb.append("");
			}else if(this.query.equals("") == false){
				sb.append("?");
				sb.append(this.query);
			}
		}
		return sb.toString();
	}
	
	public ResultListener getCallback(){
		return this.callback;
	}
}
