/*
 * Footer click handler that sends message 0 to the bookmark screen, the same code
 * MarkClickListener sends, which MarkHandler turns into reload.
 */
package unnamed;

import android.view.View;

import cn.welvitec.book.ui.frame.ActivityBookMark;

public class MarkFooterListener
    implements android.view.View.OnClickListener
{

    final ActivityBookMark activity;

    public MarkFooterListener(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void onClick(View view)
    {
        activity.sendHandlerMessage(0);
    }
}
