/*
 * Click handler that selects the tab whose position equals the clicked view's id, as set in
 * buildTabs.
 */
package unnamed;

import android.view.View;

class TabClickHandler
    implements android.view.View.OnClickListener
{

    final TabActivity activity;

    TabClickHandler(TabActivity tabactivity)
    {
        activity = tabactivity;
    }

    public void onClick(View view)
    {
        activity.selectTab(view.getId());
    }
}
