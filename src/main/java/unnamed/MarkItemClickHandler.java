/*
 * Row click handler for bookmarks that passes the tapped adapter position, not the row id,
 * straight to openBookmark.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.welvitec.book.ui.frame.ActivityBookMark;

public class MarkItemClickHandler
    implements android.widget.AdapterView.OnItemClickListener
{

    final ActivityBookMark activity;

    public MarkItemClickHandler(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.openBookmark(i);
    }
}
