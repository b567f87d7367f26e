package unnamed;

/**
 * A local bookmark, one T0 row: F1 note, F3 chapter content id, F4 page, F6 text size, F7 line
 * gap, F8 chapter index and F9 book id.
 */
public class BookmarkItem {
	private String title;
	private String text;
	private String contentId;
	private int page;
	private int lineGap;
	private int textSize;
	private int chapterIndex;
	private String bookId;

	public BookmarkItem(BookRecord record) {
		title = record.getField("F1").toString();
		text = record.getField("F2").toString();
		contentId = record.getField("F3").toString();
		page = Integer.parseInt(record.getField("F4").toString());
		textSize = Integer.parseInt(record.getField("F6").toString());
		lineGap = Integer.parseInt(record.getField("F7").toString());
		chapterIndex = Integer.parseInt(record.getField("F8").toString());
		bookId = record.getField("F9").toString();
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getContentId() {
		return contentId;
	}

	/** The page. */
	public int getPage() {
		return page;
	}

	/** The line gap. */
	public int getLineGap() {
		return lineGap;
	}

	/** The text size. */
	public int getTextSize() {
		return textSize;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public String getBookId() {
		return bookId;
	}
}
