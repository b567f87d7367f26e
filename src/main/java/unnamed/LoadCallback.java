/*
 * Receives page-load events: start, retry, content with its request, and finish.
 */
package unnamed;

public interface LoadCallback {
	void onLoadStart();

	void onRetry(RequestParams request);

	void onContent(String html, RequestParams request);

	void onFinish();
}
