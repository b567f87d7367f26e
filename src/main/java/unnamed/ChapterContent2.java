package unnamed;

/**
 * One chapter as a PageView shows it. The neighbours are content ids, "0" where there is none;
 * the index is the chapter's place in the book.
 */
public class ChapterContent2 {
	private String bookName;
	private String bookId;
	private String chapterTitle;
	private String contentId;
	private String content;
	private String previousId;
	private String nextId;
	private int index;

	public ChapterContent2(String bookName, String bookId, String chapterTitle, String contentId,
			String content, String previousId, String nextId, int index) {
		this.bookName = bookName;
		this.bookId = bookId;
		this.chapterTitle = chapterTitle;
		this.contentId = contentId;
		this.content = content;
		this.previousId = previousId;
		this.nextId = nextId;
		this.index = index;
	}

	/** The header line. */
	public String getName() {
		return chapterTitle;
	}

	/** The footer line. */
	public String getFooterText() {
		return bookName;
	}

	public String getContent() {
		return content;
	}

	public String getContentId() {
		return contentId;
	}

	/** The previous chapter's id. */
	public String getTitle() {
		return previousId;
	}

	/** The next chapter's id. */
	public String getAuthor() {
		return nextId;
	}

	public int getBookId() {
		return index;
	}

	public int getIndex() {
		return index;
	}
}
