/*
 * View click handler that keeps a task index and request from construction and, on click, passes
 * both unchanged to reloadTask on the activity.
 */
package unnamed;

import android.view.View;

class EmptyRetryListener
    implements android.view.View.OnClickListener
{

    final BaseActivity activity;
    final int index;
    final UrlRequest request;

    EmptyRetryListener(BaseActivity baseactivity, int i, UrlRequest apirequest)
    {
        activity = baseactivity;
        index = i;
        request = apirequest;
    }

    public void onClick(View view)
    {
        activity.reloadTask(index, request);
    }
}
