/*
 * Forwards a tap on a notes list row to the notes tab.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.welvitec.book.ui.frame.introduce.TabBookMark;

/**
 * A tap opens the note in the online reader.
 */
public class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	final TabBookMark activity;

	public BookmarkItemClickListener(TabBookMark activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tab gets only the row position; the tapped view and the row id are not passed on.
		activity.openBookmark(position);
	}
}
