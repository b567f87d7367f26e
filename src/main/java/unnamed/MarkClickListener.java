/*
 * Click handler that asks the bookmark screen to handle message 0, the code MarkHandler maps to
 * reload.
 */
package unnamed;

import android.view.View;

import cn.welvitec.book.ui.frame.ActivityBookMark;

public class MarkClickListener
    implements android.view.View.OnClickListener
{

    final ActivityBookMark activity;

    public MarkClickListener(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void onClick(View view)
    {
        activity.sendHandlerMessage(0);
    }
}
