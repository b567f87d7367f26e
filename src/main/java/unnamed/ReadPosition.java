package unnamed;

/**
 * Where a reader reopens a saved page: the page, the line gap and the text size it was laid out
 * with.
 */
public class ReadPosition {
	private int page;
	private int lineGap;
	private int textSize;

	public ReadPosition(int page, int lineGap, int textSize) {
		this.page = page;
		this.lineGap = lineGap;
		this.textSize = textSize;
	}

	public int getSavedPage() {
		return page;
	}

	/** The line gap, ReaderConfig's first argument. */
	public int getLineGap() {
		return lineGap;
	}

	/** The text size. */
	public int getTextSize() {
		return textSize;
	}
}
