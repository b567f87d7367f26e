/*
 * Dialog button handler whose only effect is cancelling the dialog, so any cancel listener set on
 * that dialog also runs.
 */
package unnamed;

import android.content.DialogInterface;

class NoDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    NoDialogListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
