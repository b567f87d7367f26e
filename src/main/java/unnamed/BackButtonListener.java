package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A title bar's back button: closes its screen.
 */
public class BackButtonListener implements View.OnClickListener {
	final Activity activity;

	public BackButtonListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
