/*
 * Holds one user comment parsed from five JSON keys; if any key is missing, the constructor throws
 * JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {
	private int commentId;
	private String content;
	private String addTime;
	private int userId;
	private String userName;
	
	public CommentItem(JSONObject jsonObject) throws JSONException {
		commentId = jsonObject.getInt("commentid");
		content = jsonObject.getString("content");
		addTime = jsonObject.getString("addtime");
		userId = jsonObject.getInt("userid");
		userName = jsonObject.getString("username");
	}	

	public String getContent() {
		return content;
	}	 

	/**
	 * The raw add time is kept as received and formatted on each call through
	 * BookApplication.formatTime.
	 */
	public String getAddTime() {
		return BookApplication.formatTime(addTime, true);
	}

	public String getUserName() {
		return userName;
	}	
}
