package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of an online book list: the title, then the author.
 */
public class NovelListAdapter extends ListAdapterBase {
	public NovelListAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	protected String getTitle(Object item) {
		return ((BookSummary) item).getTitle();
	}

	protected String getText(Object item) {
		return ((BookSummary) item).getAuthor();
	}
}
