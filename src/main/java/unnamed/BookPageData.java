package unnamed;

/**
 * Book page parsed from a '#'-separated string. Field 0 is the book id, then come N chapter fields
 * "name|url|price", then 9 trailing fields.
 */
public class BookPageData {
	public String bookId = "";
	public String[] chapterNames = null;
	public String[] chapterUrls = null;
	public String[] chapterPrices = null;
	public String coverImage = "";
	public String sessionId = "";
	public String sessionToken = "";
	public String category = "";
	public String intro = "";
	public String status = "0";
	public String sortMode = "0";
	private String imageName = "";
	public String siteId = "224827";

	public BookPageData(String data) {
		parse(data);
	}

	public String getImageUrl() {
		String host = ApiConfig.imageHost;
		String imgPath = "/www/images/noveladminimages/";
		return host + imgPath + imageName;
	}

	public void parse(String data) {
		String[] result = TextCodec.split(data, '#');
		// offset covers the 1 head field plus the 9 trailing fields. For example, 13 fields give 3
		// chapters.
		int offset = 10;

		// A status of "0" reserves one extra chapter slot at the end, filled with a fixed
		// placeholder.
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

		bookId = result[0];
		bookId = bookId.replace("&lt", "");
		bookId = bookId.replace("&gt", "");
		bookId = bookId.replace("&nbsp", "");
		bookId = bookId.replace(" ", "");
		bookId = bookId.replace("&", "");
		
		for (int i = 1; i < result.length - offset + 1; i++) {
			// Each chapter field needs at least three '|' parts, or indexing throws.
			String[] temp = TextCodec.split(result[i], '|');
			chapterNames[i - 1] = temp[0];
			chapterUrls[i - 1] = temp[1];
			chapterPrices[i - 1] = temp[2];
		}

		try {
			BookRecord[] record = BookApplication.database.selectAll("T1");

			sessionId = record[0].getField("F0").toString();
			sessionToken = record[0].getField("F1").toString();
		} catch (Exception e) {
			sessionId = "";
			sessionToken = "";
		}

		// A session that is already stored wins. Otherwise the parsed values are used and written
		// back to T1.
		if (sessionId.equals("") && sessionToken.equals("")) {
			sessionId = result[result.length - offset + 1];
			sessionToken = result[result.length - offset + 2];

			BookRecord[] record = BookApplication.database.selectAll("T1");
			record[0].setValues(new Object[] {new String(sessionId), new String(sessionToken)});
			record[0].save();
		}

		BookApplication.userName = sessionId;
		BookApplication.userPass = sessionToken;
		category = result[result.length - offset + 3];
		intro = result[result.length - offset + 4];
		status = result[result.length - offset + 5];
		sortMode = result[result.length - offset + 6];
		coverImage = result[result.length - offset + 7];
		if (!result[result.length - offset + 8].equals(""))
			imageName = result[result.length - offset + 8];
		siteId = result[result.length - offset + 9];
	}
}
