/*
 * Gives the shared list adapter a title for each row, taken from the chapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of an online book's chapters.
 */
public class BookChapterAdapter extends ListAdapterBase {
	public BookChapterAdapter(Context context, Activity activity, ArrayList items) {
		super(context, items);
	}

	protected String getTitle(Object item) {
		// Each item must be a ChapterItem, or this cast throws.
		return ((ChapterItem) item).getChapterTitle();
	}
}
