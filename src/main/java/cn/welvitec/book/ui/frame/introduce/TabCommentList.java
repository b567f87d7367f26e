/*
 * Pages through a book's comments inside the comment tab. createRequest asks for one page of
 * twelve "novel_commentlist" entries for the "id" extra, which TabBookComment passes on when it
 * embeds this list. onJsonResult replaces the list on a refresh and appends to it on a load,
 * taking the page counters from the reply. Rows open nothing.
 */
package cn.welvitec.book.ui.frame.introduce;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;

import cn.welvitec.book.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentItem;
import unnamed.CommentListAdapter;
import unnamed.ApiConfig;
import unnamed.NovelListActivity;
import unnamed.UrlRequest;

public class TabCommentList extends NovelListActivity {
	
	CommentListAdapter commentAdapter;

	@Override
	public Activity getActivity() {
		// Goes two levels up, since this activity is embedded in TabBookComment, which is itself
		// embedded in a parent.
		return getParent().getParent();
	}

	@Override
	public void buildContextMenu(ContextMenu menu) {

	}

	@Override
	public UrlRequest createRequest() {
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");
		// The page size is fixed at 12 here rather than taken from getPageSize.
		String url = ApiConfig.commandKey + "=novel_commentlist&aid=" + id + "&page=" + currentPage + "&pagesize="
				+ 12;
		return new UrlRequest(url);
	}

	@Override
	public void bindAdapter() {
		commentAdapter = new CommentListAdapter(this, this, novels);
		listView.setAdapter(commentAdapter);// 设置label数据
	}

	@Override
	public void onJsonResult(int actionType, JSONObject json, UrlRequest currentTask) throws JSONException {
		ArrayList list = new ArrayList();
		currentPage = json.getInt("page");
		totalPages = json.getInt("totalpage");
		// A reply page below 1 is clamped; for example, 0 becomes 1.
		if (currentPage < 1) {
			currentPage = 1;
		}
		JSONArray array = json.getJSONArray("commentlist");
		CommentItem item;
		JSONObject obj;
		for (int i = 0; i < array.length(); i++) {
			obj = array.getJSONObject(i);
			item = new CommentItem(obj);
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
			if (list == null || list.isEmpty()) {
				// An empty page steps currentPage back by one but not below 1; for example, reply
				// page 2 with no comments leaves it at 1.
				if (currentPage > 1) {
					currentPage--;
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					item = (CommentItem) list.get(i);
					novels.add(item);
				}
			}
			listView.removeFooterView(footerView);
			// Requires a prior refresh to have created commentAdapter.
			commentAdapter.notifyDataSetChanged();
			setupListView();
			loading = false;
		}
	}

	@Override
	public void openNovel(int index) {
	}
}
