/*
 * Routes integer message codes to the bookmark screen's methods on the handler's thread. The codes
 * match those passed to sendHandlerMessage elsewhere: 0 by MarkClickListener and
 * MarkFooterListener, and 2 by MarkRefreshTask.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.welvitec.book.ui.frame.ActivityBookMark;

/**
 * Handles bookmark messages: 0 reloads, 1 calls scheduleRefresh, 2 shows the bookmarks.
 */
public class MarkHandler extends Handler {
    final ActivityBookMark activity;

    public MarkHandler(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        // Any other code calls nothing on the activity and only reaches the base handler below.
        default:
            break;

        case 0:
            activity.reload();
            break;

        case 1:
            activity.scheduleRefresh();
            break;

        case 2:
            activity.showBookmarks();
            break;
        }
        super.handleMessage(message);
    }
}
