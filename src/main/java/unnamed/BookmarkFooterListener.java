/*
 * Button handler that asks the notes tab to reload by posting message 0.
 */
package unnamed;

import android.view.View;

import cn.welvitec.book.ui.frame.introduce.TabBookMark;

/**
 * The footer's button loads the notes again.
 */
public class BookmarkFooterListener implements View.OnClickListener {
	final TabBookMark activity;

	public BookmarkFooterListener(TabBookMark activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// BookmarkHandler turns message 0 into reload, which brings up the loading view.
		activity.postMessage(0);
	}
}
