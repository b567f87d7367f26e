/*
 * Holds one book's detail record read from a JSON object and turns some of its raw values into
 * display text. The constructor reads every field eagerly by key, so a response that lacks any key
 * or holds a wrong type fails with JSONException before an instance exists. The update time is
 * formatted through BookApplication.formatTime, and the serial flag is mapped to a label from the
 * app's string resources.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetail {
	private int chapterFirstId;
	private int titleId;
	private String title;
	private String wapTitle;
	private int authorId;
	private String author;
	private int novelClassId;
	private String novelClass;
	private int chapterCount;
	private boolean vip;
	private boolean ww;
	private String lastUpdateTime;
	private String intro;
	private int novelCount;
	private boolean series;
	private boolean wapSeries;
	private String coverImage;
	private int price;

	/**
	 * Each getInt, getString and getBoolean call throws on a missing key, so all eighteen keys
	 * must be present in the object.
	 */
	public BookDetail(JSONObject jsonObject) throws JSONException {
		chapterFirstId = jsonObject.getInt("chapfirstid");
		titleId = jsonObject.getInt("titleid");
		title = jsonObject.getString("title");
		wapTitle = jsonObject.getString("wap_title");
		authorId = jsonObject.getInt("authorid");
		author = jsonObject.getString("author");
		novelClassId = jsonObject.getInt("novelclassid");
		novelClass = jsonObject.getString("novelclass");
		chapterCount = jsonObject.getInt("chapcount");
		vip = jsonObject.getBoolean("isvip");
		ww = jsonObject.getBoolean("isww");
		lastUpdateTime = jsonObject.getString("lastupdatetime");
		intro = jsonObject.getString("intro");
		novelCount = jsonObject.getInt("novelcount");
		series = jsonObject.getBoolean("isseries");
		wapSeries = jsonObject.getBoolean("wap_isseries");
		coverImage = jsonObject.getString("coverimage");
		price = jsonObject.getInt("price");
	}
	
	public int getChapterFirstId() {
		return chapterFirstId;
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getNovelClass() {
		return novelClass;
	}
	
	/**
	 * Returned as text, e.g. a count of 120 gives "120", so callers can show it without converting
	 * it.
	 */
	public String getChapterCount() {
		return String.valueOf(chapterCount);
	}
	
	public String getLastUpdateTime() {
		return BookApplication.formatTime(lastUpdateTime, true);
	}
	
	public String getIntro() {
		return intro;
	}

	/**
	 * The label is chosen by the isseries flag, serial when true and finished otherwise, and the
	 * text comes from BookApplication.resources, which must be set before this is called.
	 */
	public String getStatusText() {
		String status = "";
		if (isSeries()) {
			status = BookApplication.resources.getString(R.string.status_serial);
		}else {
			status = BookApplication.resources.getString(R.string.status_finish);
		}
		return status;
	}
	
	public boolean isSeries() {
		return series;
	}
	
	public String getCoverImage() {
		return coverImage;
	}
}
