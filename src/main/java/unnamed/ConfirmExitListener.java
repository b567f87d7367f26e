/*
 * Dialog button handler that calls stopCounter on the activity it was built with, without closing
 * the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmExitListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    ConfirmExitListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.stopCounter();
    }
}
