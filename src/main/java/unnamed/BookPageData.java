/*
 * Splits a '#'-separated page string into the book name, three parallel chapter arrays and the
 * trailing metadata, and reconciles the account pair with the first record of table T1. The
 * constructor runs parse. parse sizes the chapter arrays from the field count and fills them, then
 * takes the user name and password from the stored record or from the string. It then publishes
 * them to BookApplication and reads the remaining trailing fields. The stored record is read
 * before the parsed account is considered, so a saved account takes precedence.
 */
package unnamed;

/**
 * Book page parsed from a '#'-separated string. Field 0 is the book name, then come N chapter fields
 * "name|url|price", then 9 trailing fields.
 */
public class BookPageData {
	public String bookName = "";
	public String[] chapterNames = null;
	public String[] chapterUrls = null;
	public String[] chapterPrices = null;
	public String updated = "";
	public String userName = "";
	public String userPass = "";
	public String author = "";
	public String intro = "";
	public String status = "0";
	public String size = "0";
	private String imageName = "";
	public String siteId = "224827";

	public BookPageData(String data) {
		parse(data);
	}

	/**
	 * The URL is the configured image host, a fixed path and the parsed image name; with an empty
	 * name it ends at the directory.
	 */
	public String getImageUrl() {
		String host = ApiConfig.imageHost;
		String imgPath = "/www/images/noveladminimages/";
		return host + imgPath + imageName;
	}

	public void parse(String data) {
		String[] result = TextCodec.split(data, '#');
		// Offset 10 is the name field plus the nine trailing fields, so result.length - offset is
		// the chapter count; e.g. 13 fields give 3 chapters in result[1..3], with the trailing
		// fields starting at result[4].
		int offset = 10;

		// When the status field is "0", the arrays get one extra last slot, filled with the
		// resource chapter title, url "888888" and price "3".
		if (result[result.length - offset + 5].equals("0")) {
			chapterNames = new String[result.length - offset + 1];
			chapterUrls = new String[result.length - offset + 1];
			chapterPrices = new String[result.length - offset + 1];
			chapterNames[result.length - offset] = BookApplication.resources.getString(R.string.msg_chapter_title);
			chapterUrls[result.length - offset] = "888888";
			chapterPrices[result.length - offset] = "3";
		} else {
			chapterNames = new String[result.length - offset];
			chapterUrls = new String[result.length - offset];
			chapterPrices = new String[result.length - offset];
		}

		bookName = result[0];
		// Entity fragments are removed without their semicolons, before spaces and ampersands;
		// removing "&" first would leave "lt", "gt" and "nbsp" in the name.
		bookName = bookName.replace("&lt", "");
		bookName = bookName.replace("&gt", "");
		bookName = bookName.replace("&nbsp", "");
		bookName = bookName.replace(" ", "");
		bookName = bookName.replace("&", "");
		
		// Only the parsed chapters are filled, so the extra slot set above keeps its values. Each
		// chapter field needs at least two '|' separators, or temp[1] or temp[2] is out of range.
		for (int i = 1; i < result.length - offset + 1; i++) {
			String[] temp = TextCodec.split(result[i], '|');
			chapterNames[i - 1] = temp[0];
			chapterUrls[i - 1] = temp[1];
			chapterPrices[i - 1] = temp[2];
		}

		// Any failure reading T1, such as an empty table or a null field, counts as no stored
		// account and leaves both values empty.
		try {
			BookRecord[] record = BookApplication.database.selectAll("T1");

			userName = record[0].getField("F0").toString();
			userPass = record[0].getField("F1").toString();
		} catch (Exception e) {
			userName = "";
			userPass = "";
		}

		// An account that is already stored wins. Otherwise the parsed values are used and written
		// back to T1.
		if (userName.equals("") && userPass.equals("")) {
			// Trailing fields 1 and 2 carry the account, which is saved into the first T1 record;
			// this path expects that record to exist.
			userName = result[result.length - offset + 1];
			userPass = result[result.length - offset + 2];

			BookRecord[] record = BookApplication.database.selectAll("T1");
			record[0].setValues(new Object[] {userName, userPass});
			record[0].save();
		}

		// The resolved account becomes the app-wide current user.
		BookApplication.userName = userName;
		BookApplication.userPass = userPass;
		author = result[result.length - offset + 3];
		intro = result[result.length - offset + 4];
		status = result[result.length - offset + 5];
		size = result[result.length - offset + 6];
		updated = result[result.length - offset + 7];
		// An empty image field leaves the image name as it was, which starts as an empty string.
		if (!result[result.length - offset + 8].equals(""))
			imageName = result[result.length - offset + 8];
		siteId = result[result.length - offset + 9];
	}
}
