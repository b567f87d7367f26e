/*
 * Row click handler whose onItemClick matches MarkItemClickHandler's: it forwards the tapped
 * adapter position to openBookmark and ignores the view and the row id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.welvitec.book.ui.frame.ActivityBookMark;

public class MarkReadonlyItemClickHandler
    implements android.widget.AdapterView.OnItemClickListener
{

    final ActivityBookMark activity;

    public MarkReadonlyItemClickHandler(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.openBookmark(i);
    }
}
