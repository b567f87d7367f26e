package unnamed;

public interface LoadCallback {
	void onStart();

	void onRetry(RequestParams request);

	void onContent(String html, RequestParams request);

	void onFinish();
}
