/*
 * Dialog button handler that reruns the pending task by passing the activity's pendingId and
 * pendingTask to executeTask; its onClick matches ConfirmRetryListener's.
 */
package unnamed;

import android.content.DialogInterface;

class OkSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    OkSaveListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.executeTask(((BaseActivity) (activity)).pendingId, activity.pendingTask);
    }
}
