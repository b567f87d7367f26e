package cn.welvitec.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.welvitec.singlebook.ActivityBookLoading;
import standin.LibraryServer;
import unnamed.ApiConfig;
import unnamed.BookApplication;
import unnamed.DatabaseManager;

/**
 * The host around the app under Robolectric: the stand-in server on loopback, a device on Wi-Fi,
 * a launch from the launcher, and screens followed as the user opens them. Tests extend it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderHost {
	private static LibraryServer server;
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	private static final Map<Activity, Activity> openers = new HashMap<Activity, Activity>();

	@Before
	public void startHost() throws IOException {
		prepare();
	}

	@After
	public void endHost() throws Exception {
		endProcess();
	}

	public static LibraryServer server() {
		return server;
	}

	/** Starts the stand-in server once and points the app's server settings at it. */
	public static LibraryServer prepare() throws IOException {
		if (server == null) {
			server = LibraryServer.start(0);
		}
		server.setPaid(false);
		ApiConfig.apiHost = server.getHost();
		ApiConfig.apiBaseUrl = "http://" + server.getHost() + "/bookclient_android2.aspx?";
		ApiConfig.imageHost = "http://" + server.getHost();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		return server;
	}

	/** Each test stands for a new process: drops what a process keeps in static fields. */
	public static void endProcess() throws Exception {
		controllers.clear();
		openers.clear();
		Field database = DatabaseManager.class.getDeclaredField("database");
		database.setAccessible(true);
		((SQLiteDatabase) database.get(null)).close();
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		BookApplication.categoryList = null;
		BookApplication.savedPosition = null;
		BookApplication.reloadPending = true;
		BookApplication.readMode = 2;
		BookApplication.userType = 1;
		BookApplication.cookies = "";
	}

	/** Opens the launcher, waits out the splash and returns the main screen. */
	public static Activity launch() {
		ActivityBookLoading loading = splash();
		idleFor(1500);
		return follow(loading);
	}

	/** Opens the launcher's splash screen. */
	public static ActivityBookLoading splash() {
		return Robolectric.buildActivity(ActivityBookLoading.class).setup().get();
	}

	/** Creates and shows the screen that the activity started last. */
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			idle();
			controllers.put(controller.get(), controller);
			openers.put(controller.get(), from);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses back; a screen that finishes is closed and its result goes to its opener. */
	public static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		if (activity.isFinishing() && controllers.containsKey(activity)) {
			controllers.remove(activity).pause().stop().destroy();
			shadowOf(openers.remove(activity)).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
					shadowOf(activity).getResultIntent());
			idle();
		}
	}

	/** A tap on a reader's page at x. */
	public static void touch(View page, float x) {
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 300, 0));
		idle();
	}

	/** What a reader's page shows once a turn has settled, as the window draws it. */
	public static Bitmap shown(View page) {
		idleFor(1000);
		Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.getRootView().draw(new Canvas(shown));
		return shown;
	}

	/** Lets the given time pass on the main thread. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background requests finish until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the shown text views, in screen order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** A view by id, also inside the screens embedded in this one. */
	public static <T extends View> T find(Activity activity, int id) {
		return (T) find(activity.getWindow().getDecorView(), id);
	}

	private static View find(View view, int id) {
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown view whose text is the given one. */
	public static TextView viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row that shows the text. */
	public static void clickItem(Activity activity, String text) {
		clickItem(activity.getWindow().getDecorView(), text);
	}

	public static void clickItem(View root, String text) {
		View row = row(root, text);
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Holds the list row that shows the text down, for its context menu. */
	public static void longClickItem(Activity activity, String text) {
		View row = row(activity.getWindow().getDecorView(), text);
		((AbsListView) row.getParent()).showContextMenuForChild(row);
		idle();
	}

	private static View row(View root, String text) {
		View row = viewWithText(root, text);
		if (row == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	public static void click(Activity activity, String text) {
		TextView view = viewWithText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(activity));
		}
		view.performClick();
		idle();
	}
}
