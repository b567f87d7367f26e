/*
 * Dialog button handler that dismisses the dialog first and then finishes the activity it was
 * built with.
 */
package unnamed;

import android.content.DialogInterface;

class CancelExitListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    CancelExitListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.finish();
    }
}
