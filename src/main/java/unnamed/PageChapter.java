package unnamed;

/**
 * One chapter as a PageView shows it. The neighbours are content ids, "0" where there is none;
 * the index is the chapter's place in the book.
 */
public class PageChapter {
	private String bookName;
	private String bookId;
	private String chapterTitle;
	private String contentId;
	private String content;
	private String previousId;
	private String nextId;
	private int index;

	public PageChapter(String bookName, String bookId, String chapterTitle, String contentId,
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
	public String getChapterTitle() {
		return chapterTitle;
	}

	/** The footer line. */
	public String getBookName() {
		return bookName;
	}

	public String getContent() {
		return content;
	}

	public String getContentId() {
		return contentId;
	}

	/** The previous chapter's id. */
	public String getPreviousId() {
		return previousId;
	}

	/** The next chapter's id. */
	public String getNextId() {
		return nextId;
	}

	public int getIndex() {
		return index;
	}
}
