/*
 * Stand-in for an outside SDK's start call made by the main screen; the SDK itself is not part of
 * this project, so starting it does nothing here.
 */
package unnamed;

import android.content.Context;

public class AppInitializer {
	public static void init(Context context) {
	}
}
