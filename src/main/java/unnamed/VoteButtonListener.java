/*
 * On click, hands the screen and the title of the BookDetail held since construction to
 * TabBookIntroduce.submitVote; the title is read afresh on each click.
 */
package unnamed;

import android.view.View;

import cn.welvitec.book.ui.frame.introduce.TabBookIntroduce;

/**
 * Votes for the book.
 */
public class VoteButtonListener implements View.OnClickListener {
	final TabBookIntroduce activity;
	final BookDetail book;

	public VoteButtonListener(TabBookIntroduce activity, BookDetail book) {
		this.activity = activity;
		this.book = book;
	}

	public void onClick(View view) {
		TabBookIntroduce.submitVote(activity, book.getTitle());
	}
}
