/*
 * Lists one book's bookmarks from the app database and lets the user reopen or delete them.
 * Loading goes through a Handler: onPostCreate creates it and posts message 0, reload shows a
 * placeholder and posts 1, and a confirmed delete posts 0 again. getBookmarks filters the stored
 * records to the "id" extra, and showBookmarks turns them into ProgressItems behind a
 * ProgressListAdapter. The adapter and selectedIndex are shared by the context-menu and
 * delete-dialog paths.
 */
package cn.welvitec.book.ui.frame.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.ActivityBookViewer;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.BookRecord;
import unnamed.BookmarkContextMenuListener;
import unnamed.BookmarkFooterListener;
import unnamed.BookmarkHandler;
import unnamed.BookmarkItemClickListener;
import unnamed.BookmarkRefreshTask;
import unnamed.BookmarkRetryListener;
import unnamed.ProgressItem;
import unnamed.ProgressListAdapter;

public class TabBookMark extends BaseActivity {
	protected int selectedIndex = 0;
	protected Object adapter = null;
	protected ListView bookmarkListView = null;
	protected View bookmarkFooterView = null;
	/**
	 * Created lazily by ensureHandler; postMessage and scheduleRefresh both use it, so it must
	 * exist before either one runs.
	 */
	protected Handler handler = null;
	protected Handler uiHandler = new Handler();

	private void ensureHandler() {
		if (handler == null) {
			handler = new BookmarkHandler(this);
		}
	}

	public BookRecord[] getBookmarks() {
		BookRecord[] bookmarkList;

		// Fetches the records of table "T9" and keeps those whose "F3" field, parsed as an int,
		// equals the "id" extra; a non-numeric F3 throws NumberFormatException. Returns null both
		// when the query gives null and when nothing matches, and never returns an empty array.
		bookmarkList = BookApplication.database.queryRecords("T9", "F0", true);

		if (bookmarkList != null) {
			ArrayList<BookRecord> list = new ArrayList<BookRecord>();
			Bundle extras = getIntent().getExtras();
			int bookId = extras.getInt("id");
			for (int i = 0; i < bookmarkList.length; i++) {
				String bookIdText = bookmarkList[i].getField("F3").toString();
				int recordBookId = Integer.parseInt(bookIdText);
				if (recordBookId == bookId) {
					list.add(bookmarkList[i]);
				}
			}
			if (list == null || list.isEmpty()) {
				bookmarkList = null;
			} else {
				bookmarkList = new BookRecord[list.size()];
				for (int i = 0; i < bookmarkList.length; i++) {
					bookmarkList[i] = list.get(i);
				}
			}
		}
		return bookmarkList;
	}

	public void loadBookmarks() {
		BookRecord[] bookmarkList = getBookmarks();
		// With no matches the retry view is shown, and its button gets a BookmarkRetryListener.
		if (bookmarkList != null && bookmarkList.length > 0) {
			showBookmarks(bookmarkList);
		} else {
			inflateIntoContainer(R.id.refresh_task_id, R.layout.bookmark_retry_view, null);
			Button button = (Button) findViewById(R.id.refresh_button_view_id);
			button.setOnClickListener(new BookmarkRetryListener(this));
		}
	}

	public void scheduleRefresh() {
		// Posts a BookmarkRefreshTask to run on handler after 500 ms.
		handler.postDelayed(new BookmarkRefreshTask(this), 500L);
	}

	protected void attachAdapter(ArrayList list) {
		adapter = new ProgressListAdapter(this, list);
		bookmarkListView.setAdapter((ProgressListAdapter)adapter);
		bookmarkListView.setOnCreateContextMenuListener(new BookmarkContextMenuListener(this));
	}

	protected void fillList(ArrayList list, BookRecord[] bookmarkList) {
		ProgressItem item;
		for (int i = 0; i < bookmarkList.length; i++) {
			// A record whose ProgressItem construction throws is skipped, so the list can be
			// shorter than the record array.
			try {
				item = new ProgressItem(bookmarkList[i]);
				list.add(item);
			} catch (Exception ex) {
			}
		}
	}

