/*
 * Sets up a titled book-list screen and embeds TabBookList into its bookListBody container,
 * passing on the "id" int extra it was launched with; the layout is set first so that container
 * exists when embedding runs.
 */
package cn.welvitec.book.ui.frame;

import android.content.Intent;
import android.os.Bundle;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.booklist.TabBookList;

import unnamed.BaseActivity;

public class ActivityBookList extends BaseActivity {

	public void embedBookList() {
		int bookListId = getIntent().getExtras().getInt("id");
		Intent intent = new Intent(this, TabBookList.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", bookListId);
		intent.putExtras(bundle);
		embedActivity(R.id.bookListBody, intent, this);
	}

	@Override
	public void onPostCreate() {
		setContentView(R.layout.activity_book_list_layout);
		setTitleText(getIntent().getExtras().getString("title"));
		bindBackLink();
		embedBookList();
	}
	
}
