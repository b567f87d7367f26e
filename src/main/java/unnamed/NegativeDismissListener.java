/*
 * Dialog button handler that dismisses the dialog and then finishes the activity, in the same
 * order as CancelExitListener.
 */
package unnamed;

import android.content.DialogInterface;

class NegativeDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    NegativeDismissListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.finish();
    }
}
