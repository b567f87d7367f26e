/*
 * View click handler that stores a task index and request and, on click, sends them to startTask
 * instead of the reloadTask or restartTask that the other retry listeners use.
 */
package unnamed;

import android.view.View;

class NoNetworkRetryListener
    implements android.view.View.OnClickListener
{

    final BaseActivity activity;
    final int index;
    final UrlRequest request;

    NoNetworkRetryListener(BaseActivity baseactivity, int i, UrlRequest apirequest)
    {
        activity = baseactivity;
        index = i;
        request = apirequest;
    }

    public void onClick(View view)
    {
        activity.startTask(index, request);
    }
}
