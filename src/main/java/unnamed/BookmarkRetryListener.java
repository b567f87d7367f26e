package unnamed;

import cn.welvitec.book.ui.frame.introduce.TabBookMark;

/**
 * The empty hint's button loads the notes again, as the footer's does.
 */
public class BookmarkRetryListener extends BookmarkFooterListener {
	public BookmarkRetryListener(TabBookMark activity) {
		super(activity);
	}
}
