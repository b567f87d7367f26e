/*
 * Stand-in for the outside ad banner that the readers attach when a page is shown. Ad services are
 * not rebuilt: showing a banner in any mode leaves the screen as it is.
 */
package unnamed;

import android.app.Activity;

public class AdViewBanner {
	public void showAdByMode(int mode, Activity activity) {
	}
}
