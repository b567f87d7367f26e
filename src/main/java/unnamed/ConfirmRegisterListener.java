/*
 * Dialog button handler that calls sendCommandOn on the activity, without cancelling or dismissing
 * the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmRegisterListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    ConfirmRegisterListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.sendCommandOn();
    }
}
