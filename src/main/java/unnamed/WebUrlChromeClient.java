package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.welvitec.book.ui.frame.ActivityWebURL;

/**
 * Shows the page's title in the web screen's title bar.
 */
public class WebUrlChromeClient extends WebChromeClient {
	final ActivityWebURL activity;

	public WebUrlChromeClient(ActivityWebURL activity) {
		this.activity = activity;
	}

	public void onReceivedTitle(WebView view, String title) {
		activity.setTitleText(title);
	}
}
