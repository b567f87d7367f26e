package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button handler that passes the click on to onUpdateConfirmed without closing the dialog
 * itself.
 */
class PositiveSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    PositiveSaveListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.onUpdateConfirmed();
    }
}
