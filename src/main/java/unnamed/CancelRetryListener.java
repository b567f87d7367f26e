package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button handler that calls exitApp on the activity and leaves the dialog to the
 * framework.
 */
class CancelRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    CancelRetryListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.exitApp();
    }
}
