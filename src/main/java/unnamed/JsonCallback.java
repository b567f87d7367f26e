package unnamed;

import org.json.JSONObject;

public interface JsonCallback {
	void onStart();

	void onSuccess(JSONObject dataModel);

	void onError();

	void onRetry(UrlRequest request);

}
