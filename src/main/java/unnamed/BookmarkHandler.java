package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.welvitec.book.ui.frame.introduce.TabBookMark;

/**
 * Handles the notes tab's messages: 0 shows the loading view, 1 schedules the load, 2 shows the
 * notes.
 */
public class BookmarkHandler extends Handler {
	final TabBookMark activity;

	public BookmarkHandler(TabBookMark activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.reload();
			break;
		case 1:
			activity.scheduleRefresh();
			break;
		case 2:
			activity.loadBookmarks();
			break;
		}
		super.handleMessage(message);
	}
}
