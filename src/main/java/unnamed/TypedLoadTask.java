/*
 * Fetches text for a BaseActivity and reports in a style chosen by mode: -1 uses dialogs, 0 uses a
 * progress indicator with onRequestFailed or onNoNetwork, and a positive mode uses a placeholder
 * and views for that mode. Remote bodies are parsed for their data object, and local ones are
 * passed on as strings. Null bodies and exceptions share one counter and parse failures have
 * another, both on the UrlRequest; each allows one reloadTask before dispatchRetry.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TypedLoadTask extends AsyncTask<String, Integer, String> {
	private int mode;
	private UrlRequest params;
	private BaseActivity loader;

	public TypedLoadTask(BaseActivity activity, int mode, UrlRequest params) {
		loader = activity;
		this.mode = mode;
		this.params = params;
	}

	/**
	 * Modes below -1 fall to the default case and get showRetryView, though onPreExecute and the
	 * no-network path do nothing for them.
	 */
	private void dispatchRetry(int mode, UrlRequest params) {
		switch (mode) {
		case -1:
			loader.showRetryDialog(mode, params);
			break;
		case 0:
			loader.onRequestFailed();
			break;
		default:
			loader.showRetryView(mode, params);
			break;
		}
	}

	@Override
	protected String doInBackground(String... values) {
		String url = values[0];
		String result = null;
		// Local requests still go over the network, only without cookies.
		if (params.isLocal()) {
			result = ApiConfig.fetchText(url, loader);
		} else {
			result = ApiConfig.fetchTextWithCookies(url, loader);
		}
		// With no network the answer waits two seconds here, off the main thread.
		if (null == ApiConfig.getNetworkType(loader)) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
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
		handleResponse(content);
	}

	@Override
	protected void onPreExecute() {
		switch (mode) {
		case -1:
			break;
		case 0:
			loader.showProgress(params.getMessageId());
			break;
		default:
			if (mode > 0) {
				loader.showPlaceholder(mode);
			}
			break;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	};

	protected void updateProgress(Integer... progress) {
	}

	protected void handleResponse(String content) {
		try {
			String networkType = ApiConfig.getNetworkType(loader);
			if (null == networkType) {
				switch (mode) {
				case -1:
					loader.showNoNetworkDialog(mode, params);
					break;
				case 0:
					loader.onNoNetwork();
					break;
				default:
					if (mode > 0) {
						loader.showNoNetworkView(mode, params);
					}
					break;
				}
			} else {
				loader.setLastNetworkType(networkType);
				if (null == content) {
					// The first null body makes errorCount 1 and reloads; the second makes 2,
					// resets it to 0 and calls dispatchRetry.
					params.errorCount++;
					if (params.errorCount >= 2) {
						params.errorCount = 0;
						dispatchRetry(mode, params);
					} else {
						loader.reloadTask(mode, params);
					}
				} else {
					if (params.isLocal()) {
						// Only mode 0 showed a progress indicator, so only mode 0 dismisses it.
						switch (mode) {
						case 0:
							loader.dismissProgress();
							break;
						}
						loader.onStringResult(mode, content, params);
					} else {
						try {
							JSONObject response = new JSONObject(content);
							JSONObject dataModel = response
									.getJSONObject("data");
							switch (mode) {
							case 0:
								loader.dismissProgress();
								break;
							}
							loader.handleJsonResponse(mode, dataModel, params);
						} catch (JSONException e) {
							params.jsonFailCount++;
							if (params.jsonFailCount >= 2) {
								params.jsonFailCount = 0;
								dispatchRetry(mode, params);
							} else {
								loader.reloadTask(mode, params);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions thrown by the loader's own callbacks land here too and cause a reload or
			// a retry.
			params.errorCount++;
			if (params.errorCount >= 2) {
				params.errorCount = 0;
				dispatchRetry(mode, params);
			} else {
				loader.reloadTask(mode, params);
			}
		}
	}
}
