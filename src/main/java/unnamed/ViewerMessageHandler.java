/*
 * Handler that refreshes the viewer's pages for every message, whatever its code. Any exception
 * from the refresh or the base handler is logged through DownloadLog with a myHandler prefix and
 * is not rethrown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import cn.welvitec.book.ui.frame.ActivityBookViewer;

public class ViewerMessageHandler extends Handler

{
    final ActivityBookViewer viewer;

    public ViewerMessageHandler(ActivityBookViewer activityBookViewer)
    {
        viewer = activityBookViewer;
    }

    public void handleMessage(Message message)
    {
        try
        {
            ActivityBookViewer.refreshPagesFor(viewer);
            super.handleMessage(message);
        }
        catch (Exception exception)
        {
            DownloadLog.logDownload("myHandler=====" + exception.toString());
        }
    }
}
