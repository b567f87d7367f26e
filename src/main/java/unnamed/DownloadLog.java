/*
 * Verbose logging under two tags, which emits nothing unless the shared enabled flag is set to
 * true.
 */
package unnamed;

import android.util.Log;

public class DownloadLog {
	public static boolean enabled = false;

	public static void logDownload(String msg) {
		if (enabled) {
			Log.v("DownloadService", msg);
		}
	}

	public static void logIcon(String msg) {
		if (enabled) {
			Log.v("DownloadIcon", msg);
		}
	}
}
