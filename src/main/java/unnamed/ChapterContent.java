/*
 * Wraps one chapter fetch result from a JSON object: account and balance flags, book and chapter
 * identity, the chapter text, and the ids of neighbouring chapters. The constructor reads all
 * nineteen keys eagerly. A missing key or a wrong type throws JSONException, so no partially
 * filled object is produced. Only the title, chapter, content and neighbour values have getters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterContent {
	private boolean isRegistered;
	private boolean isLogin;
	private boolean isViper;
	private boolean isEnough;
	private int beforeMoney;
	private int afterMoney;

	private String novelClass;
	private int novelClassId;
	private String title;
	private int titleId;
	private String chapterTitle;
	private int chapterTitleId;
	private boolean isVipChapter;
	private String content;
	
	private int chapterWords;
	private int needMoney;
	private int chapterCount;
	private int prevBid;
	private int nextBid;
	
	public ChapterContent(JSONObject jsonObject) throws JSONException {
		isRegistered = jsonObject.getBoolean("isregister");
		isLogin = jsonObject.getBoolean("islogin");
		isViper = jsonObject.getBoolean("isviper");
		isEnough = jsonObject.getBoolean("isenough");
		beforeMoney = jsonObject.getInt("beforemoney");
		afterMoney = jsonObject.getInt("aftermoney");
		
		novelClass = jsonObject.getString("novelclass");
		novelClassId = jsonObject.getInt("novelclassid");
		title = jsonObject.getString("title");
		titleId = jsonObject.getInt("titleid");
		chapterTitle = jsonObject.getString("chaptitle");
		chapterTitleId = jsonObject.getInt("chaptitleid");
		isVipChapter = jsonObject.getBoolean("isvipchap");
		content = jsonObject.getString("content");
		
		chapterWords = jsonObject.getInt("chapwords");
		needMoney = jsonObject.getInt("needmoney");
		chapterCount = jsonObject.getInt("chapcount");
		prevBid = jsonObject.getInt("prevbid");
		nextBid = jsonObject.getInt("nextbid");
	}

	public String getTitle() {
		return title;
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public String getChapterTitle() {
		return chapterTitle;
	}
	
	public int getChapterTitleId() {
		return chapterTitleId;
	}
	
	public String getContent() {
		return content;
	}
	
	/**
	 * The neighbour ids are returned exactly as read from prevbid and nextbid, with no range
	 * check.
	 */
	public int getPrevBid() {
		return prevBid;
	}
	
	public int getNextBid() {
		return nextBid;
	}
}
