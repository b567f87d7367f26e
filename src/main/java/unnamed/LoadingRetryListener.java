/*
 * View click handler that keeps a task index and request and, when clicked, passes them to
 * restartTask rather than to reloadTask, which the other retry listeners call.
 */
package unnamed;

import android.view.View;

class LoadingRetryListener
    implements android.view.View.OnClickListener
{

    final BaseActivity activity;
    final int index;
    final UrlRequest request;

    LoadingRetryListener(BaseActivity baseactivity, int i, UrlRequest apirequest)
    {
        activity = baseactivity;
        index = i;
        request = apirequest;
    }

    public void onClick(View view)
    {
        activity.restartTask(index, request);
    }
}
