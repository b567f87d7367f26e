/*
 * Click handler that sends the comment box's text to the tab's static postComment.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import cn.welvitec.book.ui.frame.introduce.TabBookComment;

/**
 * Posts the text of the comment box.
 */
public class CommentSubmitListener implements View.OnClickListener {
	final TabBookComment activity;
	final EditText textBox;

	public CommentSubmitListener(TabBookComment activity, EditText textBox) {
		this.activity = activity;
		this.textBox = textBox;
	}

	public void onClick(View view) {
		// The text is read at click time and trimmed, so input of only spaces arrives as an empty
		// string.
		TabBookComment.postComment(activity, textBox.getText().toString().trim());
	}
}
