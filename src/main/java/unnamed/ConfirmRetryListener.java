/*
 * Dialog button handler that reruns the activity's pending task by passing its pendingId and
 * pendingTask fields, as they stand at click time, to executeTask.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    ConfirmRetryListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.executeTask(((BaseActivity) (activity)).pendingId, activity.pendingTask);
    }
}
