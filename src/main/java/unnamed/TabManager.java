/*
 * Keeps three lists indexed by tab position: the tab views, their activity classes and their
 * extras. addTab appends to all three and clearTabs empties them, so they always have the same
 * length. selectTab restyles every tab for the current mode and, for the chosen tab, builds an
 * Intent from its class and extras and shows that activity's window inside a container of the
 * host. A tab whose extras hold temporary=true loses those extras on first showing, and all hosted
 * activities are removed before it starts.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabManager
{
    /**
     * Entry k of tabViews, tabClasses and tabExtras together describe tab k.
     */
    ArrayList tabViews = new ArrayList();
    ArrayList tabClasses = new ArrayList();
    ArrayList tabExtras = new ArrayList();
    /**
     * Position of the last selected tab, set in selectTab.
     */
    private int currentIndex;
    /**
     * Modes 0 and 1 choose a styling set; with any other value selectTab leaves the tabs' look
     * unchanged.
     */
    private int tabMode;

    /**
     * Empties container j, starts the intent in the host's LocalActivityManager under the id
     * "flag" plus the tab index, for example "flag2" for tab 2, and adds the returned window's
     * decor view to the container.
     */
    private void showTabActivity(int i, int j, Intent intent, BaseActivity baseactivity)
    {
        try
        {
            LinearLayout linearlayout = (LinearLayout)baseactivity.findViewById(j);
            linearlayout.removeAllViews();
            String s = "flag" + i;
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                boolean flag = bundle.getBoolean("temporary");
                // temporary tabs are not kept: drop their extras and the hosted activities
                if (flag)
                {
                    // Clearing the stored extras means the next selection of this tab starts
                    // without them, and so without the temporary flag.
                    setTabExtras(i, null);
                    // All hosted activities are destroyed before the new one starts, so the
                    // temporary tab gets a new instance.
                    baseactivity.getLocalActivityManager().removeAllActivities();
                }
            }
            // Fills the container with the started activity's window.
            linearlayout.addView(baseactivity.getLocalActivityManager().startActivity(s, intent).getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        catch (Exception exception)
        {
            // Any failure, including a missing container, is only printed, and the container may
            // be left already emptied.
            System.out.println(exception.toString());
        }
    }

    /**
     * Mode 1 styling by position: the first and last tabs get left and right end images and the
     * middle tabs a plain one. Selected tabs use white text and pressed images, the others blue
     * text. With a single tab, index 0 takes the left image.
     */
    private void styleTab(TextView textview, int i, boolean flag)
    {
        if (flag)
            if (i == 0)
                styleTabView(textview, BookApplication.resources.getColor(R.color.txt_white), R.drawable.tab_ios_left_p);
            else
            if (i == tabViews.size() - 1)
                styleTabView(textview, BookApplication.resources.getColor(R.color.txt_white), R.drawable.tab_ios_right_p);
            else
                styleTabView(textview, BookApplication.resources.getColor(R.color.txt_white), R.drawable.tab_ios_p);
        else
        if (i == 0)
            styleTabView(textview, BookApplication.resources.getColor(R.color.txt_blue), R.drawable.tab_ios_left_n);
        else
        if (i == tabViews.size() - 1)
            styleTabView(textview, BookApplication.resources.getColor(R.color.txt_blue), R.drawable.tab_ios_right_n);
        else
            styleTabView(textview, BookApplication.resources.getColor(R.color.txt_blue), R.drawable.tab_default_ios);
    }

    public void clearTabs()
    {
        tabViews.clear();
        tabClasses.clear();
        tabExtras.clear();
    }

    public void setTabMode(int i)
    {
        tabMode = i;
    }

    /**
     * Walks every tab once. Tab i is styled as selected, recorded in currentIndex and has its
     * activity shown in container j, while every other tab gets the unselected style. An i outside
     * the range leaves every tab unselected and shows nothing, and an empty list does nothing.
     */
    public void selectTab(int i, int j, BaseActivity baseactivity)
    {
        if (!tabViews.isEmpty())
        {
            int k = 0;
            while (k < tabViews.size())
            {
                TextView textview = (TextView)tabViews.get(k);
                if (k == i)
                {
                    currentIndex = i;
                    switch (tabMode)
                    {
                    default:
                        break;

                    case 0:
                        styleTabView(textview, BookApplication.resources.getColor(R.color.text_white), R.drawable.tab_default_pressed);
                        break;

                    case 1:
                        styleTab(textview, k, true);
                        break;
                    }
                    // A new Intent is built on each selection, so extras changed through
                    // setTabExtras apply from the next selection on.
                    Intent intent = new Intent(baseactivity, (Class)tabClasses.get(k));
                    Bundle bundle = (Bundle)tabExtras.get(k);
                    if (bundle != null)
                        intent.putExtras(bundle);
                    showTabActivity(i, j, intent, baseactivity);
                } else
                {
                    switch (tabMode)
                    {
                    default:
                        break;

                    case 0:
                        styleTabView(textview, BookApplication.resources.getColor(R.color.txt_blue), R.drawable.tab_default);
                        break;

                    case 1:
                        styleTab(textview, k, false);
                        break;
                    }
                }
                k++;
            }
        }
    }

    /**
     * Replaces the extras of an existing tab; i must be below the tab count or ArrayList.set
     * throws IndexOutOfBoundsException.
     */
    public void setTabExtras(int i, Bundle bundle)
    {
        tabExtras.set(i, bundle);
    }

    public void styleTabView(TextView textview, int i, int j)
    {
        textview.setTextColor(i);
        textview.setBackgroundResource(j);
    }

    /**
     * Appends to all three lists together, so the new tab's position equals the tab count before
     * the call.
     */
    public void addTab(TextView textview, Class class1, Bundle bundle)
    {
        tabViews.add(textview);
        tabClasses.add(class1);
        tabExtras.add(bundle);
    }
}
