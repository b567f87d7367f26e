/*
 * Fetches a URL with cookies in the background, and on the main thread hands the data object of
 * the response to the callback, with onLoadStart run first. No network, a null body or any other
 * exception calls onError. A body that fails to parse gets onRetry once and onError the second
 * time.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLoadTask extends AsyncTask<String, Integer, String> {
	BaseActivity loader;
	JsonCallback callback;
	UrlRequest params;

	public JsonLoadTask(BaseActivity loader, JsonCallback callback,
			UrlRequest params) {
		this.loader = loader;
		this.callback = callback;
		this.params = params;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		return ApiConfig.fetchTextWithCookies(url, loader);
	}

	@Override
	protected void onPostExecute(String content) {
		handleResponse(content);
	}

	@Override
	protected void onPreExecute() {
		callback.onLoadStart();
	}

	protected void handleResponse(String content) {
		try {
			String networkType = ApiConfig.getNetworkType(loader);
			if (null != networkType) {
				if (null != content) {
					try {
						JSONObject response = new JSONObject(content);
						JSONObject dataModel = response.getJSONObject("data");
						callback.onSuccess(dataModel);
					} catch (JSONException e) {
						// The count lives on the UrlRequest, so it carries across tasks that reuse
						// the request: the first failure makes 1 and retries, the second makes 2,
						// resets it and reports an error.
						params.jsonFailCount++;
						if (params.jsonFailCount >= 2) {
							params.jsonFailCount = 0;
							callback.onError();
						} else {
							callback.onRetry(params);
						}
					}
				} else {
					callback.onError();
				}
			} else {
				callback.onError();
			}
		} catch (Exception e) {
			callback.onError();
		}
	}
}
