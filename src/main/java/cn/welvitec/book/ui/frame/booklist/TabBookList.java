/*
 * Lists the novels of one category: the category id from the launching intent's "id" extra goes
 * into the novellist request, along with the current page and page size.
 */
package cn.welvitec.book.ui.frame.booklist;

import android.os.Bundle;

import unnamed.ApiConfig;
import unnamed.NovelListActivity;
import unnamed.UrlRequest;

public class TabBookList extends NovelListActivity {
	private int bookId;

	@Override
	public UrlRequest createRequest() {
		return new UrlRequest(ApiConfig.commandKey + "=novellist&tid="
				+ bookId + "&fid=999&page=" + currentPage
				+ "&type=0&keyword=&pagesize=" + getPageSize());
	}

	@Override
	public void onPostCreate() {
		Bundle bundle = getIntent().getExtras();
		bookId = bundle.getInt("id");
		super.onPostCreate();
	}
}
