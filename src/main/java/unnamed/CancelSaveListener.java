/*
 * Dialog button handler that calls onLoadStart on the activity and does not close the dialog
 * itself.
 */
package unnamed;

import android.content.DialogInterface;

class CancelSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    CancelSaveListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.onLoadStart();
    }
}
