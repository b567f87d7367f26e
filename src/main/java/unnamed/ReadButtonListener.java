/*
 * A click builds the extras for ActivityBookViewer from the BookDetail held since construction and
 * starts that screen from the introduce tab.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.welvitec.book.ui.frame.ActivityBookViewer;
import cn.welvitec.book.ui.frame.introduce.TabBookIntroduce;

/**
 * Opens the online reader at the book's first chapter.
 */
public class ReadButtonListener implements View.OnClickListener {
	final TabBookIntroduce activity;
	final BookDetail book;

	public ReadButtonListener(TabBookIntroduce activity, BookDetail book) {
		this.activity = activity;
		this.book = book;
	}

	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", book.getTitleId());
		// Under the "title" key this passes the first chapter's id as an int, not the book's
		// title.
		bundle.putInt("title", book.getChapterFirstId());
		bundle.putString("coverimage", book.getCoverImage());
		Intent intent = new Intent(activity, ActivityBookViewer.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
