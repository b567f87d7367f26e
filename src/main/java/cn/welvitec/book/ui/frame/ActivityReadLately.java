/*
 * Recently read screen: embeds the TabReadlately activity into the bookListBody container of the
 * shared list frame.
 */
package cn.welvitec.book.ui.frame;

import android.content.Intent;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.lately.TabReadlately;

public class ActivityReadLately extends ActivityBookList{
	@Override
	public void embedBookList(){
		embedActivity(R.id.bookListBody, new Intent(this, TabReadlately.class), this);
	}
}
