/*
 * Reader listener whose two callbacks, for a page change and a page selection, both ignore the
 * panel they receive and do nothing.
 */
package unnamed;

public class ReaderChangeAdapter
    implements ReaderListener
{

    final BaseActivity activity;

    public ReaderChangeAdapter(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onPageChanged(PanelView panelView)
    {
    }

    public void onPageSelected(PanelView panelView)
    {
    }
}
