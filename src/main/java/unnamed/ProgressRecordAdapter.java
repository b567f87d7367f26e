package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of the local bookmarks: the note, then the text it marks.
 */
public class ProgressRecordAdapter extends ListAdapterBase {
	public ProgressRecordAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	protected String getTitle(Object item) {
		return ((BookmarkItem) item).getTitle();
	}

	protected String getText(Object item) {
		return ((BookmarkItem) item).getText();
	}
}
