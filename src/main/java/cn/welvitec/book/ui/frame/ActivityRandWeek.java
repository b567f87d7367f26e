/*
 * Weekly ranking screen: embeds the TabRankingWeek activity into the bookListBody container of the
 * shared list frame.
 */
package cn.welvitec.book.ui.frame;

import android.content.Intent;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.top.TabRankingWeek;

public class ActivityRandWeek extends ActivityBookList{
	
	@Override
	public void embedBookList(){
		embedActivity(R.id.bookListBody, new Intent(this, TabRankingWeek.class), this);
	}
}
