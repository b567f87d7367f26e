/*
 * Each instance is bound to one button id at construction, and a click calls the matching
 * ActivityMainScreen access method. An id outside the five cases does nothing.
 */
package unnamed;

import android.view.View;
import cn.welvitec.book.ui.frame.ActivityMainScreen;

/**
 * The main screen's text buttons: read, bookmarks, login, register and logout.
 */
public class MainScreenToolbarListener implements View.OnClickListener {
	final ActivityMainScreen activity;
	final int buttonId;

	public MainScreenToolbarListener(ActivityMainScreen activity, int buttonId) {
		this.activity = activity;
		this.buttonId = buttonId;
	}

	public void onClick(View view) {
		// The switch reads the stored id and not view.getId(), so the action follows the id given
		// at construction, whatever view the listener is set on.
		switch (buttonId) {
		case R.id.readFirstBtn:
			ActivityMainScreen.accessStartReading(activity);
			break;
		case R.id.readLastBtn:
			ActivityMainScreen.accessOpenBookMarks(activity);
			break;
		case R.id.btnLoginLogout:
			ActivityMainScreen.accessUpdateState(activity, true);
			break;
		case R.id.btnRegisIn:
			ActivityMainScreen.accessOpenRegister(activity);
			break;
		case R.id.btnGoAccount:
			ActivityMainScreen.accessLogout(activity);
			break;
		}
	}
}
