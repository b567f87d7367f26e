/*
 * Dialog button handler that only cancels the dialog; onClick never touches the activity it holds.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    CancelDialogListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
