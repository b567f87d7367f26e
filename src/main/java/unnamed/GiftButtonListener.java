/*
 * On click, hands the screen and the title of the BookDetail held since construction to
 * TabBookIntroduce.submitGift; the title is read afresh on each click.
 */
package unnamed;

import android.view.View;

import cn.welvitec.book.ui.frame.introduce.TabBookIntroduce;

/**
 * Sends a gift to the book.
 */
public class GiftButtonListener implements View.OnClickListener {
	final TabBookIntroduce activity;
	final BookDetail book;

	public GiftButtonListener(TabBookIntroduce activity, BookDetail book) {
		this.activity = activity;
		this.book = book;
	}

	public void onClick(View view) {
		TabBookIntroduce.submitGift(activity, book.getTitle());
	}
}
