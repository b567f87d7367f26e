package cn.welvitec.book.ui.frame.lately;

import android.view.ContextMenu;

import cn.welvitec.book.R;
import unnamed.ApiConfig;
import unnamed.BookApplication;
import unnamed.NovelListActivity;
import unnamed.UrlRequest;

/**
 * The user's shelf; its context menu can also take a book off the shelf.
 */
public class TabReadlately extends NovelListActivity {
	@Override
	public UrlRequest createRequest() {
		return new UrlRequest(ApiConfig.commandKey + "=novellist&tid=0&fid=999&page=" + currentPage
				+ "&type=3&keyword=&pagesize=" + getPageSize());
	}

	@Override
	public void buildContextMenu(ContextMenu contextmenu) {
		super.buildContextMenu(contextmenu);
		contextmenu.add(0, 3, 0, BookApplication.resources.getString(R.string.delete_favorite));
	}
}
