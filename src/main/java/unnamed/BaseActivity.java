package unnamed;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen. It runs the background requests and routes their replies by the action
 * type set before them, shows the loading, retry and empty views in a container, the progress,
 * confirm, login, edit and brightness dialogs, and keeps the account. Screens fill the empty
 * hooks.
 */
public class BaseActivity extends ActivityGroup implements SeekBar.OnSeekBarChangeListener,
		DialogInterface.OnCancelListener {
	/** Where persistData keeps the book index that the server sent. */
	protected static final String BOOK_INDEX_FILE = "bookindex.txt";
	/** The book index that ships with the app. */
	protected static final String BOOK_INDEX_ASSET = "book.txt";

	public int pendingId;
	public UrlRequest pendingTask;
	protected EditText inputField;
	private int actionType = 0;
	private int menuMode = 0;
	private boolean exitOnBack = false;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.getInstance().addActivity(this);
		onPostCreate();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		ActivityTracker.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** Builds the screen; runs at the end of onCreate. */
	protected void onPostCreate() {
	}

	/** The activity that shows dialogs; an embedded screen returns its host. */
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			onActivityOk();
		} else {
			onActivityCancel();
		}
	}

	public void onActivityOk() {
	}

	public void onActivityCancel() {
	}

	// ---- requests

	public void setActionType(int type) {
		actionType = type;
	}

	/** A JSON request; id is 0 for one under a progress dialog, else the container it fills. */
	public void executeTask(int id, UrlRequest request) {
		new TypedLoadTask(this, id, request).execute(new String[] {request.buildUrl()});
	}

	public void reloadTask(int id, UrlRequest request) {
		executeTask(id, request);
	}

	public void restartTask(int id, UrlRequest request) {
		executeTask(id, request);
	}

	public void startTask(int id, UrlRequest request) {
		executeTask(id, request);
	}

	/** A request to the book's own server, or a local chapter. */
	public void executeRequest(RequestParams request) {
		new PageLoadTask(this, request).execute(new String[] {request.buildUrl()});
	}

	/**
	 * Action types 3 to 7 show the server's message, then 5 and 6 call onActionDone and 7
	 * onFavoriteAdded; 8 hands on the chapter list; other replies go to onJsonResult.
	 */
	public void handleJsonResponse(int id, JSONObject json, UrlRequest request) throws JSONException {
		int action = actionType;
		actionType = 0;
		switch (action) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			showToast(json.optString("msg"));
			if (action == 5 || action == 6) {
				onActionDone();
			} else if (action == 7) {
				onFavoriteAdded(inputField);
			}
			break;
		case 8:
			JSONArray list = json.getJSONArray("chaplist");
			ChapterItem[] chapters = new ChapterItem[list.length()];
			for (int i = 0; i < chapters.length; i++) {
				chapters[i] = new ChapterItem(list.getJSONObject(i));
			}
			onChaptersLoaded(chapters);
			break;
		default:
			onJsonResult(id, json, request);
			break;
		}
	}

	/** Action types 1 and 2 bring a new book index; the others go to onRequestResult. */
	public void dispatchResponse(String content, RequestParams request) {
		switch (actionType) {
		case 1:
		case 2:
			persistData(content);
			break;
		default:
			onRequestResult(content, request);
			break;
		}
	}

	public void setLastNetworkType(String networkType) {
		NetworkFetcher.lastNetworkType = networkType;
	}

	/** A request failed twice. */
	public void onRequestFailed() {
		dismissProgress();
		showToast(BookApplication.resources.getString(R.string.data_exception));
	}

	/** A reply came when there was no network. */
	public void onNoNetwork() {
		dismissProgress();
		showToast(BookApplication.resources.getString(R.string.no_network));
	}

	public void showProgress(int stringId) {
		dismissProgress();
		progressDialog = ProgressDialog.show(getActivity(), null,
				BookApplication.resources.getString(stringId != 0 ? stringId : R.string.Loading), true, true);
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showPlaceholder(int containerId) {
		inflateIntoContainer(containerId, R.layout.loading_view, null);
	}

	/** The list came back empty. */
	public void showEmptyListView(int id, UrlRequest request) {
		showRetryLayout(id, R.string.list_empty, new EmptyRetryListener(this, id, request));
	}

	/** The request failed twice. */
	public void showRetryView(int id, UrlRequest request) {
		showRetryLayout(id, R.string.data_exception, new RetryButtonListener(this, id, request));
	}

	/** There was no network. */
	public void showNoNetworkView(int id, UrlRequest request) {
		showRetryLayout(id, R.string.no_network, new NoNetworkRetryListener(this, id, request));
	}

	private void showRetryLayout(int containerId, int messageId, View.OnClickListener listener) {
		View view = inflateIntoContainer(containerId, R.layout.retry_view, null);
		if (view != null) {
			((TextView) view.findViewById(R.id.retry_text)).setText(messageId);
			view.findViewById(R.id.retry_button).setOnClickListener(listener);
		}
	}

	public void showRetryDialog(int id, UrlRequest request) {
		pendingId = id;
		pendingTask = request;
		showDialog(2);
	}

	public void showNoNetworkDialog(int id, UrlRequest request) {
		pendingId = id;
		pendingTask = request;
		showDialog(3);
	}

	// ---- views

	/** Replaces a container's views with a layout; null params fill the container. */
	public View inflateIntoContainer(int containerId, int layoutId, ViewGroup.LayoutParams params) {
		ViewGroup container = (ViewGroup) findViewById(containerId);
		if (container == null) {
			return null;
		}
		container.removeAllViews();
		View view = View.inflate(this, layoutId, null);
		container.addView(view, params != null ? params
				: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/** Starts a screen inside a container; each call starts it anew. */
	public void embedActivity(int containerId, Intent intent, ActivityGroup group) {
		ViewGroup container = (ViewGroup) findViewById(containerId);
		container.removeAllViews();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View view = group.getLocalActivityManager().startActivity(String.valueOf(containerId), intent).getDecorView();
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setTitleText(String title) {
		((TextView) findViewById(R.id.header_text)).setText(title);
	}

	protected void bindBackLink() {
		findViewById(R.id.back_button).setOnClickListener(new BackButtonListener(this));
	}

	protected void initDrawer() {
		((PanelView) findViewById(R.id.comment_panel)).setListener(new ReaderChangeAdapter(this));
	}

	/** Web addresses in the text open the web screen. */
	protected void replaceUrlSpans(TextView textView) {
		SpannableString text = new SpannableString(textView.getText());
		Linkify.addLinks(text, Linkify.WEB_URLS);
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		for (int i = 0; i < spans.length; i++) {
			text.setSpan(new WebLinkSpan(spans[i].getURL(), getActivity()), text.getSpanStart(spans[i]),
					text.getSpanEnd(spans[i]), text.getSpanFlags(spans[i]));
			text.removeSpan(spans[i]);
		}
		textView.setText(text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Mode 1 gives the reader's options menu. */
	public void setMenuMode(int mode) {
		menuMode = mode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (menuMode == 1) {
			getMenuInflater().inflate(R.menu.read_option_menu, menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	public void setExitOnBack(boolean exit) {
		exitOnBack = exit;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (exitOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ---- dialogs

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		switch (id) {
		case 1:
			builder.setMessage(R.string.exit_message)
					.setPositiveButton(R.string.ok, new ExitConfirmListener(this))
					.setNegativeButton(R.string.cancel, new NoDialogListener(this));
			break;
		case 2:
			builder.setMessage(R.string.data_exception)
					.setPositiveButton(R.string.retry, new ConfirmRetryListener(this))
					.setNegativeButton(R.string.cancel, new CancelExitListener(this));
			break;
		case 3:
			builder.setMessage(R.string.no_network)
					.setPositiveButton(R.string.retry, new OkSaveListener(this))
					.setNegativeButton(R.string.cancel, new NegativeDismissListener(this));
			break;
		case 4:
			builder.setMessage(R.string.delete_confirm)
					.setPositiveButton(R.string.ok, new ConfirmDialogListener(this))
					.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
			break;
		case 5:
			builder.setMessage(R.string.chapter_list_outdated)
					.setPositiveButton(R.string.ok, new PositiveSaveListener(this))
					.setNegativeButton(R.string.cancel, new CancelPendingListener(this))
					.setOnCancelListener(this);
			break;
		case 7:
			builder.setMessage(R.string.fee_notice)
					.setPositiveButton(R.string.ok, new ConfirmExitListener(this))
					.setNegativeButton(R.string.cancel, new DismissListener(this));
			break;
		default:
			return super.onCreateDialog(id);
		}
		return builder.create();
	}

	public void onCancel(DialogInterface dialog) {
		onUpdateCancelled();
	}

	/** The note or favourite dialog, filled with name. */
	protected void showEditDialog(String name) {
		EditText editText = new EditText(getActivity());
		editText.setText(name);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.edit_title).setView(editText)
				.setPositiveButton(R.string.ok, new EditSaveListener(this, editText))
				.setNegativeButton(R.string.cancel, new DismissListener(this)).show();
	}

	/** Asks for the account; saving it stores it and calls onLoginSaved. */
	protected void showLoginDialog(boolean cancelable) {
		View view = View.inflate(getActivity(), R.layout.login_dialog, null);
		EditText name = (EditText) view.findViewById(R.id.login_name);
		name.setText(BookApplication.userName);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.login_title).setView(view).setCancelable(cancelable)
				.setPositiveButton(R.string.login, new LoginSaveListener(this, name,
						(EditText) view.findViewById(R.id.login_password)))
				.setNegativeButton(R.string.cancel, new DismissListener(this)).show();
	}

	/** The brightness panel: the bar sets it as it moves, OK keeps it and cancel restores it. */
	protected void showBrightnessPanel(Activity activity, View anchor) {
		View view = View.inflate(activity, R.layout.brightness_panel, null);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.brightness_bar);
		seekBar.setProgress(getSavedBrightness());
		seekBar.setOnSeekBarChangeListener(this);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view.findViewById(R.id.brightness_ok).setOnClickListener(new SeekBarSaveListener(this, seekBar, popup));
		view.findViewById(R.id.brightness_cancel).setOnClickListener(new SeekBarCancelListener(this, seekBar, popup));
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	// ---- stored state

	/** The saved brightness, 0 to 100. */
	protected int getSavedBrightness() {
		return Integer.parseInt(BookApplication.database.selectAll("T3")[0].getField("F0").toString());
	}

	public void storeCredentials(String name, String password) {
		BookRecord record = BookApplication.database.selectAll("T1")[0];
		record.setValues(new Object[] {name, password});
		record.save();
		BookApplication.userName = name;
		BookApplication.userPass = password;
	}

	public boolean isCredentialsEmpty() {
		return BookApplication.userName.length() == 0 || BookApplication.userPass.length() == 0;
	}

	/** Asks the server for the book's current index. */
	protected void loadBookInfo() {
		executeRequest(new RequestParams("getbookinfo.aspx?bookid=" + BookApplication.adapter.siteId,
				R.string.update_loading, false, ContentDecoder.bookSingleUrl));
	}

	/** Takes a new book index and keeps it for the next start. */
	protected void persistData(String content) {
		BookApplication.adapter = new BookPageData(content);
		try {
			FileOutputStream output = openFileOutput(BOOK_INDEX_FILE, MODE_PRIVATE);
			output.write(content.getBytes("UTF-8"));
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void persistAndToast(String content) {
		persistData(content);
		showToast(BookApplication.resources.getString(R.string.chapter_list_updated));
	}

	/** The fee notice was read: it is not shown again. */
	public void stopCounter() {
		BookApplication.database.insertRecord("T13", new Object[] {String.valueOf(System.currentTimeMillis())});
	}

	/** Leaves the app. */
	public void exitApp() {
		ActivityTracker.getInstance().exitApp();
	}

	// ---- hooks

	public void onJsonResult(int id, JSONObject json, UrlRequest request) throws JSONException {
	}

	public void onStringResult(int id, String content, UrlRequest request) {
	}

	public void onRequestResult(String content, RequestParams request) {
	}

	public void onChaptersLoaded(ChapterItem[] chapters) {
	}

	public void onRefresh() {
	}

	public void onActionDone() {
	}

	public void onLoadStart() {
	}

	public void onLoadFailed() {
	}

	protected void onLoginSaved() {
	}

	protected void onDeleteConfirmed() {
	}

	protected void onUpdateConfirmed() {
	}

	protected void onUpdateCancelled() {
	}

	protected void onEditSaved(EditText field) {
	}

	protected void onFavoriteAdded(EditText field) {
	}

	public void onBrightnessSaved(SeekBar seekBar) {
	}

	public void onBrightnessCancelled(SeekBar seekBar) {
	}

	public void sendCommandOn() {
	}

	public void sendCommandOff() {
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
