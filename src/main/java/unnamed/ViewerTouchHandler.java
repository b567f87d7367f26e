/*
 * Touch listener that forwards each event to the viewer's static touch handling, together with the
 * page width, page height and reader settings fixed at construction. It returns that method's
 * result, which tells Android whether the event was consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cn.welvitec.book.ui.frame.ActivityBookViewer;

public class ViewerTouchHandler
    implements android.view.View.OnTouchListener
{

    final int pageHeight;
    final int pageWidth;
    final ActivityBookViewer viewer;
    final ReaderConfig settings;

    public ViewerTouchHandler(ActivityBookViewer activityBookViewer, int pageWidth, int pageHeight, ReaderConfig settings)
    {
        viewer = activityBookViewer;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.settings = settings;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return ActivityBookViewer.handleTouchFor(viewer, view, motionevent, pageWidth, pageHeight, settings);
    }
}
