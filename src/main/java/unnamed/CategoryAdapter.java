/*
 * Gives the shared list adapter a title for each category row.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of the category list.
 */
public class CategoryAdapter extends ListAdapterBase {
	public CategoryAdapter(Context context, Activity activity, ArrayList items) {
		super(context, items);
	}

	protected String getTitle(Object item) {
		// Each item must be a RecommendItem, or this cast throws.
		return ((RecommendItem) item).getTitle();
	}
}
