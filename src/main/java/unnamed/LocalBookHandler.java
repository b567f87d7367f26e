package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.welvitec.book.ui.frame.ActivityLocalBookViewer;

/**
 * Each timer tick redraws the local reader's header message and clock.
 */
public class LocalBookHandler extends Handler {
	final ActivityLocalBookViewer viewer;

	public LocalBookHandler(ActivityLocalBookViewer viewer) {
		this.viewer = viewer;
	}

	public void handleMessage(Message message) {
		ActivityLocalBookViewer.refreshPages(viewer);
		super.handleMessage(message);
	}
}
