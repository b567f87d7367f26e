/*
 * Base screen that builds a row of text tabs, each hosting another activity inside this one
 * through TabManager. onPostCreate creates the TabManager, so buildTabs and selectTab work only
 * after it has run. buildTabs rebuilds the tabs from parallel arrays, wires each tab to
 * TabClickHandler and then selects the tab that getInitialTab gives.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabActivity extends BaseActivity {
    protected TabManager tabManager;

    public int getInitialTab()
    {
        return 0;
    }

    /**
     * aclass, ai and a non-null abundle are parallel, so entry j holds the activity class, title
     * string resource and extras of tab j. ai and abundle therefore need at least aclass.length
     * entries. Mode i of 0 or 1 picks the unselected background, and other modes apply only the
     * tab_title text appearance.
     */
    protected void buildTabs(Class aclass[], int ai[], Bundle abundle[], int i)
    {
        tabManager.clearTabs();
        tabManager.setTabMode(i);
        LinearLayout linearlayout = (LinearLayout)findViewById(R.id.TableRow1);
        linearlayout.removeAllViews();
        for (int j = 0; j < aclass.length; j++)
        {
            TextView textview = new TextView(this);
            // The view id equals the tab's position, which TabClickHandler passes to selectTab;
            // the first tab gets id 0.
            textview.setId(j);
            android.widget.LinearLayout.LayoutParams layoutparams;
            textview.setTextAppearance(this, R.style.tab_title);
            switch (i)
            {
            default:
                break;

            case 0:
                tabManager.styleTabView(textview, BookApplication.resources.getColor(R.color.txt_blue), R.drawable.tab_default);
                break;

            case 1:
                tabManager.styleTabView(textview, BookApplication.resources.getColor(R.color.txt_blue), R.drawable.tab_default_ios);
                break;
            }
            textview.setText(ai[j]);
            textview.setGravity(Gravity.CENTER);
            // Weight 1.0 on every tab splits the row's spare space equally among the tabs.
            layoutparams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            textview.setOnClickListener(new TabClickHandler(this));
            linearlayout.addView(textview, layoutparams);
            if (abundle == null)
                tabManager.addTab(textview, aclass[j], null);
            else
                tabManager.addTab(textview, aclass[j], abundle[j]);
        }

        // getInitialTab chooses the first tab; here it returns 0.
        selectTab(getInitialTab());
    }

    /**
     * Selects tab i and shows its activity inside the LinearLayout1 container.
     */
    protected void selectTab(int i)
    {
        tabManager.selectTab(i, R.id.LinearLayout1, this);
    }

    /**
     * Must run before buildTabs or selectTab, which both use tabManager.
     */
    public void onPostCreate()
    {
        tabManager = new TabManager();
    }
}
