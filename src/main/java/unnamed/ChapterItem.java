/*
 * Holds one chapter list entry from JSON. The id comes from "chtitleid" and the title from
 * "chtitle", and all four keys must be present or the constructor throws JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterItem {
	private int chapterId;
	private String chapterTitle;
	private boolean vip;
	private int wordCount;
	
	public ChapterItem(JSONObject jsonObject) throws JSONException {
		chapterId = jsonObject.getInt("chtitleid");
		chapterTitle = jsonObject.getString("chtitle");
		vip = jsonObject.getBoolean("isvipchap");
		wordCount = jsonObject.getInt("chapwords");
	}
	
	public int getChapterId() {
		return chapterId;
	}
	
	public String getChapterTitle() {
		return chapterTitle;
	}
	
	public int getWordCount() {
		return wordCount;
	}
}
