package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.welvitec.book.ui.frame.ActivityBookMark;

/**
 * Handles bookmark messages: 0 notifies a change, 1 calls openRegistration, 2 shows the bookmarks.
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
        default:
            break;

        case 0: // '\0'
            activity.notifyChanged();
            break;

        case 1: // '\001'
            activity.openRegistration();
            break;

        case 2: // '\002'
            activity.showBookmarks();
            break;
        }
        super.handleMessage(message);
    }
}
