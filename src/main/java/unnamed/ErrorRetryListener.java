/*
 * View click handler that stores a task index and request and sends both to reloadTask when
 * clicked, just as EmptyRetryListener does.
 */
package unnamed;

import android.view.View;

class ErrorRetryListener
    implements android.view.View.OnClickListener
{

    final BaseActivity activity;
    final int index;
    final UrlRequest request;

    ErrorRetryListener(BaseActivity baseactivity, int i, UrlRequest apirequest)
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
