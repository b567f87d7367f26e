/*
 * Shows a paged list of book summaries fetched as JSON. onPostCreate and resetPaging both go
 * through onRefresh, which runs the refresh task with createRequest's request. onJsonResult parses
 * each response and, depending on the task id, either replaces the whole list or appends a page
 * and rebuilds the footer. The page id is the one ScrollHandler uses when it raises currentPage.
 * currentPage, totalPages and loading are shared with ScrollHandler, which asks for no further
 * page while loading is true. Row taps and context items set openMode and call openNovel. A delete
 * records which row was chosen, and onActionDone clears matching local records and reloads.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.welvitec.book.ui.frame.ActivityBookIntroduce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelListActivity extends BaseActivity {
    /**
     * Built by bindAdapter from novels; onJsonResult calls notifyDataSetChanged on it after
     * appending a page.
     */
    protected NovelListAdapter adapter = null;
    /**
     * Page number last reported by the server, kept at 1 or more. ScrollHandler raises it by one
     * before requesting the next page.
     */
    public int currentPage;
    /**
     * Footer row added by addLoadingFooter only while more pages remain, and removed in
     * onJsonResult when an appended page arrives.
     */
    protected View footerView = null;
    protected ListView listView = null;
    /**
     * Set by ScrollHandler when it requests a page and cleared once onJsonResult merges that page
     * or resetPaging starts over; while true, no further page is requested.
     */
    protected boolean loading = false;
    /**
     * Rows behind the list: replaced as a whole on a full load and extended on each appended page.
     */
    protected ArrayList novels = null;
    /**
     * Sent to the introduce screen as the temporary extra: 0 for a row tap or menu item 0, 2 for
     * item 1, and 1 for item 2.
     */
    protected int openMode;
    protected String query = "";
    /**
     * Title id of the book being deleted; onDeleteConfirmed sets it and onActionDone compares
     * local records against it.
     */
    protected int selectedId = 0;
    /**
     * Position in novels chosen from the context menu for deletion, read later by
     * onDeleteConfirmed.
     */
    protected int selectedIndex = 0;
    /**
     * Page count from the last response; paging stops once currentPage reaches it.
     */
    public int totalPages;

    public NovelListActivity() {
        currentPage = 1;
        openMode = 0;
    }

    /**
     * Starts over from page 1 and clears loading so that scrolling can request pages again after
     * the reload.
     */
    protected void resetPaging() {
        loading = false;
        currentPage = 1;
        onRefresh();
    }

    /**
     * Hook called just before a non-empty full list is inflated; it does nothing here and can be
     * overridden.
     */
    public void onDataLoaded()
    {
    }

    /**
     * Wraps the current novels list in a new adapter, so it must run after novels is replaced.
     */
    public void bindAdapter() {
        adapter = new NovelListAdapter(this, novels);
        listView.setAdapter(adapter);
    }

    /**
     * Adds a footer only while currentPage < totalPages. For example, page 2 of 3 gets one and
     * page 3 of 3 does not.
     */
    public void addLoadingFooter() {
        if (currentPage < totalPages) {
            footerView = View.inflate(this, R.layout.list_footer, null);
            listView.addFooterView(footerView, null, true);
        }
    }

    /**
     * Runs on every full load and after every appended page, re-adding the footer if more pages
     * remain and installing new listeners. On the append path loading is still true, so the
     * existing adapter is kept and only notified.
     */
    protected void setupListView() {
        listView = (ListView)findViewById(R.id.listview);
        addLoadingFooter();
        if (!loading) {
            bindAdapter();
        }
        listView.setOnItemClickListener(new ItemClickHandler(this));
        listView.setOnScrollListener(new ScrollHandler(this));
        listView.setOnCreateContextMenuListener(new ContextMenuHandler(this));
    }

    /**
     * Fixed at 12 rows; ScrollHandler uses half of it, 6, as the distance from the list end at
     * which the next page is requested.
     */
    public int getPageSize()
    {
        return 12;
    }

    /**
     * Reads page, totalpage and the novellist array, turning each entry into a BookSummary, and
     * then acts by task id. A missing key makes org.json throw JSONException to the caller. Any id
     * other than the two handled parses the data and then drops it.
     */
    public void onJsonResult(int i, JSONObject json, UrlRequest request)
            throws JSONException
    {
        ArrayList arraylist = new ArrayList();
        currentPage = json.getInt("page");
        totalPages = json.getInt("totalpage");
        // A page number below 1 from the server is raised to 1.
        if (currentPage < 1)
            currentPage = 1;
        JSONArray jsonarray = json.getJSONArray("novellist");
        for (int k = 0; k < jsonarray.length(); k++)
        {
            JSONObject jsonobject = jsonarray.getJSONObject(k);
            BookSummary booksummary = new BookSummary(jsonobject);
            arraylist.add(booksummary);
        }

        // This id replaces the whole list, and an empty result shows the empty-list view.
        if (i == 2131230786)
        {
            novels = arraylist;
            if (novels == null || novels != null && novels.size() == 0)
            {
                showEmptyListView(i, request);
            } else
            {
                // onDataLoaded runs before the list layout is inflated into the container and the
                // list view is set up.
                onDataLoaded();
                inflateIntoContainer(i, R.layout.list_layout, null);
                setupListView();
            }
        } else
        {
            // next page appended while scrolling
            if (i == 2131230790)
            {
                // An empty appended page means there was no such page. currentPage, which
                // ScrollHandler already raised, is stepped back, for example from 4 to 3, but
                // never below 1.
                if (arraylist == null || arraylist.isEmpty())
                {
                    if (currentPage > 1)
                        currentPage = currentPage - 1;
                } else
                {
                    int j = 0;
                    while (j < arraylist.size())
                    {
                        BookSummary summary = (BookSummary)arraylist.get(j);
                        // Rows are appended to novels in the order the server returned them.
                        novels.add(summary);
                        j++;
                    }
                }
                // The old footer is removed first, and setupListView adds a new one only if pages
                // remain: after page 3 of 5 it does, after page 5 of 5 it does not.
                listView.removeFooterView(footerView);
                adapter.notifyDataSetChanged();
                setupListView();
                // Cleared only after the page is merged and the list rebuilt, which lets
                // ScrollHandler request the next page again.
                loading = false;
                return;
            }
        }
    }

    /**
     * Starts the book introduce screen with the given bundle as its extras.
     */
    public void openIntroduce(Bundle bundle)
    {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, ActivityBookIntroduce.class);
        startActivity(intent);
    }

    /**
     * The ids match the cases in onContextItemSelected: id 0 opens with mode 0, id 2 with mode 1
     * and id 1 with mode 2.
     */
    public void buildContextMenu(ContextMenu contextmenu)
    {
        contextmenu.setHeaderTitle(BookApplication.resources.getString(R.string.card_menu));
        contextmenu.add(0, 0, 0, BookApplication.resources.getString(R.string.new_page));
        contextmenu.add(0, 2, 0, BookApplication.resources.getString(R.string.remove_book));
        contextmenu.add(0, 1, 0, BookApplication.resources.getString(R.string.delete_book));
    }

    /**
     * Returns null here; onRefresh and ScrollHandler pass its result to executeTask, so each
     * task's request comes from whatever an override returns.
     */
    public UrlRequest createRequest()
    {
        return null;
    }

    /**
     * Returns the parent activity, which Android gives as null when this activity is not embedded
     * in another.
     */
    public Activity getActivity()
    {
        return getParent();
    }

    /**
     * Puts the chosen row's title id, openMode (under the key temporary) and cover image into a
     * bundle for openIntroduce. Any exception, such as an index outside novels, is swallowed and
     * nothing opens.
     */
    public void openNovel(int i)
    {
        try
        {
            BookSummary booksummary = (BookSummary)novels.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt("id", booksummary.getTitleId());
            bundle.putInt("temporary", openMode);
            bundle.putString("coverimage", booksummary.getCoverImage());
            openIntroduce(bundle);
        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * Makes sure currentPage is at least 1, then runs the refresh task with whatever createRequest
     * builds.
     */
    public void onRefresh()
    {
        if (currentPage < 1)
            currentPage = 1;
        executeTask(R.id.refresh_task_id, createRequest());
    }

    /**
     * Removes every T9 record whose F3 field, parsed as an integer, equals selectedId, then
     * reloads from page 1. A null or empty result goes straight to the reload, and an F3 value
     * that is not a number throws NumberFormatException.
     */
    public void onActionDone()
    {
        BookRecord adbstatement[] = BookApplication.database.selectAll("T9");
        if (adbstatement != null && adbstatement.length > 0)
        {
            for (int i = 0; i < adbstatement.length; i++)
                if (Integer.parseInt(adbstatement[i].getField("F3").toString()) == selectedId)
                    adbstatement[i].remove();

        }
        resetPaging();
    }

    /**
     * Maps the chosen item to an action on the row the menu was opened for, using the adapter's
     * item id for that row as the index into novels. Unknown ids are passed to
     * onOptionsItemSelected.
     */
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        android.widget.AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (android.widget.AdapterView.AdapterContextMenuInfo)menuitem.getMenuInfo();
        Long itemId = Long.valueOf(adapter.getItemId(adaptercontextmenuinfo.position));
        switch (menuitem.getItemId())
        {
        default:
            return super.onOptionsItemSelected(menuitem);

        case 0:
            openMode = 0;
            openNovel(itemId.intValue());
            return true;

        case 1:
            openMode = 2;
            openNovel(itemId.intValue());
            return true;

        case 2:
            openMode = 1;
            openNovel(itemId.intValue());
            return true;

        case 3:
            selectedIndex = itemId.intValue();
            // The index is saved first, because onDeleteConfirmed reads it after the dialog is
            // confirmed.
            showDialog(4);
            return true;

        // Item 4 reloads the list from page 1.
        case 4:
            resetPaging();
            return true;
        }
    }

    /**
     * Sets the shelf layout, clears the query and loads the first page.
     */
    public void onPostCreate()
    {
        setContentView(R.layout.shelf_layout);
        query = "";
        onRefresh();
    }

    /**
     * Stores the title id before sending, so onActionDone can delete the matching local records.
     */
    protected void onDeleteConfirmed() {
        setActionType(6);
        BookSummary booksummary = (BookSummary)novels.get(selectedIndex);
        selectedId = booksummary.getTitleId();
        // Runs task id 0 with a delfavorite command for the chosen title id, passing
        // requesting_delete_book as the request's string resource.
        executeTask(0, new UrlRequest(ApiConfig.commandKey + "=delfavorite&aid=" + booksummary.getTitleId(), R.string.requesting_delete_book));
    }


}
