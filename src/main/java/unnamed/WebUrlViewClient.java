package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.welvitec.book.ui.frame.ActivityWebURL;

/**
 * Keeps the links of the web screen inside its WebView.
 */
public class WebUrlViewClient extends WebViewClient {
	final ActivityWebURL activity;

	public WebUrlViewClient(ActivityWebURL activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
