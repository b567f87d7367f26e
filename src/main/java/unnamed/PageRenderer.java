package unnamed;

/**
 * A PageView over an online chapter: the chapter's text, title and neighbours are shown as the
 * local chapters are, and source keeps the chapter itself.
 */
public class PageRenderer extends PageView {
	public ChapterContent source = null;

	public void setBook(ChapterContent content) {
		source = content;
		setBook(new PageChapter(content.getTitle(), String.valueOf(content.getTitleId()),
				content.getChapterTitle(), String.valueOf(content.getChapterTitleId()), content.getContent(),
				String.valueOf(content.getPrevBid()), String.valueOf(content.getNextBid()), 0));
	}

	/** The next chapter's id, 0 at the last one. */
	public int getNextBid() {
		return source.getNextBid();
	}

	/** The previous chapter's id, 0 at the first one. */
	public int getPrevBid() {
		return source.getPrevBid();
	}
}
