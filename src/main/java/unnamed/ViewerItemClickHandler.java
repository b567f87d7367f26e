/*
 * Chapter-list click handler for the book viewer. It dismisses the viewer's chapter dialog, reads
 * the chapter id from the adapter item at the tapped position and asks the viewer to open that
 * chapter. The dialog closes before the chapter opens, and the lookup uses the position rather
 * than the row id argument.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.welvitec.book.ui.frame.ActivityBookViewer;

public class ViewerItemClickHandler
    implements android.widget.AdapterView.OnItemClickListener
{

    final BookChapterAdapter adapter;
    final ActivityBookViewer viewer;

    public ViewerItemClickHandler(ActivityBookViewer activityBookViewer, BookChapterAdapter chapterAdapter)
    {
        viewer = activityBookViewer;
        adapter = chapterAdapter;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ActivityBookViewer.getChapterDialog(viewer).dismiss();
        int j = ((ChapterItem)adapter.getItem(i)).getChapterId();
        ActivityBookViewer.openChapterFor(viewer, j);
    }
}
