/*
 * View click handler that stores a task index and request and, on click, passes both to
 * reloadTask, exactly as EmptyRetryListener and ErrorRetryListener do.
 */
package unnamed;

import android.view.View;

class RetryButtonListener
    implements android.view.View.OnClickListener
{

    final BaseActivity activity;
    final int index;
    final UrlRequest request;

    RetryButtonListener(BaseActivity baseactivity, int i, UrlRequest apirequest)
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
