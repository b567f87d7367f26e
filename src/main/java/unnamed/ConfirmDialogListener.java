package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button handler that passes the click on to onDeleteConfirmed on the activity.
 */
class ConfirmDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    ConfirmDialogListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.onDeleteConfirmed();
    }
}
