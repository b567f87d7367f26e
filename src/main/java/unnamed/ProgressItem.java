package unnamed;

/**
 * An online note, one T9 row: F0 time, F1 note, F2 text, F3 book id, F4 chapter id, F5 page, F7
 * text size, F8 line gap and F9 cover.
 */
public class ProgressItem {
	private String note;
	private String text;
	private int bookId;
	private int chapterId;
	private int page;
	private int fontSize;
	private int fontMargin;
	private String coverImage;

	public ProgressItem(BookRecord record) {
		note = record.getField("F1").toString();
		text = record.getField("F2").toString();
		bookId = Integer.parseInt(record.getField("F3").toString());
		chapterId = Integer.parseInt(record.getField("F4").toString());
		page = Integer.parseInt(record.getField("F5").toString());
		fontSize = Integer.parseInt(record.getField("F7").toString());
		fontMargin = Integer.parseInt(record.getField("F8").toString());
		coverImage = record.getField("F9").toString();
	}

	public String getNote() {
		return note;
	}

	public String getText() {
		return text;
	}

	public int getBookId() {
		return bookId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public int getPage() {
		return page;
	}

	public int getFontSize() {
		return fontSize;
	}

	public int getFontMargin() {
		return fontMargin;
	}

	public String getCoverImage() {
		return coverImage;
	}
}
