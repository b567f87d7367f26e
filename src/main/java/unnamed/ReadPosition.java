package unnamed;

/**
 * Where a reader reopens a saved page: the page, the line gap and the text size it was laid out
 * with.
 */
public class ReadPosition {
	private int page;
	private int mode;
	private int size;

	public ReadPosition(int page, int mode, int size) {
		this.page = page;
		this.mode = mode;
		this.size = size;
	}

	public int getSavedPage() {
		return page;
	}

	/** The line gap, ReaderConfig's first argument. */
	public int getMaxPage() {
		return mode;
	}

	/** The text size. */
	public int getSavedPage2() {
		return size;
	}
}
