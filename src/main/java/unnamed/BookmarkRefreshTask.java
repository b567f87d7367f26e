/*
 * Runnable that posts message 2 when it runs; BookmarkHandler then calls loadBookmarks.
 */
package unnamed;

import cn.welvitec.book.ui.frame.introduce.TabBookMark;

/**
 * Posts message 2, which shows the notes.
 */
public class BookmarkRefreshTask implements Runnable {
	final TabBookMark activity;

	public BookmarkRefreshTask(TabBookMark activity) {
		this.activity = activity;
	}

	public void run() {
		activity.postMessage(2);
	}
}
