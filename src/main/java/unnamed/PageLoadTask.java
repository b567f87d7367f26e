/*
 * Loads page text for a BaseActivity, from an asset when the request is local or over the network
 * with cookies otherwise. On the main thread a remote load needs a network. Remote text, unless
 * the request is marked loaded, must start with readerapp, which is stripped before
 * loader.dispatchResponse. A body without that marker is requested once more through
 * loader.executeRequest and then treated as a failure.
 */
package unnamed;

import android.os.AsyncTask;

public class PageLoadTask extends AsyncTask<String, Integer, String> {
	private BaseActivity loader;
	private RequestParams params;

	public PageLoadTask(BaseActivity activity, RequestParams params) {
		loader = activity;
		this.params = params;
	}

	private void onEmptyResult() {
		loader.onRequestFailed();
	}

	@Override
	protected String doInBackground(String... body) {
		String result = null;
		if (params.isLocal()) {
			result = ContentDecoder.readAssetText(body[0]);
		} else {
			result = ApiConfig.fetchTextWithCookies(body[0], loader);
			// With no network the answer waits two seconds here, off the main thread.
			if (null == ApiConfig.getNetworkType(loader)) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String content) {
		handleResult(content);
	}

	@Override
	protected void onPreExecute() {
		loader.showProgress(params.getMessageId());
	}

	@Override
	protected void onProgressUpdate(Integer... state) {
		updateProgress(state);
	};

	protected void updateProgress(Integer... state) {
	};

	/**
	 * True for null, for blank text, or for text that lacks the readerapp prefix.
	 */
	public boolean isExternalUrl(String token) {
		return null == token || token.trim().length() == 0
				|| !token.startsWith("readerapp");
	}

	protected void handleResult(String content) {
		try {
			if (params.isLocal()) {
				DownloadLog.logDownload("Local");
			} else {
				final String networkType = ApiConfig.getNetworkType(loader);
				if (null == networkType) {
					// No network takes precedence even when a body was fetched.
					loader.onNoNetwork();
					return;
				} else {
					loader.setLastNetworkType(networkType);
				}
			}
			if (null == content) {
				onEmptyResult();
			} else {
				if (params.isLocal() || params.isLoaded()) {
					loader.dismissProgress();
					loader.dispatchResponse(content, params);
				} else {
					if (isExternalUrl(content)) {
						// retryCount lives on RequestParams: the first miss makes 1 and sends a
						// new request, the second makes 2, resets it and calls onRequestFailed.
						params.retryCount++;
						if (params.retryCount >= 2) {
							params.retryCount = 0;
							onEmptyResult();
						} else {
							loader.executeRequest(params);
						}
					} else {
						loader.dismissProgress();
						loader.dispatchResponse(
								content.substring("readerapp".length()), params);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