	protected void showBookmarks(BookRecord[] bookmarkList) {
		ArrayList list = new ArrayList();
		fillList(list, bookmarkList);
		// The list layout must be inflated first, because the list view is looked up from it right
		// after.
		inflateIntoContainer(R.id.refresh_task_id, R.layout.novel_list_layout, null);

		bookmarkListView = (ListView) findViewById(R.id.listview);
		bookmarkFooterView = View.inflate(this, R.layout.footer_view, null);
		bookmarkListView.addFooterView(bookmarkFooterView, null, true);
		Button button = (Button) findViewById(R.id.clear_table_view_id);
		button.setOnClickListener(new BookmarkFooterListener(this));
		attachAdapter(list);
		bookmarkListView.setOnItemClickListener(new BookmarkItemClickListener(this));
	}

	public void reload() {
		showPlaceholder(R.id.refresh_task_id);
		postMessage(1);
	}

	@Override
	public Activity getActivity() {
		return this.getParent();
	}

	public void openBookmark(int index) {
		try {
			// Copies the item's book, chapter, cover, page and font values into the reader's
			// extras, with the chapter id under "title" and "temporary" set to true; any exception
			// is swallowed.
			ProgressItem progress = (ProgressItem)((ProgressListAdapter)adapter).getItem(index);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("id", progress.getBookId());
			bundle.putInt("title", progress.getChapterId());
			bundle.putString("coverimage", progress.getCoverImage());
			bundle.putBoolean("temporary", true);
			bundle.putInt("page", progress.getPage());
			bundle.putInt("fontMargin", progress.getFontMargin());
			bundle.putInt("fontSize", progress.getFontSize());
			intent.putExtras(bundle);
			intent.setClass(this, ActivityBookViewer.class);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	public void postMessage(int code) {
		Message message = new Message();
		message.what = code;
		handler.sendMessage(message);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The adapter's item id serves as the index for both reading and deletion.
		Long position = ((ProgressListAdapter)adapter).getItemId(menuInfo.position);
		switch (item.getItemId()) {
			case 0: { // Read
				openBookmark(position.intValue());
				result = true;
				break;
			}
			case 1: { // Delete
				// Remembered for onDeleteConfirmed, which deletes the matching record after the dialog
				// closes.
				selectedIndex = position.intValue();
				showDialog(4);
				result = true;
				break;
			}
			default: {
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
		return result;
	}

	@Override
	public void onPostCreate() {
		setContentView(2130903067);
		// ensureHandler must come before postMessage, which dereferences handler.
		ensureHandler();
		postMessage(0);
	}

	@Override
	protected void onDeleteConfirmed() {
		// Removes every T9 record whose F3, F4 and F5 fields equal the item's book id, chapter id
		// and page, so duplicates all go. The list is reloaded by posting 0 only when the table
		// had records.
		ProgressItem progress = (ProgressItem)((ProgressListAdapter)adapter).getItem(selectedIndex);
		BookRecord[] bookmarkList = BookApplication.database.selectAll("T9");
		if (bookmarkList != null && bookmarkList.length > 0) {
			for (int i = 0; i < bookmarkList.length; i++) {
				String chapterIdText = bookmarkList[i].getField("F4").toString();
				String bookIdText = bookmarkList[i].getField("F3").toString();
				String pageText = bookmarkList[i].getField("F5").toString();
				int chapterId = Integer.parseInt(chapterIdText);
				int bookId = Integer.parseInt(bookIdText);
				int pageNumber = Integer.parseInt(pageText);
				if (bookId == progress.getBookId() && chapterId == progress.getChapterId() && pageNumber == progress.getPage()) {
					bookmarkList[i].remove();
				}
			}
			postMessage(0);
		}
	}

}
