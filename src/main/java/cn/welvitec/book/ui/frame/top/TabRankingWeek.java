/*
 * Supplies the shared novel-list screen with its request for the weekly ranking, paged by
 * currentPage and getPageSize.
 */
package cn.welvitec.book.ui.frame.top;

import unnamed.ApiConfig;
import unnamed.NovelListActivity;
import unnamed.UrlRequest;

/**
 * This week's most read books.
 */
public class TabRankingWeek extends NovelListActivity {
	@Override
	public UrlRequest createRequest() {
		// Type 2 picks this list; the latest list sends type 1 and the shelf type 3, with the
		// other parameters unchanged.
		return new UrlRequest(ApiConfig.commandKey + "=novellist&tid=0&fid=999&page=" + currentPage
				+ "&type=2&keyword=&pagesize=" + getPageSize());
	}
}
