/*
 * Supplies the shared novel-list screen with its request for the latest books, paged by
 * currentPage and getPageSize.
 */
package cn.welvitec.book.ui.frame.recommend;

import unnamed.ApiConfig;
import unnamed.NovelListActivity;
import unnamed.UrlRequest;

/**
 * The latest books, newest first.
 */
public class TabRecommend extends NovelListActivity {
	@Override
	public UrlRequest createRequest() {
		// Type 1 picks this list; the shelf sends type 3 and the weekly ranking type 2, with the
		// other parameters unchanged.
		return new UrlRequest(ApiConfig.commandKey + "=novellist&tid=0&fid=999&page=" + currentPage
				+ "&type=1&keyword=&pagesize=" + getPageSize());
	}
}
