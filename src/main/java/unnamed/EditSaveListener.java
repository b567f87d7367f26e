/*
 * Dialog button handler that cancels the dialog first and then hands the stored EditText to
 * onEditSaved. The activity therefore reads the entered text only after the dialog has been
 * cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

class EditSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    final BaseActivity activity;
    final EditText editText;

    EditSaveListener(BaseActivity baseactivity, EditText edittext)
    {
        activity = baseactivity;
        editText = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        activity.onEditSaved(editText);
    }
}
