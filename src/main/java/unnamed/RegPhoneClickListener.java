/*
 * On click, indexes the screen's phone number array with its stored random index and opens the
 * dialer on a tel: URI of that number, which dials nothing by itself.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.welvitec.book.ui.frame.ActivityReg;

/**
 * Dials the registration number the screen picked.
 */
public class RegPhoneClickListener implements View.OnClickListener {
	final ActivityReg activity;

	public RegPhoneClickListener(ActivityReg activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The index must lie within the array, or this lookup throws.
		String number = ActivityReg.getPhoneNumbers(activity)[ActivityReg.getRandomIndex(activity)];
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
