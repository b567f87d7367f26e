/*
 * Builds the bookmark context menu with a card_menu title and two items in group 0 and order 0: id
 * 0 for copy_content and id 1 for delete_mark. These ids are what MenuItem.getItemId returns on
 * selection, so whatever handles the choice must use the same numbers.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

import cn.welvitec.book.ui.frame.ActivityBookMark;

public class MarkContextMenuHandler
    implements android.view.View.OnCreateContextMenuListener
{

    final ActivityBookMark activity;

    public MarkContextMenuHandler(ActivityBookMark activityBookMark)
    {
        activity = activityBookMark;
    }

    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        contextmenu.setHeaderTitle(BookApplication.resources.getString(R.string.card_menu));
        contextmenu.add(0, 0, 0, BookApplication.resources.getString(R.string.copy_content));
        contextmenu.add(0, 1, 0, BookApplication.resources.getString(R.string.delete_mark));
    }
}
