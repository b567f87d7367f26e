/*
 * Drives endless paging for NovelListActivity. When the scroll state changes near the list end, it
 * raises currentPage, sets loading and runs the page-append task, whose result onJsonResult
 * merges.
 */
package unnamed;

import android.widget.AbsListView;

class ScrollHandler
    implements android.widget.AbsListView.OnScrollListener
{

    final NovelListActivity activity;

    ScrollHandler(NovelListActivity novellistactivity)
    {
        activity = novellistactivity;
    }

    /**
     * Scroll offsets are ignored; only scroll state changes can start a load.
     */
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // load the next page once the list is scrolled near its end
        if (abslistview.getLastVisiblePosition() <= 1 + (abslistview.getCount() - activity.getPageSize() / 2) || activity.loading || activity.currentPage >= activity.totalPages)
            return;
        // This line is reached only past count - pageSize/2 + 1 with nothing loading and pages
        // left. With getCount of 24 that threshold is 19, so the last visible position must be 20
        // or more. currentPage is raised before the request so onJsonResult can step it back if
        // the page comes back empty.
        activity.currentPage = 1 + activity.currentPage;
        activity.loading = true;
        activity.executeTask(2131230790, activity.createRequest());
    }
}
