package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.welvitec.book.ui.frame.ActivityBookMark;

/**
 * A tap opens the bookmark at the clicked position, the same as MarkItemClickHandler.
 */
public class MarkItemClickHandler2
    implements android.widget.AdapterView.OnItemClickListener
{

    final ActivityBookMark activity;

    public MarkItemClickHandler2(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.openBookmark(i);
    }
}
