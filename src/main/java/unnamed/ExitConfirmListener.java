package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button handler that calls exitApp on the activity.
 */
class ExitConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    ExitConfirmListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.exitApp();
    }
}
