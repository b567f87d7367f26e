/*
 * Builds the long-press menu for a row on the notes tab: a header title and two entries.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

import cn.welvitec.book.ui.frame.introduce.TabBookMark;

/**
 * Menu ids 0 read and 1 delete, as TabBookMark.onContextItemSelected handles them.
 */
public class BookmarkContextMenuListener implements View.OnCreateContextMenuListener {
	final TabBookMark activity;

	public BookmarkContextMenuListener(TabBookMark activity) {
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// Changing an item id here needs the same change where TabBookMark.onContextItemSelected
		// switches on it.
		menu.setHeaderTitle(BookApplication.resources.getString(R.string.card_menu));
		// Both items share group 0 and order 0, so they are listed in the order they are added.
		menu.add(0, 0, 0, BookApplication.resources.getString(R.string.copy_content));
		menu.add(0, 1, 0, BookApplication.resources.getString(R.string.delete_mark));
	}
}
