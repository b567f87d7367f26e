package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import cn.welvitec.book.ui.frame.ActivityWebURL;

/**
 * Hands a download from the web screen to whatever views its URL.
 */
public class WebDownloadListener implements DownloadListener {
	final ActivityWebURL activity;

	public WebDownloadListener(ActivityWebURL activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
