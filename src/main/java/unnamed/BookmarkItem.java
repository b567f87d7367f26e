package unnamed;

/**
 * A local bookmark, one T0 row: F1 note, F3 chapter content id, F4 page, F6 text size, F7 line
 * gap, F8 chapter index and F9 book id.
 */
public class BookmarkItem {
	private String title;
	private String text;
	private String id;
	private int position;
	private int startOffset;
	private int endOffset;
	private int index;
	private String bookId;

	public BookmarkItem(BookRecord record) {
		title = record.getField("F1").toString();
		text = record.getField("F2").toString();
		id = record.getField("F3").toString();
		position = Integer.parseInt(record.getField("F4").toString());
		endOffset = Integer.parseInt(record.getField("F6").toString());
		startOffset = Integer.parseInt(record.getField("F7").toString());
		index = Integer.parseInt(record.getField("F8").toString());
		bookId = record.getField("F9").toString();
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getId() {
		return id;
	}

	/** The page. */
	public int getPosition() {
		return position;
	}

	/** The line gap. */
	public int getStartOffset() {
		return startOffset;
	}

	/** The text size. */
	public int getEndOffset() {
		return endOffset;
	}

	public int getIndex() {
		return index;
	}

	public String getBookId() {
		return bookId;
	}
}
