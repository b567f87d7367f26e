/*
 * Runnable that, when run, asks the bookmark screen to handle message 2, the code MarkHandler maps
 * to showBookmarks.
 */
package unnamed;

import cn.welvitec.book.ui.frame.ActivityBookMark;

public class MarkRefreshTask
    implements Runnable
{
    final ActivityBookMark activity;

    public MarkRefreshTask(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void run()
    {
        activity.sendHandlerMessage(2);
    }
}
