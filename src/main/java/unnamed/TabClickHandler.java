package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Selects the tab whose index is stored as the clicked view's id.
 */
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
        int i = ((TextView)view).getId();
        activity.selectTab(i);
    }
}
