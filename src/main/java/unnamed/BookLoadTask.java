package unnamed;

import android.os.AsyncTask;

/**
 * Loads a chapter of the single book in the background: a local request reads the coded asset, a
 * remote one fetches the page and drops the "readerapp" marker. A remote reply without the marker
 * is asked for once more.
 */
public class BookLoadTask extends AsyncTask<String, Integer, String> {
	private BaseActivity loader;
	private LoadCallback callback;
	private RequestParams params;

	public BookLoadTask(BaseActivity loader, LoadCallback callback, RequestParams params) {
		this.loader = loader;
		this.callback = callback;
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
		callback.onLoadStart();
	}

	@Override
	protected String doInBackground(String... urls) {
		if (params.isLocal()) {
			return ContentDecoder.readAssetText(urls[0]);
		}
		return ApiConfig.fetchTextWithCookies(urls[0], loader);
	}

	@Override
	protected void onPostExecute(String content) {
		if (null == content) {
			callback.onFinish();
		} else if (params.isLocal()) {
			callback.onContent(content, params);
		} else if (content.startsWith("readerapp")) {
			callback.onContent(content.substring("readerapp".length()), params);
		} else {
			params.retryCount++;
			if (params.retryCount >= 2) {
				params.retryCount = 0;
				callback.onFinish();
			} else {
				callback.onRetry(params);
			}
		}
	}
}
