/*
 * Dialog button handler that only dismisses the dialog; onClick does not call the activity it
 * stores.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;

    DismissListener(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
