/*
 * Recommendation screen: embeds the TabRecommend activity into the bookListBody container of the
 * shared list frame.
 */
package cn.welvitec.book.ui.frame;

import android.content.Intent;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.recommend.TabRecommend;

public class ActivityRecommend extends ActivityBookList{
	@Override
	public void embedBookList(){
		embedActivity(R.id.bookListBody, new Intent(this, TabRecommend.class), this);
	}
}
