/*
 * The login dialog's button reads both fields at click time, trims only the name, and calls
 * storeCredentials before onLoginSaved, so the account is stored before the activity reacts.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The login dialog's button: stores the account, then tells the activity.
 */
class LoginSaveListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final EditText name;
	final EditText password;

	LoginSaveListener(BaseActivity activity, EditText name, EditText password) {
		this.activity = activity;
		this.name = name;
		this.password = password;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.storeCredentials(name.getText().toString().trim(), password.getText().toString());
		activity.onLoginSaved();
	}
}
