/*
 * Pages through a book's chapter list and opens the chosen chapter in the reader. createRequest
 * asks for one page of "novel_chaplist" for the "id" extra. onJsonResult replaces the list on a
 * refresh or appends to it on a load, taking the page counters from the reply. Selecting a row
 * passes the book id, chapter id and cover image on to ActivityBookViewer.
 */
package cn.welvitec.book.ui.frame.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.ActivityBookViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChapterItem;
import unnamed.BookChapterAdapter;
import unnamed.ApiConfig;
import unnamed.NovelListActivity;
import unnamed.UrlRequest;

public class TabBookChapter extends NovelListActivity {
	private int bookId;
	BookChapterAdapter chapterAdapter;

	/**
	 * Caches the "id" extra in bookId, which openNovel passes to the reader; createRequest reads
	 * the extra itself instead.
	 */
	private void readBookId() {
		Bundle bundle = getIntent().getExtras();
		bookId = bundle.getInt("id");
	}

	@Override
	public void buildContextMenu(ContextMenu menu) {

	}

	@Override
	public void bindAdapter() {
		chapterAdapter = new BookChapterAdapter(this, this, novels);
		listView.setAdapter(chapterAdapter);// 设置label数据
	}

	@Override
	public int getPageSize() {
		// Chapters are fetched 20 per request; createRequest sends this value as pagesize.
		return 20;
	}

	@Override
	public void onJsonResult(int actionType, JSONObject json, UrlRequest currentTask) throws JSONException {
		ArrayList list = new ArrayList();
		// The counters come from the server; a page value below 1, such as 0, is clamped to 1.
		currentPage = json.getInt("page");
		totalPages = json.getInt("totalpage");
		if (currentPage < 1) {
			currentPage = 1;
		}
		JSONArray array = json.getJSONArray("chaplist");
		ChapterItem item;
		JSONObject obj;
		for (int i = 0; i < array.length(); i++) {
			obj = array.getJSONObject(i);
			item = new ChapterItem(obj);
			list.add(item);
		}
		if (actionType == R.id.refresh_task_id) {
			novels = list;
			if (novels == null || (novels != null && novels.size() == 0)) {
				showEmptyListView(actionType, currentTask);
			} else {
				inflateIntoContainer(actionType, R.layout.novel_list_layout, null);
				setupListView();
			}
		} else if (actionType == R.id.load_task_id) {
			// An empty page steps currentPage back by one but never below 1; for example, reply
			// page 3 with no chapters leaves it at 2.
			if (list == null || list.isEmpty()) {
				if (currentPage > 1) {
					currentPage--;
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					item = (ChapterItem) list.get(i);
					novels.add(item);
				}
			}
			listView.removeFooterView(footerView);
			// chapterAdapter exists only after a refresh has bound the adapter, so a load reply must not
			// come first.
			chapterAdapter.notifyDataSetChanged();
			setupListView();
			loading = false;
		}
	}

	@Override
	public void openNovel(int index) {
		try {
			Bundle extras = getIntent().getExtras();
			String coverImage = extras.getString("coverimage");
			ChapterItem item = (ChapterItem) novels.get(index);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("id", bookId);
			// The chapter id travels under the "title" key, and the cover image is forwarded from
			// this activity's own extras.
			bundle.putInt("title", item.getChapterId());
			bundle.putString("coverimage", coverImage);
			intent.putExtras(bundle);
			intent.setClass(this, ActivityBookViewer.class);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	@Override
	public UrlRequest createRequest() {
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");
		String url = ApiConfig.commandKey + "=novel_chaplist&aid=" + id + "&page=" + currentPage + "&pagesize="
				+ getPageSize();
		return new UrlRequest(url);
	}

	@Override
	public void onPostCreate() {
		readBookId();
		super.onPostCreate();
	}
}
