package unnamed;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The application: opens the database and its tables, the reader settings and the asset key, and
 * holds the state that the screens share.
 */
public class BookApplication extends Application {
	public static final String DEFAULT_APP_KEY = "readerapp";

	public static DatabaseManager database;
	public static Resources resources;
	public static AssetManager assets;
	/** The single book's index, built by ActivityBookLoading and rebuilt by persistData. */
	public static BookPageData adapter;
	/** The page to reopen when a reader starts with the "temporary" flag. */
	public static ReadPosition savedPosition;
	/** The category list once loaded. */
	public static ArrayList categoryList;
	/** 0 and 1 are the fixed day and night colours; 2 uses the theme. */
	public static int readMode = 2;
	public static int userType = 1;
	public static int adType = 0;
	public static String cookies = "";
	public static String sessionId = "";
	public static String userId = "";
	public static String userName = "";
	public static String userPass = "";
	public static String apikey = DEFAULT_APP_KEY;
	public static boolean reloadPending = true;
	public static int turnDuration = 2000;
	public static int animationDuration = 700;

	private static final Random random = new Random();

	@Override
	public void onCreate() {
		super.onCreate();
		resources = getResources();
		assets = getAssets();
		database = DatabaseManager.init(this);
		createTables();
		ReaderSettings.init(this);
		// The asset key is derived once per process; a second derivation would change it.
		if (TextCodec.regCode.length() == 0) {
			TextCodec.generateRegCode();
		}
	}

	private void createTables() {
		byte[] page = {6, 6, 6, 6, 2, 2, 2, 2, 2, 6};
		createTable("T0", page, null);
		createTable("T4", page, null);
		createTable("T1", new byte[] {6, 6}, new Object[] {"", ""});
		createTable("T3", new byte[] {2}, new Object[] {Integer.valueOf(60)});
		createTable("T6", new byte[] {6}, new Object[] {""});
		createTable("T7", new byte[] {6}, new Object[] {""});
		createTable("T8", new byte[] {6}, new Object[] {""});
		createTable("T9", new byte[] {6, 6, 6, 2, 2, 2, 2, 2, 2, 6}, null);
		createTable("T10", new byte[] {6, 6, 6, 6, 2, 2, 2, 2, 2}, null);
		createTable("T13", new byte[] {6}, null);
	}

	/**
	 * Columns are named F0, F1 and so on; a table that others read as records[0] gets its first
	 * row here.
	 */
	private void createTable(String name, byte[] types, Object[] firstRow) {
		String[] names = new String[types.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = "F" + i;
		}
		database.createTable(name, types, names);
		if (firstRow != null && database.getRowCount(name) == 0) {
			database.insertRecord(name, firstRow);
		}
	}

	public static boolean isDefaultAppKey() {
		return DEFAULT_APP_KEY.equals(apikey);
	}

	public static String padZero(String value) {
		return value.length() == 1 ? "0" + value : value;
	}

	/** A number from a to b, both included. */
	public static int randomInt(int a, int b) {
		return a + random.nextInt(b - a + 1);
	}

	/** The server sends "yyyy-MM-dd HH:mm:ss"; dateOnly keeps the part before the space. */
	public static String formatTime(String time, boolean dateOnly) {
		int space = time.indexOf(' ');
		return dateOnly && space > 0 ? time.substring(0, space) : time;
	}

	/** The cover cache on external storage, or null when none is mounted. */
	public static File getStorageDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "welvitec");
		dir.mkdirs();
		return dir.isDirectory() ? dir : null;
	}
}
