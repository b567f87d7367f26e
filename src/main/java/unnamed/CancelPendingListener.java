/*
 * Dialog button handler whose only effect is cancelling the dialog; the stored activity is not
 * called.
 */
package unnamed;

import android.content.DialogInterface;

class CancelPendingListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    CancelPendingListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
