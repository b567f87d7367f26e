/*
 * Context menu listener for the novel list. It ignores the view and menu info and lets
 * NovelListActivity.buildContextMenu fill the menu, so every row gets the same items.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuHandler
    implements android.view.View.OnCreateContextMenuListener
{

    final NovelListActivity activity;

    ContextMenuHandler(NovelListActivity novellistactivity)
    {
        activity = novellistactivity;
    }

    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        activity.buildContextMenu(contextmenu);
    }
}
