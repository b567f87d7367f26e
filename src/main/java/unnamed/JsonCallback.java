/*
 * Receives JsonLoadTask events: start, the data object, failure and a retry request.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonCallback {
	void onLoadStart();

	void onSuccess(JSONObject dataModel);

	void onError();

	void onRetry(UrlRequest request);

}
