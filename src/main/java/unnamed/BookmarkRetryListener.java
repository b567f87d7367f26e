package unnamed;

import android.view.View;

import cn.welvitec.book.ui.frame.introduce.TabBookMark;

/**
 * The empty hint's button loads the notes again.
 */
public class BookmarkRetryListener implements View.OnClickListener {
	final TabBookMark activity;

	public BookmarkRetryListener(TabBookMark activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.postMessage(0);
	}
}
