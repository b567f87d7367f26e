package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of a book's online notes: the note, then the text it marks.
 */
public class ProgressListAdapter extends ListAdapterBase {
	public ProgressListAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	protected String getTitle(Object item) {
		return ((ProgressItem) item).getNote();
	}

	protected String getText(Object item) {
		return ((ProgressItem) item).getText();
	}
}
