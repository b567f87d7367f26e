/*
 * Shows the top-level category list and opens the book list of a chosen category. The first load
 * parses the "classlist" reply and stores it in the static BookApplication.categoryList. Later
 * instances skip the request and build their list from that shared copy. bindAdapter and openNovel
 * also read the shared list whenever it is set.
 */
package cn.welvitec.book.ui.frame.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;

import cn.welvitec.book.R;
import cn.welvitec.book.ui.frame.ActivityBookList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BookApplication;
import unnamed.CategoryAdapter;
import unnamed.ApiConfig;
import unnamed.NovelListActivity;
import unnamed.RecommendItem;
import unnamed.UrlRequest;

public class TabCategory extends NovelListActivity {

	CategoryAdapter categoryAdapter;

	@Override
	public void buildContextMenu(ContextMenu menu) {

	}

	@Override
	public UrlRequest createRequest() {
		return new UrlRequest(ApiConfig.commandKey + "=main_class");
	}

	@Override
	public void onDataLoaded() {
		// Caches the parsed list for the whole process; onPostCreate checks this field to decide
		// whether to fetch again.
		BookApplication.categoryList = novels;
	}

	@Override
	public void bindAdapter() {
		if (BookApplication.categoryList == null) {
			categoryAdapter = new CategoryAdapter(this, this, novels);
		} else {
			categoryAdapter = new CategoryAdapter(this, this, BookApplication.categoryList);
		}
		listView.setAdapter(categoryAdapter);// 设置label数据
	}

	@Override
	public void onJsonResult(int actionType, JSONObject json, UrlRequest currentTask) throws JSONException {
		ArrayList list = new ArrayList();
		// Categories arrive as a single page, so both counters are pinned to 1 whatever the reply
		// says.
		currentPage = 1;
		totalPages = 1;
		JSONArray array = json.getJSONArray("classlist");
		RecommendItem item;
		JSONObject obj;
		for (int i = 0; i < array.length(); i++) {
			obj = array.getJSONObject(i);
			item = new RecommendItem(obj);
			list.add(item);
		}
		// Only refresh replies are used; a reply for any other action type is parsed and then
		// dropped.
		if (actionType == R.id.refresh_task_id) {
			novels = list;
			if (novels == null || (novels != null && novels.size() == 0)) {
				showEmptyListView(actionType, currentTask);
			} else {
				onDataLoaded();
				inflateIntoContainer(actionType, R.layout.novel_list_layout, null);
				setupListView();
			}
		}

	}

	/**
	 * Takes the item from the cached list when there is one, otherwise from novels; any exception,
	 * such as an out-of-range index, is swallowed and nothing opens.
	 */
	@Override
	public void openNovel(int index) {
		try {
			RecommendItem item;
			if (BookApplication.categoryList == null) {
				item = (RecommendItem) novels.get(index);
			} else {
				item = (RecommendItem) BookApplication.categoryList.get(index);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", String.valueOf(item.getTitle()));
			bundle.putInt("id", item.getBookId());
			intent.putExtras(bundle);
			intent.setClass(this, ActivityBookList.class);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onPostCreate() {
		// With no cache the base class runs its normal load; with a cache the counters are set to
		// one page and the list view is built straight from the cached list.
		if (BookApplication.categoryList == null) {
			super.onPostCreate();// 调父類加載顯示的數據
		} else {
			setContentView(2130903067);
			currentPage = 1;
			totalPages = 1;
			inflateIntoContainer(R.id.refresh_task_id, R.layout.novel_list_layout, null);
			setupListView();
		}
	}

}
