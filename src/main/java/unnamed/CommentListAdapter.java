package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of a book's comments: who wrote it and when, then the comment.
 */
public class CommentListAdapter extends ListAdapterBase {
	public CommentListAdapter(Context context, Activity activity, ArrayList items) {
		super(context, items);
	}

	protected String getTitle(Object item) {
		CommentItem comment = (CommentItem) item;
		return comment.getUserName() + "  " + comment.getAddTime();
	}

	protected String getText(Object item) {
		return ((CommentItem) item).getContent();
	}
}
