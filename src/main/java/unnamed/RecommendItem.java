/*
 * Holds one recommended book read from the JSON keys id, title and isrecommend; any missing key
 * makes the constructor throw JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendItem {
	private int bookId;
	private String title;
	private boolean recommend;

	public RecommendItem(JSONObject jsonObject) throws JSONException {
		bookId = jsonObject.getInt("id");
		title = jsonObject.getString("title");
		recommend = jsonObject.getBoolean("isrecommend");
	}
	
	public int getBookId() {
		return bookId;
	}
	
	public String getTitle() {
		return title;
	}
}
