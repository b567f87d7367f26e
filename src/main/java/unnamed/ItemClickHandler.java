/*
 * Row click handler for the novel list. It resets openMode to 0 before calling openNovel, so a
 * plain tap always opens with mode 0, whatever an earlier context menu choice set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler
    implements android.widget.AdapterView.OnItemClickListener
{

    final NovelListActivity activity;

    ItemClickHandler(NovelListActivity novellistactivity)
    {
        activity = novellistactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.openMode = 0;
        activity.openNovel(i);
    }
}
